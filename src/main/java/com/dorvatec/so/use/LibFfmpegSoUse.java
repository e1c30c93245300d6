/*
 * Runs three ffmpeg-backed edits from an Android activity: cutting one video, mixing a cut audio
 * clip into a video, and joining several videos. Each constructor stores its inputs and edit type,
 * then at once shows a file-name popup. Pressing Save builds the output path, rejects a name equal
 * to an input, and starts a worker thread plus a progress poller. Workers report back only through
 * numbered messages to the main-thread Handler, which updates the progress popup or, on success,
 * moves temp output into place and opens the success screen. The workers and the poller share the
 * volatile isgetProgress flag, and the merges share the temp files named in MyContacts.
 */
package com.dorvatec.so.use;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvatec.activity.SuccessActivity;
import com.dorvatec.application.MyApplication;
import com.dorvatec.commom.MyContacts;
import com.dorvatec.commom.PopupwindowManager;

import fastjianlibrary.tool.FileUtils;
import fastjianlibrary.tool.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import media.video.editor.R;

import video.cutter.LibFfmpeg;

/**
 * @function libfmpeg
 */
public class LibFfmpegSoUse {

    /**
     * Application singleton from getIntance; this class reads its output directories and writes
     * tempFileName, nowVideoinfo and mergeVideolist.
     */
    MyApplication myApplication;
    Activity activity; // 托管跳转Successactiviyt的页面
    Context context;
    String pAudioIn;
    String pVideoIn;
    /**
     * In the cut constructor these are the cut's start and duration; the music constructor stores
     * pStartTime and pEndTime here for the audio cut.
     */
    String starttime;
    String duration;
    /**
     * Null until filePrepare runs on Save; it is the final destination, which the merges reach
     * only by the copy in message 0.
     */
    String pVideoOut;
    /**
     * File extension without a dot, set when the popup is built and used for both the chosen name
     * and the temp file name.
     */
    private String videotype;
    String videoVolume;
    String audioVolume;
    /**
     * Set on Save from the progress helper's result; messages 4 to 7 dismiss it when an edit
     * fails.
     */
    PopupWindow ProgressPopupWindow;
    /**
     * The window's decor view, used as the anchor for both the name popup and the progress popup.
     */
    View activityView;
    TextView progressTextView; // 显示剪辑进度
    /**
     * Set only by the multi-video constructor; a null or empty pVideoIn is what marks that mode on
     * Save.
     */
    List<String> pMediaIns;
    private EditType edittype;
    /**
     * Starts true and is only set to false here, by a worker once its ffmpeg call returns; the
     * poller checks it at the top of each loop.
     */
    private volatile boolean isgetProgress = true; // 正在获取进度的开关
    /**
     * Polls the native progress every 500 ms and posts it as message 1 until a worker clears
     * isgetProgress, so one more update may arrive after the flag drops.
     */
    Runnable getProgressRunnable = new Runnable() {

        @Override
        public void run() {

            // Clears the last progress value first, so a new edit does not start from the previous
            // value.
            LibFfmpeg.resetProgress();
            while (isgetProgress) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = LibFfmpeg.getProgress();
                handler.sendMessage(msg);

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }

            }

        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object. Construct
     * it on the UI thread, because handleMessage touches views and starts activities. Codes: 0
     * success, 1 progress, 3 audio cut done, 4 audio cut failed, 5 merge input rejected, 6 audio
     * stream rejected, 7 video cut failed.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:// 剪辑成功
                    // The merges write to a temp file, so it is copied to the chosen path and then
                    // deleted; a cut already wrote straight to pVideoOut.
                    if (edittype == EditType.MERGEMUSIC
                            || edittype == EditType.MERGEVIDIO) {
                        FileUtils fileUtils = new FileUtils();
                        File tempvideofile = new File(MyContacts.TEMPVEDIO + "." + videotype);
                        fileUtils.copyFile(tempvideofile, new File(pVideoOut));// 拷贝文件
                        String path = tempvideofile.getAbsolutePath();
                        if (path.contains(".")) {
                            path = path.substring(0, path.lastIndexOf(".") - 1);
                        }

                        tempvideofile.delete();// 删除视频缓存
                    }

                    // Registers the finished file with the system media library before the success
                    // screen reads it.
                    SystemUtils systemUtils = new SystemUtils(context);
                    systemUtils.updateSystemSQL(pVideoOut);

                    // 并跳转到成功页面
                    myApplication.nowVideoinfo = new File(pVideoOut);
                    myApplication.haveNewVideoChange();// 更新 剪辑成功的App
                    Intent intent = new Intent(context, SuccessActivity.class);
                    // NEW_TASK is needed because context may not be an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    // Closes the editing screen so going back does not return to a finished edit.
                    activity.finish();// 删除当前页面

                    break;

                case 1:// 获取进度
                    if (progressTextView != null) {
                        // Appending "".trim() adds an empty string, so values is msg.obj as text;
                        // for "a,b,37" the part after the last comma gives "37%", and text with no
                        // comma is shown whole with "%" added.
                        String values = msg.obj + "".trim();
                        if (values.length() > 0) {
                            values = values.substring(values.lastIndexOf(",") + 1) + "%";
                            progressTextView.setText(values);
                        } else {
                            progressTextView.setText("0%");
                        }
                    }
                    break;
                case 3:// 视频合成音乐 UI
                    // Reached only after the audio cut in MergeMusic returned 0; the mix runs on a
                    // new thread so the Handler's thread is not blocked.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {

                            int result = LibFfmpeg.mergeAudio(pVideoIn,
                                    MyContacts.TEMPMUSIC, MyContacts.TEMPVEDIO + "." + videotype,
                                    videoVolume, audioVolume);

                            // This branch runs when ffmpeg refused the inputs. It only posts
                            // message 6. The poller is still stopped below, and a success is
                            // reported only for 0.
                            if (result == LibFfmpeg.REFUSED) {// 判断音频流正不正常
                                handler.obtainMessage(6).sendToTarget();
                            }

                            isgetProgress = false;
                            if (result == 0) {
                                Message msg = new Message();
                                msg.what = 0;
                                handler.sendMessage(msg);
                            }
                        }
                    }).start();

                    // The poller for a music merge starts here, not on Save, so it covers only the
                    // mixing step.
                    getProgressRunableThread();

                    break;

                case 4:
                    // The audio cut failed before any poller started, so only the popup needs
                    // closing.
                    ProgressPopupWindow.dismiss();
                    Toast.makeText(activity,
                            context.getString(R.string.notsupportaudio), Toast.LENGTH_LONG).show();
                    break;

                case 5:// 提示输入不符合要求
                    ProgressPopupWindow.dismiss();
                    Toast.makeText(activity,
                            context.getString(R.string.allinputmusthave), Toast.LENGTH_LONG).show();
                    break;

                case 6:// 提示音频流不正常
                    ProgressPopupWindow.dismiss();
                    Toast.makeText(activity,
                            context.getString(R.string.thevideomusthavetheaudiostream), Toast.LENGTH_LONG).show();
                    ;
                    break;

                case 7:// 提示剪辑失败
                    ProgressPopupWindow.dismiss();
                    Toast.makeText(activity,
                            context.getString(R.string.cutfailed), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * @function 合并音乐
     */
    public LibFfmpegSoUse(Context context, Activity activity,
                          String pAudioIn, String pStartTime, String pEndTime,
                          String pVideoIn, String videoVolume, String audioVolume) {
        this.myApplication = MyApplication.getIntance();
        this.context = context;
        this.activity = activity;
        this.pAudioIn = pAudioIn;
        this.pVideoIn = pVideoIn;
        this.starttime = pStartTime;
        // duration holds the end argument and is passed unchanged to the audio cut.
        this.duration = pEndTime;
        this.videoVolume = videoVolume;
        this.audioVolume = audioVolume;
        // The decor view exists once the activity has a window, so this constructor must be called
        // after the activity is set up.
        activityView = activity.getWindow().getDecorView();

        // edittype must be set before SaveFileDialog, which reads it to choose the extension and
        // later the edit.
        edittype = EditType.MERGEMUSIC;
        SaveFileDialog(activityView, context);

    }

    /**
     * @function Cut Video
     */

    public LibFfmpegSoUse(Context context, Activity activity,
                          String pVideoIn, String starttime, String duration) {
        this.myApplication = MyApplication.getIntance();
        this.activity = activity;
        this.context = context;
        this.pVideoIn = pVideoIn;
        this.starttime = starttime;
        this.duration = duration;
        activityView = activity.getWindow().getDecorView();
        // Set before SaveFileDialog so the extension comes from pVideoIn.
        edittype = EditType.CUT;
        SaveFileDialog(activityView, context);

    }

    /**
     * @function 合并多个视频
     */

    public LibFfmpegSoUse(Context context, Activity activity,
                          List<String> pMediaIns, View view) {
        this.myApplication = MyApplication.getIntance();
        this.context = context;
        this.activity = activity;
        this.pMediaIns = pMediaIns;
        activityView = activity.getWindow().getDecorView();
        // With no pVideoIn here, SaveFileDialog falls back to "mp4".
        edittype = EditType.MERGEVIDIO;
        SaveFileDialog(activityView, context);


    }

    /**
     * @function 剪切前准备
     */

    public void filePrepare(EditType editType) {

        // The directory comes from the edit type and the name from Save; for CUT with name
        // "clip.mp4" the path is CutVideoPath + "clip.mp4", as directory strings are joined
        // without adding a separator.
        switch (editType) {

            case CUT:// 剪切视频

                pVideoOut = myApplication.CutVideoPath + myApplication.tempFileName;
                break;

            case MERGEMUSIC:// 合并音频

                pVideoOut = myApplication.MergeMusicPath
                        + myApplication.tempFileName;
                break;

            case MERGEVIDIO:// 合并视频

                pVideoOut = myApplication.MergeVideoPath
                        + myApplication.tempFileName;
                break;
            default:
                break;
        }


        File file = new File(pVideoOut);
        // Creates an empty file only if none exists; an IOException is only printed and the edit
        // still goes on.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 通过视频类去更新系统媒体库
        SystemUtils systemUtils = new SystemUtils(context);
        // Tells the media library about the output path at once, before any data is written.
        systemUtils.updateSystemSQL(file.getPath());

    }

    /**
     * @function 保存文件提示框
     */
    public void SaveFileDialog(View parent, final Context context) {

        // 加载布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_savefilename, null);

        // The view and popup must take focus so the EditText can receive the soft keyboard.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 文件名输入框
        final EditText savefilename_edittext = (EditText) view
                .findViewById(R.id.savefilename_edittext);
        // 保存
        TextView savefilename_save = (TextView) view
                .findViewById(R.id.savefilename_save);
        TextView savefilename_type = (TextView) view
                .findViewById(R.id.savefilename_type);
        TextView savefilename_cancal = (TextView) view
                .findViewById(R.id.savefilename_cancal);// 取消

        if (edittype == EditType.MERGEMUSIC
                || edittype == EditType.CUT) { // 合并音频 或剪辑视频

            // For "/x/holiday.mov" the extension becomes "mov"; a name with no dot falls back to
            // "mp4".
            String path = new File(pVideoIn).getName();
            if (path.contains(".")) {
                videotype = path.substring(path.lastIndexOf(".") + 1);
                savefilename_type.setText(videotype);
            } else {
                videotype = "mp4";
                savefilename_type.setText(videotype);
            }
        } else {

            videotype = "mp4";
            savefilename_type.setText(videotype);

        }

        savefilename_cancal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        savefilename_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The trimmed text plus the extension, e.g. "trip" and "mp4" give "trip.mp4"; an
                // empty field gives ".mp4".
                myApplication.tempFileName = savefilename_edittext.getText()
                        .toString().trim() + "." + videotype;

                Thread thread=null;
                // Must run before the duplicate check, as it sets pVideoOut.
                filePrepare(edittype);// 文件准备
                // 判断是否有重复文件
                if (pVideoIn == null || pVideoIn.isEmpty()) { // 合成视频多个视频

                    for (int i = 0; i < pMediaIns.size(); i++) {
                        if (pMediaIns.get(i).equals(pVideoOut)) {
                            Toast.makeText(
                                    activity,
                                    activity.getString(R.string.isexistpleaserename),
                                    Toast.LENGTH_SHORT).show();
                            // Returning leaves the name popup open so another name can be typed.
                            return;
                        }
                    }

                } else {// 单个视频编辑

                    if (pVideoIn.equals(pVideoOut)) {
                        Toast.makeText(
                                activity,
                                activity.getString(R.string.isexistpleaserename),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // The name popup closes only after the name passes the check.
                popupWindow.dismiss(); // 关闭 输入框
                PopupwindowManager popupwindowManager = new PopupwindowManager(
                        context);// 提示剪辑界面

                switch (edittype) {
                    case CUT: {// 剪辑视频
                        // The cut and its poller start before the progress popup is built, so
                        // early progress messages may find progressTextView still null and are
                        // then skipped.
                        thread = VideoCut(pVideoIn, pVideoOut, starttime,duration);// 开启剪切线程
                        List<Object> list = popupwindowManager.ProgressHandler(thread,
                                activityView);
                        // The popup is kept for message 7 to dismiss, as messages 4, 5 and 6 do
                        // for the merges.
                        progressTextView = (TextView) list.get(0);
                        ProgressPopupWindow = (PopupWindow) list.get(1);
                    }
                    break;

                    case MERGEMUSIC: {// 合并视频与音频
                        // thread is still null here; MergeMusic assigns only its own parameter, so
                        // this local variable does not change.
                        List<Object> list = popupwindowManager.ProgressHandler(thread,
                                activityView);
                        progressTextView = (TextView) list.get(0);
                        ProgressPopupWindow = (PopupWindow) list.get(1);

                        // Called after the popup fields are set, so a quick failure in message 4
                        // finds ProgressPopupWindow set.
                        MergeMusic(thread, pAudioIn, starttime, duration);
                    }
                    break;

                    case MERGEVIDIO: {// 合并多个视频

                        // videotype is "mp4" in this mode, so the temp output is the TEMPVEDIO
                        // name plus ".mp4".
                        thread = MergeVideo(videotype);// 开启合并线程
                        List<Object> list = popupwindowManager.ProgressHandler(thread,
                                activityView);
                        progressTextView = (TextView) list.get(0);
                        ProgressPopupWindow = (PopupWindow) list.get(1);
                    }
                    break;

                    default:
                        break;
                }

            }
        });

        // 设置popupWindow
        popupWindow.setFocusable(true);
        // 点击外部不可取消 popupWindow
        popupWindow.setOutsideTouchable(false);
        // 设置背景Drawable
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置完后真正弹出PopupWindow
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Shown centred over the activity's decor view; dismissal is left to Cancel and Save,
        // since outside touches are off.
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * @function 合并视频
     */
    public Thread MergeVideo(final String videotype) {
        Thread mthread = new Thread(new Runnable() {

            @Override
            public void run() {

                // The native concat takes an array, so the list is copied in order; the input
                // order is the join order.
                String[] pmediapaths = new String[pMediaIns.size()];
                for (int i = 0; i < pMediaIns.size(); i++) {// 通过集合传递数据进到数组中

                    pmediapaths[i] = pMediaIns.get(i);

                }

                // Writes to the temp file; message 0 later copies it to pVideoOut.
                int result = LibFfmpeg.concat(pmediapaths, MyContacts.TEMPVEDIO+"."+videotype,  "10");// 合并视频文件

                // Cleared before success is posted, so the poller stops while the Handler is
                // finishing.
                isgetProgress = false;
                if (result == 0) {
                    Message msg = new Message();
                    msg.what = 0;
                    // The join list is cleared on the worker thread before message 0 is sent.
                    myApplication.mergeVideolist.clear(); // 合并视频清空 播放列表
                    handler.sendMessage(msg);
                }
                // A result of REFUSED posts message 5. Any other non-zero result posts nothing.
                if (result == LibFfmpeg.REFUSED) {// 输入不符合要求时提示并退出 合并视频界面
                    handler.obtainMessage(5).sendToTarget();
                }
            }
        });

        mthread.start();
        getProgressRunableThread();
        return mthread;
    }

    /**
     * @function 合并音乐
     */

    public void MergeMusic(Thread thread, final String pAudioIn,
                           final String pStartTime, final String pEndTime) {

        // Runs only the audio cut into TEMPMUSIC; the mix itself is started from message 3.
        thread = new Thread(new Runnable() {

            @Override
            public void run() {

                int cutresult = LibFfmpeg.cut(pAudioIn,
                        MyContacts.TEMPMUSIC, pStartTime,
                        pEndTime);// 剪切音频

                // Only 0 moves on to mixing; any other result is reported as message 4.
                if (cutresult == 0) { // 音频剪切完成 进行合成
                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);
                } else {
                    Message.obtain(handler, 4).sendToTarget();
                }

            }
        });

        thread.start();
    }

    /**
     * @function 视频剪辑
     */
    public Thread VideoCut(final String nowpath, final String newpath,
                           final String starttime, final String duration) {

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                // Cuts straight into the final path, unlike the merges, which use temp files.
                int result = LibFfmpeg.cutWithCodec(nowpath, newpath, starttime,
                        duration);

                // The poller is stopped whatever the result. Only 0 leads to the success screen;
                // any other result closes the progress popup with a message.
                isgetProgress = false;

                if (result == 0) {

                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);

                } else {
                    handler.obtainMessage(7).sendToTarget();
                }
            }
        });

        thread.start();
        getProgressRunableThread();
        return thread;
    }

    /**
     * @function 获取进度
     */
    public void getProgressRunableThread() {

        // Each call starts a new thread running the same Runnable, so all running pollers stop on
        // the same flag.
        new Thread(getProgressRunnable).start();
    }

    /**
     * Picks both the output directory in filePrepare and which worker Save starts.
     */
    public static enum EditType {
        CUT, // 剪切
        MERGEMUSIC, // 合并音频
        MERGEVIDIO // 合并视频
    }

}
