/*
 * Turns the rows of a mediaInfo query into MediaInfo objects, reading each column by name to
 * mirror what MediaInfoDaoImpl writes. call can run many times: each run opens and closes its own
 * cursor on the DAO's database, while the same RoomSQLiteQuery is kept until the callable is
 * finalized.
 */
package lib.media.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.pribelio.bean.MediaInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs a mediaInfo query and reads its rows as MediaInfo, in the form of Room's generated code; the
 * query is kept for every rerun and released with the callable.
 */
public final class MediaInfoQueryCallable implements Callable<List<MediaInfo>> {
  public final MediaInfoDaoImpl daoImpl;
  public final RoomSQLiteQuery query;

  public MediaInfoQueryCallable(MediaInfoDaoImpl daoImpl, RoomSQLiteQuery query) {
    this.daoImpl = daoImpl;
    this.query = query;
  }

  @Override
  public List<MediaInfo> call() {
    // false reads the cursor directly instead of copying it; null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(daoImpl.roomDatabase, query, false, null);
    try {
      // The capacity is sized to the row count, so no rows give an empty list, never null.
      final List<MediaInfo> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MediaInfo _item = new MediaInfo();
        // Columns are looked up by name, so the query must select every one of them (for example
        // SELECT *); a missing one throws IllegalArgumentException.
        _item.mediaId = _cursor.getLong(_cursor.getColumnIndexOrThrow("mediaId"));
        _item.mediaUri = text(_cursor, "mediaUri");
        _item.displayName = text(_cursor, "displayName");
        _item.folder = text(_cursor, "folder");
        _item.artist = text(_cursor, "artist");
        _item.album = text(_cursor, "album");
        _item.size = _cursor.getLong(_cursor.getColumnIndexOrThrow("size"));
        _item.thumbnailPath = text(_cursor, "thumbnailPath");
        _item.resolution = text(_cursor, "resolution");
        _item.codec = text(_cursor, "codec");
        _item.lastModified = text(_cursor, "lastModified");
        _item.mimeType = text(_cursor, "mimeType");
        _item.path = text(_cursor, "path");
        _item.duration = _cursor.getLong(_cursor.getColumnIndexOrThrow("duration"));
        _item.dateAdded = _cursor.getLong(_cursor.getColumnIndexOrThrow("dateAdded"));
        _item.dateModified = _cursor.getLong(_cursor.getColumnIndexOrThrow("dateModified"));
        _item.startTime = _cursor.getLong(_cursor.getColumnIndexOrThrow("startTime"));
        _item.endTime = _cursor.getLong(_cursor.getColumnIndexOrThrow("endTime"));
        _item.selected = _cursor.getInt(_cursor.getColumnIndexOrThrow("selected")) != 0;
        _item.favorite = _cursor.getInt(_cursor.getColumnIndexOrThrow("favorite")) != 0;
        _item.mediaType = _cursor.getInt(_cursor.getColumnIndexOrThrow("mediaType"));
        _item.listName = text(_cursor, "listName");
        _item.extension = text(_cursor, "extension");
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closed in finally, so a failed column lookup partway through the loop does not leak the
      // cursor.
      _cursor.close();
    }
  }

  private static String text(Cursor cursor, String column) {
    int index = cursor.getColumnIndexOrThrow(column);
    // isNull is checked first so that a NULL column stays null rather than being read as a string.
    return cursor.isNull(index) ? null : cursor.getString(index);
  }

  @Override
  protected void finalize() {
    // The query goes back to Room only when the garbage collector finalizes this object, so it
    // stays valid for every call before that.
    query.release();
  }
}
