package a.c.a.a;

/**
 * Stand-in for ExoPlayer 2's Player interface (com.google.android.exoplayer2, not served), under
 * the scrambled names the app was built against.
 */
public interface m0 {
    /** seekTo(windowIndex, positionMs) */
    void a(int windowIndex, long positionMs);

    /** getCurrentWindowIndex() */
    int x();

    /** setPlayWhenReady(playWhenReady) */
    void a(boolean playWhenReady);

    /** Player.EventListener */
    interface a_2 {
        /** onIsPlayingChanged(isPlaying) */
        void c(boolean isPlaying);
    }
}
