package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ExoPlayer 2's ExoPlayerImpl (not served): plays one uri with android.media.MediaPlayer,
 * starts once prepared when playWhenReady is set, and tells its listeners when playing starts
 * or stops.
 */
public class ExoPlayerImpl extends BasePlayer {
    public final CopyOnWriteArrayList<BasePlayer.ListenerHolder> listeners = new CopyOnWriteArrayList<>();
    public final MediaPlayer mediaPlayer = new MediaPlayer();
    private boolean prepared;
    private boolean playWhenReady;
    private boolean playing;
    private long pendingSeek = -1;

    public ExoPlayerImpl() {
        mediaPlayer.setOnPreparedListener(player -> {
            prepared = true;
            if (pendingSeek >= 0) {
                player.seekTo((int) pendingSeek);
            }
            update();
        });
        mediaPlayer.setOnCompletionListener(player -> setPlaying(false));
    }

    public void prepare(Context context, Uri uri) {
        try {
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.e("ExoPlayerImpl", "cannot open " + uri, e);
        }
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        // windowIndex is ignored, while the library seeks within the given window.
        if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
            update();
        } else {
            pendingSeek = positionMs;
        }
    }

    @Override
    public int getCurrentWindowIndex() {
        // one media item, one window
        return 0;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        update();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    private void update() {
        if (!prepared) {
            return;
        }
        if (playWhenReady && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        } else if (!playWhenReady && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // Playing follows playWhenReady once prepared; the library's isPlaying also needs the
        // ready state.
        setPlaying(playWhenReady);
    }

    private void setPlaying(boolean isPlaying) {
        if (playing != isPlaying) {
            playing = isPlaying;
            for (BasePlayer.ListenerHolder holder : listeners) {
                holder.listener.onIsPlayingChanged(isPlaying);
            }
        }
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        // 0 before preparing, where the library returns C.TIME_UNSET for an unknown duration.
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public void release() {
        prepared = false;
        setPlaying(false);
        mediaPlayer.release();
    }
}
