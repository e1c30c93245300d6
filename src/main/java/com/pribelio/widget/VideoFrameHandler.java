/*
 * Reads a video's duration and frames through MediaMetadataRetriever, opened from a file path or a
 * content Uri. Each constructor opens the source and parses the duration in milliseconds; a
 * failure is swallowed and leaves videoLength at 0. Callers check isAvailable before asking for
 * frames, then call onDestroy to release the retriever.
 */
package com.pribelio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

public class VideoFrameHandler implements FrameHandler {
    /**
     * One lock is shared by all instances and held only while a retriever is released.
     */
    public final static Object sync = new Object();
    public MediaMetadataRetriever mediaMetadataRetriever;
    public long videoLength;

    public VideoFrameHandler(String path) {
        mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path);
            videoLength = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
        }
    }

    public VideoFrameHandler(Context context, Uri uri) {
        mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(context, uri);
            videoLength = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
        }
    }

    @Override
    public boolean isAvailable() {
        // False after a failed open (length 0) or after onDestroy has nulled the retriever.
        return mediaMetadataRetriever != null && videoLength > 0;
    }

    @Override
    public long getDuration() {
        return videoLength;
    }

    @Override
    public Bitmap getFrameAtTime(long time) {
        // Milliseconds become microseconds (1500 ms gives 1,500,000), and the nearest sync frame
        // is returned, which may not fall exactly at the requested time.
        return mediaMetadataRetriever.getFrameAtTime(time * 1000,
                MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    @Override
    public void onDestroy() {
        synchronized (sync) {
            try {
                if (mediaMetadataRetriever != null) {
                    mediaMetadataRetriever.release();
                    mediaMetadataRetriever = null;
                }
            } catch (Exception ignore) {

            }
        }
    }
}
