package a.c.a.a;

import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Stand-in for ExoPlayer 2's SimpleExoPlayer (not served), under its scrambled name: the player c
 * (ExoPlayerImpl, over android.media.MediaPlayer) with its video surface and audio attributes.
 */
public class s0 extends r {
    public final ExoPlayerImpl c = new ExoPlayerImpl();
    private final Looper applicationLooper = Looper.myLooper();

    public s0(Context context) {
    }

    /** verifyApplicationThread(): the player belongs to the thread that made it. */
    public void c() {
        if (Looper.myLooper() != applicationLooper) {
            Log.w("SimpleExoPlayer", "Player is accessed on the wrong thread");
        }
    }

    @Override
    public void a(int windowIndex, long positionMs) {
        c.a(windowIndex, positionMs);
    }

    @Override
    public int x() {
        return c.x();
    }

    @Override
    public void a(boolean playWhenReady) {
        c.a(playWhenReady);
    }

    public boolean getPlayWhenReady() {
        return c.getPlayWhenReady();
    }

    public void prepare(Context context, Uri uri) {
        c.prepare(context, uri);
    }

    public void setAudioAttributes(AudioAttributes attributes) {
        c.mediaPlayer.setAudioAttributes(attributes);
    }

    /** The video is drawn on the view's surface while it exists. */
    public void setVideoSurfaceView(SurfaceView surfaceView) {
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                c.mediaPlayer.setDisplay(surfaceHolder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                c.mediaPlayer.setDisplay(null);
            }
        });
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            c.mediaPlayer.setDisplay(holder);
        }
    }

    public long getCurrentPosition() {
        return c.getCurrentPosition();
    }

    public long getDuration() {
        return c.getDuration();
    }

    public void release() {
        c.release();
    }
}
