package com.dorvatec.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * The device's MediaStore for the tests: video and audio rows that a test adds, served for
 * content://media/external/{video,audio}/media[/id] with the columns asked for.
 */
public class MediaRows extends ContentProvider {
    /**
     * Static so the test helpers can fill it while Robolectric builds the provider instance. Each
     * map holds a "kind" key ("video" or "audio") plus column names mapped to values.
     */
    private static final List<Map<String, Object>> rows = new ArrayList<>();

    /** Registers an empty MediaStore. */
    public static void setUp() {
        rows.clear();
        Robolectric.setupContentProvider(MediaRows.class, "media");
    }

    public static void video(long id, String path, long millis) {
        // The title is the file name without its last extension. For "/sdcard/DCIM/a.mp4" the name
        // is "a.mp4" and the title is "a". A name with no '.' makes substring(0, -1) throw.
        String name = path.substring(path.lastIndexOf('/') + 1);
        add("video", "_id", id, "_data", path, "title", name.substring(0, name.lastIndexOf('.')), "duration", millis);
    }

    public static void audio(String path, String title, long millis) {
        // Audio rows carry no _id, so an id query returns them only when its last segment is the
        // text "null".
        add("audio", "_data", path, "title", title, "duration", millis);
    }

    /**
     * values must alternate column name and value. An odd count throws on values[i + 1].
     */
    private static void add(String kind, Object... values) {
        Map<String, Object> row = new HashMap<>();
        row.put("kind", kind);
        for (int i = 0; i < values.length; i += 2) {
            row.put((String) values[i], values[i + 1]);
        }
        rows.add(row);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        // projection must be non-null, because its length sizes every row. The cursor's columns
        // come out in the requested order.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : rows) {
            if (row.get("kind").equals(segments.get(1))
                    && (segments.size() < 4 || segments.get(3).equals(String.valueOf(row.get("_id"))))) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A column the row lacks, such as _id on an audio row, comes back null.
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
