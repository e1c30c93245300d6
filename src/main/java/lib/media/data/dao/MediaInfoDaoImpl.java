/*
 * Stores a MediaInfo as one mediaInfo row. The insertion adapter's statement lists the 23 columns,
 * and bind fills its placeholders from the fields in that same order. insert runs each write in
 * its own transaction on the given RoomDatabase, and MediaInfoQueryCallable reads rows back
 * through this object's roomDatabase field.
 */
package lib.media.data.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pribelio.bean.MediaInfo;

/**
 * MediaInfoDao over the mediaInfo table, written by hand in the form of Room's generated code.
 * Columns follow MediaInfo's fields in order.
 */
public final class MediaInfoDaoImpl implements MediaInfoDao {
  /**
   * mediaUri is the primary key, so an existing row with the same uri is the one INSERT OR REPLACE
   * swaps out; numbers and booleans are INTEGER NOT NULL, while text columns may hold NULL.
   */
  public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `mediaInfo` (`mediaId` INTEGER NOT NULL, "
      + "`mediaUri` TEXT NOT NULL, `displayName` TEXT, `folder` TEXT, `artist` TEXT, `album` TEXT, "
      + "`size` INTEGER NOT NULL, `thumbnailPath` TEXT, `resolution` TEXT, `codec` TEXT, `lastModified` TEXT, "
      + "`mimeType` TEXT, `path` TEXT, `duration` INTEGER NOT NULL, `dateAdded` INTEGER NOT NULL, "
      + "`dateModified` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, "
      + "`selected` INTEGER NOT NULL, `favorite` INTEGER NOT NULL, `mediaType` INTEGER NOT NULL, "
      + "`listName` TEXT, `extension` TEXT, PRIMARY KEY(`mediaUri`))";

  public final RoomDatabase roomDatabase;

  public final EntityInsertionAdapter<MediaInfo> insertionAdapter;

  public MediaInfoDaoImpl(RoomDatabase roomDatabase) {
    this.roomDatabase = roomDatabase;
    this.insertionAdapter = new EntityInsertionAdapter<MediaInfo>(roomDatabase) {
      @Override
      public String createQuery() {
        // There are 23 placeholders, one per column in this list, and the indices in bind follow
        // this order, so a column added here needs a matching bind call and a CREATE_TABLE entry.
        return "INSERT OR REPLACE INTO `mediaInfo` (`mediaId`,`mediaUri`,`displayName`,`folder`,`artist`,`album`,"
            + "`size`,`thumbnailPath`,`resolution`,`codec`,`lastModified`,`mimeType`,`path`,`duration`,`dateAdded`,"
            + "`dateModified`,`startTime`,`endTime`,`selected`,`favorite`,`mediaType`,`listName`,`extension`) "
            + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaInfo value) {
        stmt.bindLong(1, value.mediaId);
        bindText(stmt, 2, value.mediaUri);
        bindText(stmt, 3, value.displayName);
        bindText(stmt, 4, value.folder);
        bindText(stmt, 5, value.artist);
        bindText(stmt, 6, value.album);
        stmt.bindLong(7, value.size);
        bindText(stmt, 8, value.thumbnailPath);
        bindText(stmt, 9, value.resolution);
        bindText(stmt, 10, value.codec);
        bindText(stmt, 11, value.lastModified);
        bindText(stmt, 12, value.mimeType);
        bindText(stmt, 13, value.path);
        stmt.bindLong(14, value.duration);
        stmt.bindLong(15, value.dateAdded);
        stmt.bindLong(16, value.dateModified);
        stmt.bindLong(17, value.startTime);
        stmt.bindLong(18, value.endTime);
        // Booleans are stored as 1 or 0; the reader turns any non-zero value back into true.
        stmt.bindLong(19, value.selected ? 1 : 0);
        stmt.bindLong(20, value.favorite ? 1 : 0);
        stmt.bindLong(21, value.mediaType);
        bindText(stmt, 22, value.listName);
        bindText(stmt, 23, value.extension);
      }
    };
  }

  /**
   * Null text fields become SQL NULL, so bindString is only ever handed non-null values here.
   */
  private static void bindText(SupportSQLiteStatement stmt, int index, String text) {
    if (text == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, text);
    }
  }

  @Override
  public void insert(MediaInfo mediaInfo) {
    roomDatabase.assertNotSuspendingTransaction();
    // endTransaction commits only if setTransactionSuccessful was reached; if the insert throws,
    // the finally block rolls the row back and the exception still propagates.
    roomDatabase.beginTransaction();
    try {
      insertionAdapter.insert(mediaInfo);
      roomDatabase.setTransactionSuccessful();
    } finally {
      roomDatabase.endTransaction();
    }
  }
}
