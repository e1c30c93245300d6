/*
 * Holds the column lists for MediaStore audio and video queries, and checks whether a content uri
 * can be opened for reading.
 */
package lib.media.util;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

/**
 * The MediaStore columns the media scan reads, and whether a content uri opens.
 */
public class MediaStoreUtils {
    /**
     * DATA is the file path column; ALBUM_ID appears only for audio, and WIDTH and HEIGHT only for
     * video.
     */
    public static final String[] AUDIO_PROJECTION = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.SIZE};
    public static final String[] VIDEO_PROJECTION = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.SIZE};

    public static boolean isUriAccessible(Context context, String uri) {
        // try-with-resources closes the descriptor at once. Any exception, such as a missing file,
        // a denied permission or an unparsable uri, counts as not accessible, and so does a null
        // descriptor.
        try (ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(Uri.parse(uri), "r")) {
            return descriptor != null;
        } catch (Exception e) {
            return false;
        }
    }
}
