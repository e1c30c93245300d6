/*
 * Wraps a single ExoPlayer and forwards playback calls to it. init must run first, because it
 * stores the context that setDataSource later uses and creates the player. Any other method called
 * before init fails with a NullPointerException on exoPlayer.
 */
package app.core.media;

import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * The app's player: one ExoPlayer for one media uri.
 */
public class PlayerHelper {
    public Context context;
    public SimpleExoPlayer exoPlayer;

    public void init(Context context) {
        this.context = context;
        exoPlayer = new SimpleExoPlayer(context);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        exoPlayer.setPlayWhenReady(playWhenReady);
    }

    /**
     * Video plays as a movie, anything else as music; set before the data source.
     */
    public void setVideoMode(boolean videoMode) {
        exoPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(videoMode
                ? AudioAttributes.CONTENT_TYPE_MOVIE : AudioAttributes.CONTENT_TYPE_MUSIC).build());
    }

    public void setDataSource(String uri) {
        exoPlayer.prepare(context, Uri.parse(uri));
    }

    public long getCurrentPosition() {
        return exoPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return exoPlayer.getDuration();
    }

    /**
     * The exoPlayer reference stays set after release, so init must run again before the helper is
     * used once more.
     */
    public void release() {
        exoPlayer.release();
    }
}
