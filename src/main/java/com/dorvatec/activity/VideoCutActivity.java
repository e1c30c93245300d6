/*
 * Lets the user pick a start and end time on a range seek bar over a video playing in a
 * SurfaceView, then passes the file, the start and the length in seconds to LibFfmpegSoUse.
 * surfaceCreated prepares the shared mediaPlayer, builds a CutRangeSeekBar from 0 to the duration
 * in milliseconds and works out how many milliseconds one pixel of the track stands for. While the
 * video plays, Common.sendProgress feeds what-1 messages to hander, which moves the playback thumb
 * and time label, and near the range end resets to the range start and pauses. Every range change
 * goes through useronChange, which stores seekbar_min and seekbar_max, seeks and pauses.
 */
package com.dorvatec.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvatec.commom.Common;
import com.dorvatec.commom.MyContacts;
import com.dorvatec.commom.PopupwindowManager;
import com.dorvatec.so.use.LibFfmpegSoUse;
import com.dorvatec.widgets.CutRangeSeekBar;

import fastjianlibrary.tool.StringUtils;
import fastjianlibrary.tool.WindowUtils;

import media.video.editor.R;

public class VideoCutActivity extends BaseActivity implements SurfaceHolder.Callback{

    /**
     * Holds the most recently created instance; it is set in onCreate and cleared in onDestroy.
     */
    public static VideoCutActivity videoCutActivity=null;
    FrameLayout videocut_surfaceview_toplayout;
    private ImageView baseedit_playorpause;
    private SurfaceView baseedit_surfaceview;
    /**
     * Formatted end of the chosen range, set in surfaceCreated and useronChange.
     */
    String alltime;

    /**
     * Formatted current position, or the range start after a range change.
     */
    String nowtime="00:00:00";
    ImageView videocut_seekbar_thumbs;
    LinearLayout videocut_seekbarlayout;
    private SurfaceHolder surfaceHolder;
    /**
     * Milliseconds per pixel of the seek-bar track; it is zero until surfaceCreated sets it.
     */
    private float everPointInWindow=0;
    private CutRangeSeekBar<Integer> seekBar;
    /**
     * Both bounds are in milliseconds; seekbar_max becomes the full duration in surfaceCreated.
     */
    private int seekbar_max=0;      //进度条最大值
    private int seekbar_min=0;          //进度条最小值
    TextView cut_alltime;
    TextView cut_nowtime;
    TextView play_nowtime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videocut_activity);
        videoCutActivity=this;
        videocut_surfaceview_toplayout= (FrameLayout)findViewById(R.id.videocut_surfaceview_toplayout);
        baseedit_playorpause= (ImageView)findViewById(R.id.baseedit_playorpause);
        baseedit_surfaceview= (SurfaceView)findViewById(R.id.baseedit_surfaceview);
        cut_alltime= (TextView)findViewById(R.id.cut_alltime);
        cut_nowtime= (TextView)findViewById(R.id.cut_nowtime);
        play_nowtime= (TextView) findViewById(R.id.play_nowtime);
        videocut_seekbar_thumbs= (ImageView)findViewById(R.id.videocut_seekbar_thumbs);
        videocut_seekbarlayout= (LinearLayout)findViewById(R.id.videocut_seekbarlayout);
      findViewById(R.id.videocut_selectcuttime).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              myApplication.mediaPlayer.pause();
              baseedit_playorpause.setImageResource(R.drawable.play_icon);
              // Playback is paused before the popup opens. The video's whole length is passed as
              // a millisecond string.
              selectTime(v, nowtime, alltime, seekBar.getAbsoluteMaxValue() + "");
          }
      });
        initSurfaceView();
        baseedit_playorpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting playback shows the thumb, schedules hiding of the play button after
                // MyContacts.playbuttondimissTime and starts progress messages through
                // seekbarchange.
                if (myApplication.mediaPlayer.isPlaying()){
                    VedioPause();
                }else {
                    videocut_seekbar_thumbs.setVisibility(View.VISIBLE);
                    myApplication.mediaPlayer.start();
                    myApplication.handler.postDelayed(showorhintRunnale, MyContacts.playbuttondimissTime);
                    baseedit_playorpause.setImageResource(R.drawable.pause_icon);
                    seekbarchange();
                }

            }
        });
    }



    /**
     * Called by the seek-bar listener and by hander when playback reaches the range end; it seeks
     * to minValue, draws the thumb at that point, sets both current-time labels to the start and
     * the end label to maxValue, then pauses.
     */
    public void useronChange(int minValue, int maxValue) {
        seekbar_max=maxValue;
        seekbar_min=minValue;
        myApplication.mediaPlayer.seekTo(minValue);
        videocut_seekbar_thumbs.setVisibility(View.GONE);
        RealProgressBar(minValue);
        nowtime= StringUtils.secsToTime(minValue+"");
        alltime= StringUtils.secsToTime(maxValue+"");
        cut_nowtime.setText(nowtime);
        play_nowtime.setText(nowtime);
        cut_alltime.setText(alltime);
        VedioPause();
    }




    private void VedioPause() {
        // The pending hide is cancelled, so the play button stays visible while paused.
        myApplication.handler.removeCallbacks(showorhintRunnale);
        if (myApplication.mediaPlayer.isPlaying()){
            myApplication.mediaPlayer.pause();
        }
        baseedit_playorpause.setVisibility(View.VISIBLE);
        baseedit_playorpause.setImageResource(R.drawable.play_icon);
    }

    public void videocut_sure(View view) {
        //插屏广告
        AdManager.showAd(VideoCutActivity.this, new AdManager.AdShowListener() {
            @Override
            public void showFinish(int status) {

                // Milliseconds become second strings, e.g. a range of 10000 to 40000 ms gives
                // start "10.0" and length "30.0".
                new LibFfmpegSoUse(VideoCutActivity.this, VideoCutActivity.this, myApplication.nowVideoinfo.getPath(), seekbar_min / 1000.0 + "", (seekbar_max - seekbar_min) / 1000.0 + "");
            }
        });

    }

    public void seekbarchange() { //更改进度条

        // hander is given to Common.sendProgress, and its what-1 messages drive the thumb and time
        // label.
        new Common().sendProgress(hander);
    }
    private void initSurfaceView() {
        baseedit_surfaceview = (SurfaceView) findViewById(R.id.baseedit_surfaceview);
        surfaceHolder = baseedit_surfaceview.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(surfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Tapping the video shows the play button and schedules it to hide again.
        baseedit_surfaceview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseedit_playorpause.setVisibility(View.VISIBLE);
                myApplication.handler.postDelayed(showorhintRunnale, MyContacts.playbuttondimissTime);
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The player is set up with this surface, so everything that needs the duration, including
        // the seek bar, is built here rather than in onCreate.
        myApplication.initMediaplayer(surfaceHolder);
        seekbar_max= myApplication.mediaPlayer.getDuration();
        seekBar = new CutRangeSeekBar<Integer>( 0, myApplication.mediaPlayer.getDuration(), this);
        // Duration over track width, which is the screen minus 12 dp on each side. E.g. 60000 ms
        // over 1080 − 72 px = 59.5 ms per pixel.
        everPointInWindow=  seekBar.getAbsoluteMaxValue()/(float)(myApplication.ScreenWidth -WindowUtils.dip2px(this,12)*2);
        seekBar.setOnRangeSeekBarChangeListener(new CutRangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(CutRangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                useronChange(minValue, maxValue);
            }
        });
        seekBar.setNotifyWhileDragging(true);
        // Earlier views are removed first, so a recreated surface does not add a second seek bar.
        videocut_seekbarlayout.removeAllViews();
        videocut_seekbarlayout.addView(seekBar, 0);
        alltime= StringUtils.secsToTime(myApplication.mediaPlayer.getDuration()+"");
        cut_alltime.setText(alltime);
        // The container, the surface and the player are passed to adjustVideoWH together.
        new Common().adjustVideoWH( videocut_surfaceview_toplayout,baseedit_surfaceview, myApplication.mediaPlayer);
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }




    /**
     * Hides the play button; posted with a delay and cancelled by VedioPause.
     */
    Runnable showorhintRunnale = new Runnable() {
        @Override
        public void run() {
            baseedit_playorpause.setVisibility(View.GONE);
        }
    };


    private Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Returns early while the shared player is null.
                if (myApplication.mediaPlayer == null) {
                    return;
                }
                int currentPosition = myApplication.mediaPlayer.getCurrentPosition();
                // The range end is treated as reached 500 ms early, e.g. with a range end of 40000
                // a position of 39600 resets to the start and pauses.
                if (currentPosition >= seekbar_max-500) {
                    useronChange(seekbar_min, seekbar_max);
                }else {
                    RealProgressBar(currentPosition);
                    nowtime= StringUtils.secsToTime(currentPosition+"");
                    play_nowtime.setText(nowtime);
                }
            }
        }
    };

    private void RealProgressBar(int index) {
        // The thumb is moved by its left padding, e.g. 30000 ms / 59.5 = 504 px.
        videocut_seekbar_thumbs.setPadding((int)(index/everPointInWindow),videocut_seekbar_thumbs.getPaddingTop(),videocut_seekbar_thumbs.getPaddingRight(),videocut_seekbar_thumbs.getPaddingBottom());
    }

    public void cancal(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only clears the static field if it still points at this instance, so an instance created
        // later is not lost.
        if (videoCutActivity == this) {
            videoCutActivity = null;
        }
    }
    /**
     * 选择裁剪时间
     *
     * @param nowTime   当前时间
     * @param allTime   总时间
     * @param nowValues 视频总时长的毫秒数
     */
    private void selectTime(View view, String nowTime, String allTime,
                            String nowValues) {
        // The popup gets the seek bar itself along with the two time strings and the total
        // duration in milliseconds.
        PopupwindowManager popupwindowManager=new PopupwindowManager(this);
        popupwindowManager.SelectTime(view,nowTime,allTime,nowValues,seekBar);
    }
}
