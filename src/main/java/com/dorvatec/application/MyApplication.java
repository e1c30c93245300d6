/*
 * A lazy singleton that every screen reads and writes. getVedioInfolist and getMultiDatas load the
 * video and music lists from MediaStore. videoMainPathList is derived from videoList and must be
 * rebuilt with changeDate after each change, which haveNewVideoChange does. The output folders
 * start at the defaults and are replaced by saved choices in initPath. initMediaplayer plays
 * nowVideoinfo, so that field must be set first.
 */
package com.dorvatec.application;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;

import com.dorvatec.bean.MusicInfo;
import com.dorvatec.bean.VideoInfo;
import com.dorvatec.commom.Common;
import com.dorvatec.commom.MyContacts;

import fastjianlibrary.tool.SharepreferenceManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared state of the editor's screens: the device's videos and music, the current task and video,
 * the clips to merge, the output folders and the one video player. One instance, made on first use.
 */
public class MyApplication {
    private static MyApplication intance;

    public List<VideoInfo> videoList = new ArrayList<VideoInfo>();
    public List<MusicInfo> musiclist = new ArrayList<MusicInfo>();
    /** The folder of each video in videoList, in the same order (so a folder repeats). */
    public List<String> videoMainPathList = new ArrayList<String>();
    public List<String> musicMainPathList = new ArrayList<String>();
    /**
     * The ordered clips for merging; the merge screen's adapter shows this list object itself.
     */
    public List<VideoInfo> mergeVideolist = new ArrayList<VideoInfo>();
    public List<File> successImagelist = new ArrayList<File>();
    /**
     * The file being worked on; haveNewVideoChange and initMediaplayer read it without a null
     * check.
     */
    public File nowVideoinfo;
    public MusicInfo nowMusic;
    public MyContacts.SELECTTASK selecttask = MyContacts.SELECTTASK.vediocut;
    public MyContacts.SELECTPATH selectpath = MyContacts.SELECTPATH.cut;
    /** Whether the next clip picked for merging goes in front of the others. */
    public boolean isAddStart = false;
    public boolean isSavePicture = false;
    public int ScreenWidth;
    /**
     * Bound to the main looper, so work posted through it runs on the UI thread whichever thread
     * posts it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * At most one player is held: initMediaplayer releases the old one before creating the next.
     */
    public MediaPlayer mediaPlayer;
    public String tempFileName;
    public String CutVideoPath = MyContacts.Default_CutVideoPath;
    public String MergeVideoPath = MyContacts.Default_MergeVideoPath;
    public String MergeMusicPath = MyContacts.Default_MergeMusicPath;
    public String PRINTSCREEN_PATH = MyContacts.Default_PRINTSCREEN_PATH;

    /**
     * Synchronized so that concurrent first calls cannot build two instances.
     */
    public static synchronized MyApplication getIntance() {
        if (intance == null) {
            intance = new MyApplication();
        }
        return intance;
    }

    /** The device's videos from MediaStore, newest first. */
    public List<VideoInfo> getVedioInfolist(Context context) {
        List<VideoInfo> list = new ArrayList<VideoInfo>();
        // Columns are requested in the order path, title, duration, which the indexes below rely
        // on; a null selection returns every video.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DURATION},
                null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            list.add(new VideoInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        return list;
    }

    /** The device's music from MediaStore, by title. */
    public List<MusicInfo> getMultiDatas(Context context) {
        List<MusicInfo> list = new ArrayList<MusicInfo>();
        // Only rows flagged IS_MUSIC are kept; the column order here is title, path, duration,
        // which matches MusicInfo's constructor and differs from the video query.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION},
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            list.add(new MusicInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        return list;
    }

    /** Rebuilds videoMainPathList after videoList changed. */
    public void changeDate() {
        // Cleared and refilled so that the two lists stay index-aligned; e.g.
        // /sdcard/DCIM/Camera/a.mp4 adds /sdcard/DCIM/Camera.
        videoMainPathList.clear();
        for (VideoInfo videoInfo : videoList) {
            videoMainPathList.add(new File(videoInfo.getPath()).getParent());
        }
    }

    /**
     * Builds a new list on every call and leaves musicMainPathList untouched.
     */
    public List<String> getMusicMainPathlist() {
        List<String> list = new ArrayList<String>();
        for (MusicInfo musicInfo : musiclist) {
            list.add(new File(musicInfo.getPath()).getParent());
        }
        return list;
    }

    /** Makes the default output folders and the temp folder. */
    public void initFiles(Context context) {
        // mkdirs creates missing parents and leaves existing folders alone; its result is not
        // checked.
        for (String path : new String[]{MyContacts.Default_CutVideoPath, MyContacts.Default_PRINTSCREEN_PATH,
                MyContacts.Default_MergeMusicPath, MyContacts.Default_MergeVideoPath, MyContacts.TEMPPath}) {
            new File(path).mkdirs();
        }
    }

    /** Reads the output folders chosen in the settings, else the defaults. */
    public void initPath(Context context) {
        // SettingActivity calls this on every resume, so a folder saved on the chooser screen
        // shows up there.
        SharepreferenceManager preferences = SharepreferenceManager.getIntance(context);
        CutVideoPath = preferences.getString(MyContacts.sharepreference_cut, MyContacts.Default_CutVideoPath);
        PRINTSCREEN_PATH = preferences.getString(MyContacts.sharepreference_printscreen, MyContacts.Default_PRINTSCREEN_PATH);
        MergeMusicPath = preferences.getString(MyContacts.sharepreference_mergemusic, MyContacts.Default_MergeMusicPath);
        MergeVideoPath = preferences.getString(MyContacts.sharepreference_mergevideo, MyContacts.Default_MergeVideoPath);
    }

    /** Adds the new nowVideoinfo (just recorded or made) to the front of the video lists. */
    public void haveNewVideoChange() {
        // nowVideoinfo must be set; a path already in videoList is not added a second time.
        String path = nowVideoinfo.getPath();
        if (getVideoInfoFromVideoList(path) == null) {
            String name = nowVideoinfo.getName();
            // Only the last extension is stripped: clip.final.mp4 gives clip.final, and a name
            // without a dot stays whole.
            String title = name.contains(".") ? name.substring(0, name.lastIndexOf(".")) : name;
            // Inserted at index 0 to keep the newest-first order of the MediaStore load.
            videoList.add(0, new VideoInfo(path, title, Common.HaveVideoDuration(path)));
        }
        // Runs even when nothing was added, so the folder list always matches videoList.
        changeDate();
    }

    public VideoInfo getVideoInfoFromVideoList(String path) {
        // A linear scan by exact path; the first match wins, and null means the path is not
        // listed.
        for (VideoInfo videoInfo : videoList) {
            if (videoInfo.getPath().equals(path)) {
                return videoInfo;
            }
        }
        return null;
    }

    /** The first video in the folder. */
    public VideoInfo getVideoInfoFromMainPath(String mainPath) {
        List<VideoInfo> list = getVideoInfoListFromMainPath(mainPath);
        // The first in videoList order, which is newest first after a MediaStore load; null for a
        // folder with no videos.
        return list.isEmpty() ? null : list.get(0);
    }

    /** The videos in the folder. */
    public List<VideoInfo> getVideoInfoListFromMainPath(String mainPath) {
        List<VideoInfo> list = new ArrayList<VideoInfo>();
        for (VideoInfo videoInfo : videoList) {
            // A video belongs to a folder only if it sits directly in it; videos in subfolders are
            // not included.
            if (new File(videoInfo.getPath()).getParent().equals(mainPath)) {
                list.add(videoInfo);
            }
        }
        return list;
    }

    /** Loads nowVideoinfo into a new mediaPlayer (the old one released) shown on the holder. */
    public void initMediaplayer(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            // The old player is released before the replacement, so only one native player is
            // held.
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            // setDisplay comes before the synchronous prepare, so the video has a surface once it
            // is ready; an IOException is only printed, and mediaPlayer then holds an unprepared
            // player.
            mediaPlayer.setDataSource(nowVideoinfo.getPath());
            mediaPlayer.setDisplay(holder);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
