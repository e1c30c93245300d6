/*
 * Lets the user cut a range out of a chosen music track, preview it against the current video with
 * an adjustable video/music volume split, and then start the ffmpeg merge. The video plays in
 * myApplication.mediaPlayer on the surface view, and the music plays in the MediaPlayer of a bound
 * MusicService, which stays null until the binding connects. The range bar sets seekbar_min and
 * seekbar_max in milliseconds. Video progress is mapped onto the music as seekbar_min plus the
 * video position, so both players advance together through the cut. A polling thread and the
 * handler keep the labels and the music marker current, while RealProgressBar starts or pauses the
 * music around the range end.
 */
package com.dorvatec.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvatec.commom.Common;
import com.dorvatec.commom.MyContacts;
import com.dorvatec.so.use.LibFfmpegSoUse;
import com.dorvatec.widgets.MusicRangeSeekBar;
import com.videoedit.service.music.MusicService;

import fastjianlibrary.tool.StringUtils;
import fastjianlibrary.tool.WindowUtils;

import media.video.editor.R;

public class MergeMusicActivity extends BaseActivity implements
        SurfaceHolder.Callback {
    private LinearLayout mergemusic_layout_addseekbar;
    /**
     * Formatted end time of the cut range, written only when the range bar changes.
     */
    String alltime;

    private TextView videoVolum;
    private TextView musicVolum;

    private SeekBar mergemusic_videoplay_seekbar;
    private ImageView mergemusic_change;

    private ImageView baseedit_playorpause;

    /**
     * Milliseconds of music per pixel of the range bar, set in initMusicCutSeekBar and used to
     * turn a music position into the marker's left padding.
     */
    private float everPointInWindow = 0;

    private TextView mergemusic_video_nowtime;
    private TextView mergemusic_video_alltime;

    private TextView mergemusic_nowtime;

    private TextView mergemusic_playnow;

    private ImageView mergemusic_sure;
    /**
     * 拖动条开始位置的时间
     */
    String nowtime = "00:00:00";

    private TextView mergemusic_alltime;

    private SurfaceView baseedit_surfaceview;
    private SurfaceHolder surfaceHolder;
    private SeekBar volumn_seekbar;

    /**
     * End of the cut range in ms; it starts as the full track length, so before any drag the range
     * is the whole track.
     */
    private int seekbar_max = 0;
    /**
     * Start of the cut range in ms, added to video progress to find the matching music position.
     */
    private int seekbar_min = 0;
    /**
     * Index into myApplication.musiclist of the chosen track, also used for the merge source path.
     */
    int position;

    private MusicRangeSeekBar<Integer> musicseekBar;
    /**
     * Static handle to the live instance, cleared in onDestroy only if it still points at this
     * one.
     */
    public static MergeMusicActivity mergemusicactivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mergemusicactivity = this;
        //取出所选择的是哪个音乐
        position = getIntent().getIntExtra(MyContacts.MergeMusicFLAG, 0);
        // Without the extra the index defaults to 0, so the first track in the list is used.
        myApplication.nowMusic = myApplication.musiclist.get(position);
        setContentView(R.layout.mergemusic_activity);


        mergemusic_surfaceview_toplayout = (FrameLayout) findViewById(R.id.mergemusic_surfaceview_toplayout);
        mergemusic_seekbar_thumbs = (ImageView) findViewById(R.id.mergemusic_seekbar_thumbs);
        mergemusic_layout_addseekbar = (LinearLayout) findViewById(R.id.mergemusic_layout_addseekbar);


        mergemusic_video_alltime = (TextView) findViewById(R.id.mergemusic_video_alltime);
        mergemusic_video_nowtime = (TextView) findViewById(R.id.mergemusic_video_nowtime);

        mergemusic_playnow = (TextView) findViewById(R.id.mergemusic_playnow);
        mergemusic_videoplay_seekbar = (SeekBar) findViewById(R.id.mergemusic_videoplay_seekbar);

        baseedit_surfaceview = (SurfaceView) findViewById(R.id.baseedit_surfaceview);// mediaplayer画面的显示界面
        baseedit_playorpause = (ImageView) findViewById(R.id.baseedit_playorpause);// 播放与停止的控制区域图标
        mergemusic_sure = (ImageView) findViewById(R.id.mergemusic_sure);
        mergemusic_change = (ImageView) findViewById(R.id.mergemusic_change);
        mergemusic_nowtime = (TextView) findViewById(R.id.mergemusic_music_nowtime);
        mergemusic_alltime = (TextView) findViewById(R.id.mergemusic_alltime);
        videoVolum = (TextView) findViewById(R.id.videoVolum);
        musicVolum = (TextView) findViewById(R.id.musicVolum);
        volumn_seekbar = (SeekBar) findViewById(R.id.volumn_seekbar);


        // 视频播放拖动条
        mergemusic_videoplay_seekbar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        if (fromUser) {
                            myApplication.mediaPlayer.seekTo(progress);
                            String values = StringUtils
                                    .secsToTime(""
                                            + myApplication.mediaPlayer.getCurrentPosition());

                            mergemusic_video_nowtime.setText(values);


                            // Length of the cut range. For example, with a range of 30000 to 90000
                            // this is 60000, so video progress 20000 seeks the music to 50000,
                            // while progress 70000 pauses it because the cut has run out.
                            int musicallprogress = seekbar_max - seekbar_min;
                            if (progress > musicallprogress) {
                                // 如果进度超过这段剪切的音频部分,使bindservice 的音乐暂停
                                bindService.mediaPlayer.pause();
                            } else {
                                bindService.mediaPlayer.seekTo(seekbar_min
                                        + progress);
                            }

                            int musicvalues = bindService.mediaPlayer
                                    .getCurrentPosition();

                            nowtime = StringUtils.secsToTime("" + musicvalues);
                            mergemusic_playnow.setText(nowtime);

                            // The marker gets the mapped music position even past the range, where
                            // RealProgressBar keeps the music paused.
                            RealProgressBar(seekbar_min + progress);

                        }

                    }
                });

        initSurfaceView();
        startBinderService();
        initMusicCutSeekBar();

        /*
         * 对播放器播放的点击事件进行处理
		 */
        baseedit_playorpause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The music is toggled only when its position is still before the range end; the
                // video is toggled separately below, and each branch flips its own player from
                // that player's own state.
                if (bindService != null
                        && bindService.mediaPlayer
                        .getCurrentPosition() < seekbar_max)//如果剪切部分在seekbar范围内
                {
                    if (bindService.mediaPlayer.isPlaying()) {
                        bindService.mediaPlayer.pause();
                        myApplication.handler.removeCallbacks(showorhintRunnale);
                        baseedit_playorpause
                                .setImageResource(R.drawable.play_icon);
                    } else {
                        bindService.mediaPlayer.start();
                        // While playing, the button hides itself after
                        // MyContacts.playbuttondimissTime; pausing cancels that so it stays on
                        // screen.
                        myApplication.handler.postDelayed(showorhintRunnale,
                                MyContacts.playbuttondimissTime);
                        baseedit_playorpause
                                .setImageResource(R.drawable.pause_icon);
                    }
                }

                if (myApplication.mediaPlayer != null) {

                    if (myApplication.mediaPlayer.isPlaying()) {
                        myApplication.mediaPlayer.pause();
                        myApplication.handler.removeCallbacks(showorhintRunnale);
                        baseedit_playorpause
                                .setImageResource(R.drawable.play_icon);
                    } else {
                        myApplication.mediaPlayer.start();
                        myApplication.handler.postDelayed(showorhintRunnale, MyContacts.playbuttondimissTime);
                        baseedit_playorpause
                                .setImageResource(R.drawable.pause_icon);
                        // Each video start hands the handler to Common.sendProgress again.
                        seekbarchange();
                    }
                }

            }
        });

        mergemusic_change.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(MergeMusicActivity.this,
                        SelectMergeMusicActivity.class));
            }
        });
        //音量调节条的监听器
        volumn_seekbar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {

                        // The bar value is the video's share in percent and the rest goes to the
                        // music; for example progress 70 shows 70% and 30%, and Common.getVolumn
                        // turns the pair into the two player volumes.
                        videoVolum.setText(progress + "%");

                        musicVolum.setText((100 - progress) + "%");

                        double[] result = Common.getVolumn(progress,
                                100 - progress);

                        if (myApplication.mediaPlayer != null) {
                            // The double is passed through its string form to get the float that
                            // setVolume needs.
                            float mediaVolum = Float.valueOf("" + result[0]);
                            myApplication.mediaPlayer.setVolume(mediaVolum,
                                    mediaVolum
                            );
                        }
                        if (bindService != null && bindService.mediaPlayer != null) {
                            float musicVolum = Float.valueOf("" + result[1]);
                            bindService.mediaPlayer.setVolume(musicVolum,
                                    musicVolum);
                        }

                    }

                });

        mergemusic_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //读取音乐与视频融合的音量

                AdManager.showAd(MergeMusicActivity.this, new AdManager.AdShowListener() {
                    // The merge starts whenever the ad flow reports it is finished, whatever
                    // statusCode it passes.
                    @Override
                    public void showFinish(int statusCode) {
                        // 启动音视频合成

                        double[] result = Common.getVolumn(volumn_seekbar.getProgress(), 100 - volumn_seekbar.getProgress());

                        // The cut start and end are passed as the displayed label text, so those
                        // labels must keep the secsToTime format and match seekbar_min and
                        // seekbar_max.
                        new LibFfmpegSoUse(MergeMusicActivity.this, MergeMusicActivity.this, myApplication.musiclist.get(position).getPath(),
                                "" + mergemusic_nowtime.getText().toString().trim(),
                                "" + mergemusic_alltime.getText().toString().trim(), myApplication.nowVideoinfo.getPath(), "" + result[0], "" + result[1]);

                    }
                });


            }
        });


    }

    /**
     * Hides the play/pause button; posted with a delay by the surface tap and the play click, and
     * removed when playback pauses.
     */
    Runnable showorhintRunnale = new Runnable() {
        public void run() {
            baseedit_playorpause.setVisibility(View.GONE);
        }
    };
    private ImageView mergemusic_seekbar_thumbs;
    FrameLayout mergemusic_surfaceview_toplayout;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the music player if needed and drops the service binding before the instance is
        // gone.
        unbind();
        // A newer instance may already have replaced the static handle, so it is cleared only when
        // it still refers to this one.
        if (mergemusicactivity == this) {
            mergemusicactivity = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Whichever player is playing is paused. The icon is then left visible as "play" for the
        // return.
        if (bindService != null)
            if (bindService.mediaPlayer.isPlaying() || myApplication.mediaPlayer.isPlaying()) {
                if (bindService.mediaPlayer.isPlaying()) {
                    bindService.mediaPlayer.pause();
                }
                myApplication.mediaPlayer.pause();
                baseedit_playorpause.setImageResource(R.drawable.play_icon);
                baseedit_playorpause.setVisibility(View.VISIBLE);
            }
    }

    /**
     * The music player is released and nulled only if it is playing at that moment; the binding is
     * dropped in every case.
     */
    public void unbind() {
        if (bindService != null && bindService.mediaPlayer.isPlaying()) {
            bindService.mediaPlayer.pause();
            bindService.mediaPlayer.release();
            bindService.mediaPlayer = null;
        }

        unbindService(serviceConnection);

    }


    /**
     * Music service found through the binder; null until onServiceConnected runs.
     */
    public MusicService bindService;

    // 启动服务

    private void startBinderService() {
        Intent intent = new Intent(this, MusicService.class);
        // bindService stays null until onServiceConnected runs, so early callers must check it.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        // Every 500 ms, while the music plays, this posts message 2 so the handler updates the
        // music marker on the main thread. An interrupt is only logged, and polling goes on until
        // the screen is destroyed.
        new Thread(new Runnable() {

            @Override
            public void run() {

                // isDestroyed stops the loop once the activity is torn down; the thread only posts
                // messages, and all view work happens in the handler.
                while (!isDestroyed()) {
                    try {
                        if (bindService != null)
                            if (bindService.mediaPlayer.isPlaying()) {
                                Message.obtain(hander, 2).sendToTarget();
                            }

                        Thread.sleep(500);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();
    }

    /**
     * 配置和绑定服务的对象
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        // 主动去获取服务对象
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only for a binder from a service in the same process, where MyBinder
            // can hand back the service object.
            MusicService.MyBinder binder = (MusicService.MyBinder) service;
            bindService = binder.getService();
        }
    };

    /**
     * Created on the main thread, so it uses that thread's looper and may touch views. Message 1
     * refreshes the video bar and time, and message 2 refreshes the music marker and time.
     */
    private Handler hander = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    int values = myApplication.mediaPlayer.getCurrentPosition();
                    mergemusic_videoplay_seekbar.setProgress(values);
                    mergemusic_video_nowtime.setText("" + StringUtils.secsToTime("" + values));
                    break;
                case 2:
                    // 如果是音频
                    int musicvalues = 0;
                    musicvalues = bindService.mediaPlayer.getCurrentPosition();
                    RealProgressBar(musicvalues);
                    nowtime = StringUtils.secsToTime("" + musicvalues);
                    mergemusic_playnow.setText(nowtime);
                    break;
            }
        }
    };

    private void initSurfaceView() {
        // The view is looked up again here and its holder registered, so surfaceCreated drives the
        // player setup once the surface exists.
        baseedit_surfaceview = (SurfaceView) findViewById(R.id.baseedit_surfaceview);
        surfaceHolder = baseedit_surfaceview.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // 监听视频的画面点击事件



        baseedit_surfaceview.setOnClickListener(new View.OnClickListener() {

            // A tap on the video only shows the button and schedules its hiding; it does not
            // change playback.
            @Override
            public void onClick(View v) {
                // 显示执行操作
                baseedit_playorpause.setVisibility(View.VISIBLE);
                // 一段时间后，进行隐藏
                myApplication.handler.postDelayed(showorhintRunnale, MyContacts.playbuttondimissTime);

            }
        });
    }

    private void initMusicCutSeekBar() {

        mergemusic_alltime.setText(StringUtils.secsToTime(""
                + myApplication.musiclist.get(position).getTime()));

        // The range bar spans 0 to the track length, so its values and seekbar_max are both music
        // positions in ms.
        seekbar_max = Integer.valueOf(myApplication.musiclist.get(position)
                .getTime());
        // 范围剪切seekbar
        musicseekBar = new MusicRangeSeekBar<Integer>(0, seekbar_max, this);

        // Milliseconds per pixel of the range bar. The bar is taken as screen width minus 24 dp.
        // For example, 180000 ms over 1080 - 72 = 1008 px gives 178.57.
        everPointInWindow = musicseekBar
                .getAbsoluteMaxValue()
                / (float) (myApplication.ScreenWidth
                - WindowUtils.dip2px(this, 24));

        musicseekBar
                .setOnRangeSeekBarChangeListener(new MusicRangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
                    @Override
                    public void onRangeSeekBarValuesChanged(
                            MusicRangeSeekBar<?> bar, Integer minValue,
                            Integer maxValue) {
                        // handle changed range values
                        useronChange(minValue, maxValue);
                        // Any range change rewinds the video to 0, so preview restarts from the
                        // cut start, which useronChange has just made the music position.
                        setSeekBarAndNowTime(0);
                        baseedit_playorpause.setVisibility(View.VISIBLE);
                    }
                });
        // With notify-while-dragging on, useronChange runs many times during one drag, seeking the
        // music and pausing both players each time.
        musicseekBar.setNotifyWhileDragging(true);
        mergemusic_layout_addseekbar.addView(musicseekBar);
    }

    /**
     * Stores the new cut and puts the music at its start, then updates the three music labels and
     * pauses both players. It assumes the service is already bound.
     */
    public void useronChange(int minValue, int maxValue) {
        // 定义好剪切的最大和最小值
        seekbar_max = maxValue;
        seekbar_min = minValue;
        bindService.mediaPlayer.seekTo(minValue);

        RealProgressBar(minValue);

        nowtime = StringUtils.secsToTime("" + minValue);

        alltime = StringUtils.secsToTime("" + maxValue);
        mergemusic_nowtime.setText(nowtime);
        mergemusic_playnow.setText(nowtime);
        mergemusic_alltime.setText(alltime);
        VedioPause();

    }

    /**
     * Removing the pending hide keeps the button visible with the play icon after a pause.
     */
    private void VedioPause() {
        myApplication.handler.removeCallbacks(showorhintRunnale);
        if (myApplication.mediaPlayer.isPlaying()) {
            myApplication.mediaPlayer.pause();
        }

        if (bindService.mediaPlayer.isPlaying()) {
            bindService.mediaPlayer.pause();
        }

        baseedit_playorpause.setImageResource(R.drawable.play_icon);
    }

    /**
     * Takes a music position in ms. Below 500 ms before the range end it moves the marker and, if
     * the video is playing but the music is not, restarts the music; from there on it pauses the
     * music, so the preview stops just short of the cut end.
     */
    private void RealProgressBar(int progress) {
        if (progress < seekbar_max - 500)//使音乐在结尾前停止播放
        {
            // For example, 90000 ms at 178.57 ms per pixel gives a left padding of 504 px for the
            // marker image.
            int position = (int) (progress / everPointInWindow);

            mergemusic_seekbar_thumbs.setPadding(position,
                    mergemusic_seekbar_thumbs.getPaddingTop(),
                    mergemusic_seekbar_thumbs.getPaddingRight(),
                    mergemusic_seekbar_thumbs.getPaddingBottom());


            if (bindService.mediaPlayer != null
                    && !bindService.mediaPlayer.isPlaying()) {
                if (myApplication.mediaPlayer.isPlaying()) {
                    bindService.mediaPlayer.start();
                }
            }
        } else {// 否则实时音乐播放控制的文件进行暂停
            if (bindService.mediaPlayer != null
                    && bindService.mediaPlayer.isPlaying()) {
                bindService.mediaPlayer.pause();
            }
        }

    }

    /**
     * Setting the progress from code reports fromUser as false, so the video bar listener does not
     * seek the music again.
     */
    public void setSeekBarAndNowTime(int currentPosition) {
        myApplication.mediaPlayer.seekTo(currentPosition);

        mergemusic_videoplay_seekbar.setProgress(currentPosition);
        mergemusic_video_nowtime.setText(StringUtils.secsToTime(""
                + currentPosition));
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // Setting the volume bar here fires its listener, so both players start at an even 50/50
        // split; the music only if its service is bound by now.
        volumn_seekbar.setProgress(50);
        // 进行视频播放初始化，显示第一帧图片
        mergemusic_videoplay_seekbar.setProgress(0);
        mergemusic_video_nowtime.setText("00:00:00");

        // The video player is prepared here because it needs a live surface; the calls below use
        // its duration and listener, so they must come after it.
        myApplication.initMediaplayer(surfaceHolder);

        // The marker goes back to the left edge to match the music reset to 0.
        mergemusic_seekbar_thumbs.setPadding(0,
                mergemusic_seekbar_thumbs.getPaddingTop(),
                mergemusic_seekbar_thumbs.getPaddingRight(),
                mergemusic_seekbar_thumbs.getPaddingBottom());

        if (bindService != null) {
            if (bindService.mediaPlayer != null)
                bindService.mediaPlayer.seekTo(0);
        }
        // At the end of the video the button shows play, the video returns to 0 and the music goes
        // back to the cut start, paused, ready for another preview.
        myApplication.mediaPlayer
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        baseedit_playorpause.setVisibility(View.VISIBLE);

                        baseedit_playorpause
                                .setImageResource(R.drawable.play_icon);

                        mergemusic_videoplay_seekbar.setProgress(0);
                        // 使视频停在初始位置
                        myApplication.mediaPlayer.seekTo(0);

                        if (bindService.mediaPlayer != null) {
                            if (bindService.mediaPlayer.isPlaying())
                                bindService.mediaPlayer.pause();
                            bindService.mediaPlayer.seekTo(seekbar_min);
                        }
                    }
                });



        // Asks Common.sendProgress to work with the handler for the video progress updates.
        seekbarchange();

        mergemusic_video_alltime.setText(""
                + StringUtils.secsToTime(""
                + myApplication.mediaPlayer.getDuration()));

        // 设置拖动条的最大值
        mergemusic_videoplay_seekbar.setMax(myApplication.mediaPlayer
                .getDuration());
        // Sizes the surface inside its top layout to fit the video's dimensions.
        new Common().adjustVideoWH(mergemusic_surfaceview_toplayout,baseedit_surfaceview, myApplication.mediaPlayer);
    }

    public void seekbarchange() {

        // A new Common is made on each call, including every video start from the play button.
        Common common = new Common();
        common.sendProgress(hander);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * The public (View) signature is the form a layout onClick attribute calls; finishing leads to
     * onDestroy, which unbinds the music service.
     */
    public void cancal(View v) {
        finish();
    }


}
