package com.google.android.exoplayer2;

import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Stand-in for ExoPlayer 2's SimpleExoPlayer (not served): the player (ExoPlayerImpl,
 * over android.media.MediaPlayer) with its video surface and audio attributes.
 */
public class SimpleExoPlayer extends BasePlayer {
    public final ExoPlayerImpl player = new ExoPlayerImpl();
    private final Looper applicationLooper = Looper.myLooper();

    /**
     * context is ignored; the library's player keeps it and builds renderers from it.
     */
    public SimpleExoPlayer(Context context) {
    }

    /** The player belongs to the thread that made it. */
    public void verifyApplicationThread() {
        if (Looper.myLooper() != applicationLooper) {
            Log.w("SimpleExoPlayer", "Player is accessed on the wrong thread");
        }
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        player.seekTo(windowIndex, positionMs);
    }

    @Override
    public int getCurrentWindowIndex() {
        return player.getCurrentWindowIndex();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    public boolean getPlayWhenReady() {
        return player.getPlayWhenReady();
    }

    public void prepare(Context context, Uri uri) {
        player.prepare(context, uri);
    }

    /**
     * Takes android.media.AudioAttributes, while the library's setter takes its own
     * AudioAttributes class.
     */
    public void setAudioAttributes(AudioAttributes attributes) {
        player.mediaPlayer.setAudioAttributes(attributes);
    }

    /** The video is drawn on the view's surface while it exists. */
    public void setVideoSurfaceView(SurfaceView surfaceView) {
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                player.mediaPlayer.setDisplay(surfaceHolder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                player.mediaPlayer.setDisplay(null);
            }
        });
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            player.mediaPlayer.setDisplay(holder);
        }
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public void release() {
        player.release();
    }
}
