/*
 * Keeps one MediaPlayer loaded with the application's current music for whichever screen binds.
 * Every getService call through the binder loads first, so a bound screen gets a player set to the
 * track chosen now. The player is public: the screen plays, pauses and seeks it directly, and the
 * service only loads, swaps and frees it.
 */
package com.videoedit.service.music;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.dorvatec.application.MyApplication;

import java.io.IOException;

/**
 * Plays the music chosen to go under a video (myApplication.nowMusic) for the screen bound to it,
 * which drives mediaPlayer itself.
 */
public class MusicService extends Service {
    public MediaPlayer mediaPlayer;
    /**
     * Path now in mediaPlayer; load compares it with nowMusic's path, so binding again with the
     * same track keeps the player as it is.
     */
    private String loadedPath;
    private final MyBinder binder = new MyBinder();

    public class MyBinder extends Binder {
        /** The service, with nowMusic loaded into a prepared mediaPlayer. */
        public MusicService getService() {
            load();
            return MusicService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Loads nowMusic, unless that track is loaded already (a screen binding again keeps its place). */
    private void load() {
        String path = MyApplication.getIntance().nowMusic.getPath();
        if (mediaPlayer != null && path.equals(loadedPath)) {
            return;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        loadedPath = path;
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Cleared so no released player stays reachable through the public field.
            mediaPlayer = null;
        }
    }
}
