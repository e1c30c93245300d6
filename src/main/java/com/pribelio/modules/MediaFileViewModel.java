/*
 * Scans the device's MediaStore audio and video tables and writes the entries that pass a size and
 * duration filter into the app's Room database as MediaInfo rows. Each kept row also needs an
 * accessible content URI and a file that exists on disk. Audio rows get mediaType 1 and video rows
 * get mediaType 2, and both lists are merged and inserted in one transaction. loadMediaFiles makes
 * blocking queries and file checks, and MainActivity runs it on the disk IO executor. Readers such
 * as VideoActivity see the results through Room's invalidation tracker, not through a return
 * value.
 */
package com.pribelio.modules;

import lib.media.data.dao.MediaInfoDao;
import lib.media.data.dao.MediaInfoDaoImpl;
import lib.media.util.MediaStoreUtils;
import lib.media.util.MediaTypeUtils;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.pribelio.app.App;
import com.pribelio.bean.MediaInfo;
import com.pribelio.common.BaseViewModel;
import com.pribelio.data.AppDatabase;

import java.io.File;
import java.util.ArrayList;

public class MediaFileViewModel extends BaseViewModel {
    //media file database
    public final AppDatabase database = App.getDatabase();

    /**
     * 加载媒体文件
     */
    public void loadMediaFiles() {
        // The DAO is later cast to MediaInfoDaoImpl so the whole list can be inserted inside an
        // explicit transaction.
        MediaInfoDao mediaInfoDao = database.mediaInfoDao();
        int minUnit = 1024;
        // filterSize is stored in KiB and multiplied by 1024 to get bytes: the default 50 gives
        // 51200 bytes.
        long filterSize = App.context.getSharedPreferences("music_config", Activity.MODE_PRIVATE).getLong("filterSize", 50L) * minUnit;
        // filterTime is stored in seconds and turned into milliseconds to match MediaStore
        // DURATION: the default 30 gives 30000 ms.
        long filterTime = App.context.getSharedPreferences("music_config", Activity.MODE_PRIVATE).getLong("filterTime", 30L) * 1000;
        //audio
        Cursor cursor = App.context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStoreUtils.AUDIO_PROJECTION, MediaStore.Audio.Media.SIZE + " >=? AND " + MediaStore.Audio.Media.DURATION + " >=?", new String[]{String.valueOf(filterSize), String.valueOf(filterTime)}, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
        // In the query above, a row passes only when both SIZE and DURATION are at least their
        // limits. A row with a null size or duration fails the SQL comparison and is never
        // returned.
        ArrayList<MediaInfo> audioInfo = new ArrayList<>();
        // A null cursor leaves the audio list empty, and the video scan still runs.
        if (cursor == null) {
            audioInfo = new ArrayList<>();
        } else {
            while (cursor.moveToNext()) {
                int fileIdIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                long fileId = cursor.getLong(fileIdIndex);
                // The content URI built from the row id is kept as mediaUri. VideoActivity matches
                // selections by this string.
                Uri fileUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, fileId);
                String mediaUri = fileUri.toString();
                // A row whose URI cannot be opened is skipped before any other column is read.
                boolean isAccessible = MediaStoreUtils.isUriAccessible(App.context, mediaUri);
                if (!isAccessible) {
                    continue;
                }
                int filePathIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                String filePath = cursor.getString(filePathIndex);
                // A row with no DATA path, or whose file no longer exists, is dropped, so stale
                // MediaStore entries never reach the database.
                if (TextUtils.isEmpty(filePath)) {
                    continue;
                }
                File file = new File(filePath);
                if (!file.exists()) {
                    continue;
                }
                MediaInfo audioData = new MediaInfo();
                audioData.path = filePath;
                String parentPath = file.getParent();
                if (!TextUtils.isEmpty(parentPath)) {
                    // lastModified gets the last segment of the parent directory, e.g.
                    // /storage/Music/a.mp3 gives Music.
                    audioData.lastModified = parentPath.substring(parentPath.lastIndexOf("/") + 1);
                }
                int titleIndex = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                String title = cursor.getString(titleIndex);
                int displayNameIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
                String displayName = cursor.getString(displayNameIndex);
                int artistIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                String artist = cursor.getString(artistIndex);
                int albumIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                String album = cursor.getString(albumIndex);
                int albumIdIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                long albumId = cursor.getLong(albumIdIndex);
                int durationIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                long duration = cursor.getLong(durationIndex);
                int sizeIndex = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
                long size = cursor.getLong(sizeIndex);
                // The MIME type is derived from the file path's extension.
                String mimeType = MediaTypeUtils.getMimeType(filePath);
                int lastIndexDot = filePath.lastIndexOf(".");
                // The format keeps the dot, e.g. "/x/song.mp3" gives ".mp3"; a path with no dot
                // gives "".
                audioData.extension = lastIndexDot < 0 ? "" : filePath.substring(lastIndexDot);
                // displayName takes the TITLE column, while folder further down takes
                // DISPLAY_NAME.
                audioData.displayName = title;
                // A null or empty artist is stored as the literal text unknown.
                audioData.artist = TextUtils.isEmpty(artist) ? "unknown" : artist;
                audioData.album = album;
                audioData.duration = duration;
                audioData.size = size;
                audioData.mediaId = fileId;
                audioData.mediaUri = mediaUri;
                audioData.folder = displayName;
                // mediaType 1 marks audio rows; VideoActivity's list selects only mediaType 2.
                audioData.mediaType = 1;
                audioData.mimeType = mimeType;
                audioInfo.add(audioData);
            }
            cursor.close();
        }

        //video
        long videoFilterSize = App.context.getSharedPreferences("music_config", Activity.MODE_PRIVATE).getLong("filterSize", 50L) * minUnit;
        // The video scan reads the same preference keys with the same defaults, so audio and video
        // share one size threshold and one duration threshold.
        long videoFilterTime = App.context.getSharedPreferences("music_config", Activity.MODE_PRIVATE).getLong("filterTime", 30L) * 1000;
        Cursor videoCursor = App.context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStoreUtils.VIDEO_PROJECTION, MediaStore.Video.Media.SIZE + " >=? AND " + MediaStore.Video.Media.DURATION + " >=?",
                new String[]{String.valueOf(videoFilterSize), String.valueOf(videoFilterTime)}, MediaStore.Video.Media.DEFAULT_SORT_ORDER);
        ArrayList<MediaInfo> videoInfo = new ArrayList<>();
        if (videoCursor == null) {
            videoInfo = new ArrayList<>();
        } else {
            while (videoCursor.moveToNext()) {
                int fileIdIndex = videoCursor.getColumnIndex(MediaStore.Video.Media._ID);
                long fileId = videoCursor.getLong(fileIdIndex);
                Uri fileUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, fileId);
                String mediaUri = fileUri.toString();
                boolean isAccessible = MediaStoreUtils.isUriAccessible(App.context, mediaUri);
                if (!isAccessible) {
                    continue;
                }
                int filePathIndex = videoCursor.getColumnIndex(MediaStore.Video.Media.DATA);
                String filePath = videoCursor.getString(filePathIndex);
                if (TextUtils.isEmpty(filePath)) {
                    continue;
                }
                File file = new File(filePath);
                if (!file.exists()) {
                    continue;
                }
                MediaInfo videoData = new MediaInfo();
                videoData.path = filePath;
                String parentPath = file.getParent();
                if (!TextUtils.isEmpty(parentPath)) {
                    videoData.lastModified = parentPath.substring(parentPath.lastIndexOf("/") + 1);
                }
                int titleIndex = videoCursor.getColumnIndex(MediaStore.Video.Media.TITLE);
                String title = videoCursor.getString(titleIndex);
                int displayNameIndex = videoCursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
                String displayName = videoCursor.getString(displayNameIndex);
                int durationIndex = videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                long duration = videoCursor.getLong(durationIndex);
                int widthIndex = videoCursor.getColumnIndex(MediaStore.Video.Media.WIDTH);
                long mediaWidth = videoCursor.getLong(widthIndex);
                int heightIndex = videoCursor.getColumnIndex(MediaStore.Video.Media.HEIGHT);
                long mediaHeight = videoCursor.getLong(heightIndex);
                int sizeIndex = videoCursor.getColumnIndex(MediaStore.Video.Media.SIZE);
                long size = videoCursor.getLong(sizeIndex);
                String mimeType = MediaTypeUtils.getMimeType(filePath);
                int lastIndexDot = filePath.lastIndexOf(".");
                // The extension is built the same way as for audio: the text from the last dot, or
                // empty when the path has no dot.
                videoData.extension = lastIndexDot < 0 ? "" : filePath.substring(lastIndexDot);
                videoData.displayName = title;
                videoData.duration = duration;
                videoData.size = size;
                videoData.mediaId = fileId;
                videoData.mediaUri = mediaUri;
                videoData.dateAdded = mediaWidth;
                videoData.dateModified = mediaHeight;
                videoData.folder = displayName;
                // mediaType 2 is the value that VideoActivity's query selects.
                videoData.mediaType = 2;
                videoData.mimeType = mimeType;
                videoInfo.add(videoData);
            }
            videoCursor.close();
        }
        // Video entries are appended to the audio list, so after this line audioInfo holds both
        // types and one insert covers them.
        audioInfo.addAll(videoInfo);
        // When both scans find nothing, no transaction is opened and nothing is written.
        if (audioInfo.size() > 0) {
            MediaInfoDaoImpl daoImpl = (MediaInfoDaoImpl) mediaInfoDao;
            daoImpl.roomDatabase.assertNotSuspendingTransaction();
            // The rows commit together. If insert throws, endTransaction runs without
            // setTransactionSuccessful and every row is rolled back.
            daoImpl.roomDatabase.beginTransaction();
            try {
                // Rows that already exist from an earlier scan are handled by the insertion
                // adapter's conflict strategy, which is defined outside this method.
                daoImpl.insertionAdapter.insert(audioInfo);
                daoImpl.roomDatabase.setTransactionSuccessful();
            } finally {
                daoImpl.roomDatabase.endTransaction();
            }
        }
    }
}
