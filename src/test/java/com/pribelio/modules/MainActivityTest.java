/*
 * Checks the start screen's storage permission flow and its MediaStore scan into the Room
 * database. MediaProvider stands in for the device MediaStore: setUp fills its static rows, and
 * query hands back only those that meet the scan's size and duration filters, while openFile opens
 * a row's file. launch starts the screen, denyStorage answers the permission request with a denial
 * and returns the dialog that follows, and rows reads the database through the generated DAO off
 * the main thread. ConverterActivityTest reuses the provider, rows and the static row list.
 */
package com.pribelio.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import androidx.room.RoomSQLiteQuery;

import com.pribelio.app.App;
import com.pribelio.bean.MediaInfo;
import com.pribelio.databinding.ActivityMainBinding;
import com.pribelio.databinding.DialogPermissionBinding;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import lib.media.data.dao.MediaInfoDaoImpl;
import lib.media.data.dao.MediaInfoQueryCallable;
import media.video.editor.AppTestRunner;
import media.video.editor.Idle;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(AppTestRunner.class)
public class MainActivityTest {
    /**
     * Both storage permissions are granted or denied together in these tests.
     */
    static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    static final String[] COLUMNS = {"_id", "_data", "_size", "duration", "title", "_display_name", "width", "height",
            "artist", "album", "album_id"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The device's MediaStore: its rows (table, then COLUMNS) as the scan's size and length filters select them. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Each row is {table uri, id, path, size, duration}. The list is static, so it is shared
         * by every provider instance and must be cleared before each test.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            for (Object[] row : rows) {
                // args[0] is the minimum size and args[1] the minimum duration, both compared with
                // >=. A matching row becomes id, path, size, duration, the title "title" + id, the
                // display name "a.mp4", 160x120, no artist or album, and album_id 7.
                if (uri.equals(row[0]) && (long) row[3] >= Long.parseLong(args[0]) && (long) row[4] >= Long.parseLong(args[1])) {
                    cursor.addRow(new Object[]{row[1], row[2], row[3], row[4], "title" + row[1], "a.mp4", 160, 120, null, null, 7});
                }
            }
            return cursor;
        }

        /** Opens a row's file, but not row 6's. */
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            for (Object[] row : rows) {
                // The id comes from the uri's last segment; id 6 always fails, and a path with no
                // file makes ParcelFileDescriptor.open throw FileNotFoundException.
                if (uri.getLastPathSegment().equals(row[1] + "") && !uri.getLastPathSegment().equals("6")) {
                    return ParcelFileDescriptor.open(new File((String) row[2]), ParcelFileDescriptor.MODE_READ_ONLY);
                }
            }
            throw new FileNotFoundException(uri.toString());
        }

        public boolean onCreate() {
            return true;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            // Every insert succeeds and hands back the table uri with "9" appended.
            return Uri.withAppendedPath(uri, "9");
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Registered under the "media" authority that MediaStore uris use.
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        String video = new File(folder.newFolder("Movies"), "a.mp4").getPath();
        String song = new File(folder.newFolder("Music"), "b.mp3").getPath();
        new File(video).createNewFile();
        new File(song).createNewFile();
        Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        MediaProvider.rows.clear();
        // Row 1 passes every check; row 2 sits exactly on both limits (51200 bytes, 30000 ms) and
        // is kept because the filters use >=.
        MediaProvider.rows.add(new Object[]{videos, 1L, video, 60000L, 40000L});
        MediaProvider.rows.add(new Object[]{MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 2L, song, 51200L, 30000L});
        // below the filters (50 KiB, 30 s), a file that is gone, a uri that doesn't open
        MediaProvider.rows.add(new Object[]{videos, 3L, video, 51199L, 40000L});
        MediaProvider.rows.add(new Object[]{videos, 4L, video, 60000L, 29999L});
        // Row 5 points to a file that does not exist, and row 6 is refused by openFile, so rows 3
        // to 6 are all left out and only rows 1 and 2 are saved.
        MediaProvider.rows.add(new Object[]{videos, 5L, video + ".gone", 60000L, 40000L});
        MediaProvider.rows.add(new Object[]{videos, 6L, video, 60000L, 40000L});
    }

    static MainActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static List<MediaInfo> rows() throws Exception {
        MediaInfoDaoImpl dao = (MediaInfoDaoImpl) App.getDatabase().mediaInfoDao();
        // The query runs through the DAO's callable on a background thread, and rows come back
        // ordered by mediaType, audio before video.
        return Idle.offMain(new MediaInfoQueryCallable(dao, RoomSQLiteQuery.acquire("SELECT * FROM mediaInfo ORDER BY mediaType", 0)));
    }

    static DialogPermissionBinding denyStorage(MainActivity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Both results are -1 (denied).
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        Idle.main();
        PermissionDialog dialog = (PermissionDialog) activity.getSupportFragmentManager().findFragmentByTag("permissionDialog");
        // The dialog cannot be dismissed by back or an outside tap; it only retries, opens
        // settings or closes.
        assertFalse(dialog.isCancelable());
        return dialog.binding;
    }

    @Test
    public void grantedStorageScansMediaStoreIntoTheDatabase() throws Exception {
        // files whose names have no extension
        File song = new File(folder.getRoot(), "Music/c");
        File clip = new File(folder.getRoot(), "Movies/d");
        song.createNewFile();
        clip.createNewFile();
        // Rows 7 and 8 point to the files with no extension and meet both filters.
        MediaProvider.rows.add(new Object[]{MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 7L, song.getPath(), 60000L, 40000L});
        MediaProvider.rows.add(new Object[]{MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 8L, clip.getPath(), 60000L, 40000L});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        launch();
        Idle.diskIO();

        List<MediaInfo> rows = rows();
        // Rows 1, 2, 7 and 8 are kept: the two audio rows come first, then the two video rows.
        assertEquals(4, rows.size());
        assertEquals("content://media/external/audio/media/2", rows.get(0).mediaUri);
        // The cursor's artist is null and is saved as "unknown".
        assertEquals("unknown", rows.get(0).artist);
        assertEquals("audio/mpeg", rows.get(0).mimeType);
        // Both files without an extension get an empty extension, so the joined text is a single
        // space.
        assertEquals(" ", rows.get(1).extension + " " + rows.get(3).extension);
        MediaInfo video = rows.get(2);
        assertEquals("video/mp4", video.mimeType);
        assertEquals(2, video.mediaType);
        assertEquals(1, video.mediaId);
        // Going by the asserted values, displayName holds the title column, folder the display
        // name, lastModified the parent folder, dateAdded and dateModified the width and height,
        // and duration the duration column.
        assertEquals("title1 a.mp4 Movies .mp4 160 120 40000", video.displayName + " " + video.folder + " "
                + video.lastModified + " " + video.extension + " " + video.dateAdded + " " + video.dateModified + " " + video.duration);
    }

    @Test
    public void deniedStorageShowsTheDialogThatRetriesOrCloses() {
        for (String permission : STORAGE) {
            // With the rationale flag set, the denial counts as a retry case and the dialog offers
            // "Allow".
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        MainActivity activity = launch();
        DialogPermissionBinding dialog = denyStorage(activity);
        assertEquals("Allow", dialog.confirmButton.getText().toString());
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        dialog.confirmButton.performClick();
        // Allow sends a new permission request instead of leaving the old one.
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());

        // A second denial shows the dialog again, and Close finishes the screen.
        denyStorage(activity).closeButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alwaysDeniedStorageOpensTheSettingsAndChecksAgainOnReturn() throws Exception {
        // With no rationale flag, the denial counts as permanent and the dialog offers the app's
        // settings page instead.
        MainActivity activity = launch();
        DialogPermissionBinding dialog = denyStorage(activity);
        assertEquals("Open settings", dialog.confirmButton.getText().toString());
        dialog.confirmButton.performClick();

        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(123, settings.requestCode);
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // Coming back with request code 123 re-checks the permissions; they are now granted, so
        // the scan runs and saves rows 1 and 2.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        Idle.diskIO();
        assertEquals(2, rows().size());
    }

    @Test
    public void imageButtonsOpenTheVideoGridForClipMergeAndScreenshot() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MainActivity activity = launch();
        ActivityMainBinding binding = (ActivityMainBinding) activity.binding;
        View[] buttons = {binding.imgVideoClip, binding.imgVideoMerge, binding.imgVideoScreenshot};
        // Clip, merge and screenshot pass the actions 0, 3 and 4 to VideoActivity.
        int[] actions = {0, 3, 4};
        for (int i = 0; i < 3; i++) {
            buttons[i].performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(actions[i], intent.getIntExtra("key_action", -1));
        }
    }
}
