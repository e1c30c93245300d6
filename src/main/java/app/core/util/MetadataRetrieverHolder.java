/*
 * Lazy singleton whose retriever is created together with the holder, so every caller gets the
 * same retriever and shares whatever data source was last set on it.
 */
package app.core.util;

import android.media.MediaMetadataRetriever;

/**
 * One MediaMetadataRetriever for the app, made on first use.
 */
public class MetadataRetrieverHolder {
    private static MetadataRetrieverHolder instance;
    public final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    /**
     * Synchronized so that two threads on first use cannot each build a holder.
     */
    public static synchronized MetadataRetrieverHolder getInstance() {
        if (instance == null) {
            instance = new MetadataRetrieverHolder();
        }
        return instance;
    }
}
