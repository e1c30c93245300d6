/*
 * Gives Room's runtime the concrete database. Its open helper creates or drops the mediaInfo table
 * and connects the invalidation tracker when the file opens. It can also empty the table, and it
 * hands all callers one lazily made DAO.
 */
package com.pribelio.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

import lib.media.data.dao.MediaInfoDao;
import lib.media.data.dao.MediaInfoDaoImpl;

/**
 * AppDatabase as Room's runtime loads it by name (Room.databaseBuilder looks for
 * "AppDatabase_Impl"): its open helper, invalidation tracker and DAO, written by hand in the form
 * of Room's generated code.
 */
public final class AppDatabase_Impl extends AppDatabase {
  private volatile MediaInfoDao _mediaInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) carries the schema version; the two strings are the identity hashes that
    // RoomOpenHelper stores in the file and checks on later opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL(MediaInfoDaoImpl.CREATE_TABLE);
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `mediaInfo`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeps the opened database for RoomDatabase and starts invalidation tracking on it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }
    }, "mediaInfo-1", "mediaInfo-1");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "mediaInfo");
  }

  @Override
  public void clearAllTables() {
    // Must run off the main thread. The delete runs inside a transaction, and endTransaction in
    // finally rolls it back if the delete throws before it is marked successful.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `mediaInfo`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public MediaInfoDao mediaInfoDao() {
    // Double-checked: once set, the volatile field is read without locking, and the lock ensures
    // only one MediaInfoDaoImpl is ever made.
    if (_mediaInfoDao != null) {
      return _mediaInfoDao;
    }
    synchronized (this) {
      if (_mediaInfoDao == null) {
        _mediaInfoDao = new MediaInfoDaoImpl(this);
      }
      return _mediaInfoDao;
    }
  }
}
