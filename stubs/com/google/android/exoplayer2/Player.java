package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2's Player interface (com.google.android.exoplayer2, not served): the
 * members the app calls.
 */
public interface Player {
    void seekTo(int windowIndex, long positionMs);

    int getCurrentWindowIndex();

    void setPlayWhenReady(boolean playWhenReady);

    interface EventListener {
        /**
         * Abstract here; the library gives it an empty default.
         */
        void onIsPlayingChanged(boolean isPlaying);
    }
}
