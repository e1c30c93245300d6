/*
 * Declares the Room database with MediaInfo as its only entity at schema version 1, and the DAO it
 * hands out.
 */
package com.pribelio.data;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.pribelio.bean.MediaInfo;

import lib.media.data.dao.MediaInfoDao;

/**
 * The media database: one table, mediaInfo. Room.databaseBuilder builds it as AppDatabase_Impl.
 */
@Database(entities = {MediaInfo.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract MediaInfoDao mediaInfoDao();
}
