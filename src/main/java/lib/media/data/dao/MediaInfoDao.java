/*
 * Room data access for the mediaInfo table: one insert method, which MediaInfoDaoImpl implements
 * by hand.
 */
package lib.media.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;

import com.pribelio.bean.MediaInfo;

/**
 * Writes mediaInfo rows; a row with a known mediaUri replaces the old one, so a new scan refreshes
 * the table.
 */
@Dao
public interface MediaInfoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(MediaInfo mediaInfo);
}
