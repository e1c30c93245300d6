/*
 * Reads media metadata and sizes playback views. Static helpers query the media provider for an
 * album cover path, pull a representative frame or the duration from a video file, split one 0–100
 * balance value into two gains, and derive an image file name from a video's path and duration.
 * The instance methods use the player held in the MyApplication singleton. One polls it from a
 * background thread to post progress messages, and the other fits a SurfaceView to the player's
 * video inside its parent.
 */
package com.dorvatec.commom;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;

import com.dorvatec.application.MyApplication;
import com.dorvatec.bean.VideoInfo;

import fastjianlibrary.tool.CodeUtils;
import fastjianlibrary.tool.WindowUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Common {
    MyApplication myApplication=MyApplication.getIntance();
    ExecutorService executorService= Executors.newSingleThreadExecutor();
    /**
     * 获取专辑封面图片路径
     *
     * @param context
     * @param albumid  ID
     */
    public static String getAlbumArt(Context context, int albumid) {

        String mUriAlbums = "content://media/external/audio/albums";
        String[] projection = new String[]{"album_art"};
        // The query targets one album by id and asks only for album_art, so column 0 of the first
        // row is the cover path; with no rows, null is returned.
        Cursor cur = context.getContentResolver().query(Uri.parse(mUriAlbums + "/" + Integer.toString(albumid)), projection, null, null, null);
        String album_art = null;
        if (cur.getCount() > 0 && cur.getColumnCount() > 0) {

            cur.moveToNext();

            album_art = cur.getString(0);

        }
        cur.close();

        return album_art;
    }

    /**
     * 获取视频帧缩略图
     *
     * @param path
     */
    public static Bitmap createBitmap(String path) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (path != null) {
                retriever.setDataSource(path);
            }
            // A negative time lets the retriever pick any frame it considers representative.
            // Exceptions from setup or extraction are swallowed, so a failure returns null.
            bitmap = retriever.getFrameAtTime(-1);
        } catch (IllegalArgumentException ex) {
        } catch (RuntimeException ex) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
            }
        }

        if (bitmap == null) return null;
        return bitmap;
    }


    /**
     * Polls the shared player from a new thread and sends message what=1 to handler every 100 ms
     * while it plays. The loop ends when playback stops, so each resume needs another call.
     */
    public void sendProgress(Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (myApplication.mediaPlayer != null) {
                    try {
                        while (myApplication.mediaPlayer.isPlaying()) {
                            Message.obtain(handler, 1).sendToTarget();
                            Thread.sleep(100);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    /**
     * Video 30 gives {0.6, 1} and video 75 gives {1, 0.5}; 0, 50 and 100 give {0, 1}, {1, 1} and
     * {1, 0}. Values outside 0–100 match no branch and leave both entries 0.
     */
    public static double[] getVolumn(int video, int music) {
        double[] volum = new double[2];
        if (video == 50) {
            volum[0] = 1;
            volum[1] = 1;
        }
        if (video == 0) {
            volum[0] = 0;
            volum[1] = 1;
        }
        if (video == 100) {
            volum[0] = 1;
            volum[1] = 0;
        }
        if (video > 0 && video < 50) {
            volum[0] = video * 2 / 100.0;
            volum[1] = 1;

        }
        if (video > 50 && video < 100) {
            volum[0] = 1;
            volum[1] = (100 - video) * 2 / 100.0;

        }

        return volum;
    }

    /**
     * 调整视频的宽和高
     *
     * @param TopView
     * @param surfaceView
     * @param mediaPlayer
     */
    public void adjustVideoWH(View TopView, SurfaceView surfaceView, MediaPlayer mediaPlayer) { //TopView为surfaceView的父布局

        // Measured sizes are 0 until the parent has been laid out, so call this after layout.
        int layoutW = TopView.getMeasuredWidth();

        int layoutH = TopView.getMeasuredHeight();

        // 视频文件的 宽/高
        double whb = mediaPlayer.getVideoWidth() * 1.0
                / mediaPlayer.getVideoHeight();

        int resultW, resultH;

        // Example: a parent 1080 wide and a 1920x1080 video give a ratio of 1.78 and a height of
        // 607.
        if (whb > 1) {
            // 视频文件 宽 > 高
            // 以控件宽度为准进行显示
            resultW = layoutW;

            resultH = (int) (layoutW / whb);
        } else {
            // 视频文件 宽 <= 高
            // 以控件高度为准进行显示
            resultH = layoutH;
            // Example: a parent 1920 high and a 720x1280 video give a ratio of 0.5625 and a width
            // of 1080.
            resultW = (int) (layoutH * whb);

        }
        WindowUtils.setViewWidthHeight(surfaceView, resultW, resultH);


    }
/**
     * 获取视频时长
     *
     * @param path
     */
    public static String HaveVideoDuration(String path) {
        String duration = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (path != null) {
                retriever.setDataSource(path);
            }
            // Milliseconds as a string, or null on any swallowed failure.
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (IllegalArgumentException ex) {
        } catch (RuntimeException ex) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
            }
        }

        return duration;
    }



    public static String VideoToMD5(VideoInfo videoinfo) {
        // Path and duration are joined before hashing, so the name changes if either one changes.
        return new CodeUtils().encodeMD5(videoinfo.getPath() + videoinfo.getDuration())+".jpg";
    }

}
