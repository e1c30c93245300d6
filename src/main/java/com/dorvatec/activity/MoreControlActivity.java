/*
 * Hosts the edit menu shown over a video preview. The shared application media player draws into
 * this screen's SurfaceView once the surface exists, and a seek bar and two time labels follow it.
 * Playback state lives on myApplication, so the player, its handler and the selected task are
 * shared with the screens this one opens. Progress reaches the local handler as what=1 messages
 * after seekbarchange hands that handler to Common.sendProgress, and the user's drags seek the
 * player back. Each option button either closes this screen, opens another editor and finishes
 * this one, or clears the stack down to MainActivity.
 */
package com.dorvatec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import fastjianlibrary.tool.StringUtils;

import media.video.editor.R;

public class MoreControlActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {
    private SurfaceView baseedit_surfaceview;
    private SurfaceHolder surfaceHolder;
    //控制界面
    public TextView baseedit_nowtime, baseedit_alltime;
    private ImageView baseedit_playorpause;
    private SeekBar baseedit_seekbar;
    //更多
    LinearLayout morecontrol_changevideo, morecontrol_cut, morecontrol_printscreen, morecontrol_mergevideo, morecontrol_mergemusic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.morecontrol_activity);
        initView();
    }

    /**
     * Container of the preview surface; surfaceCreated passes it to Common.adjustVideoWH together
     * with the surface and the player.
     */
    FrameLayout morecontrol_surfaceview_toplayout;

    private void initView() {
        morecontrol_surfaceview_toplayout= (FrameLayout) findViewById(R.id.morecontrol_surfaceview_toplayout);
        baseedit_nowtime = (TextView) findViewById(R.id.baseedit_nowtime);
        baseedit_alltime = (TextView) findViewById(R.id.baseedit_alltime);
        baseedit_playorpause = (ImageView) findViewById(R.id.baseedit_playorpause);
        baseedit_seekbar = (SeekBar) findViewById(R.id.baseedit_seekbar);

        morecontrol_changevideo = (LinearLayout) findViewById(R.id.morecontrol_changevideo);
        morecontrol_cut = (LinearLayout) findViewById(R.id.morecontrol_cut);
        morecontrol_printscreen = (LinearLayout) findViewById(R.id.morecontrol_printscreen);
        morecontrol_mergevideo = (LinearLayout) findViewById(R.id.morecontrol_mergevideo);
        morecontrol_mergemusic = (LinearLayout) findViewById(R.id.morecontrol_mergemusic);
//设置监听
        morecontrol_changevideo.setOnClickListener(this);
        morecontrol_cut.setOnClickListener(this);
        morecontrol_printscreen.setOnClickListener(this);
        morecontrol_mergevideo.setOnClickListener(this);
        morecontrol_mergemusic.setOnClickListener(this);
        findViewById(R.id.morecontrol_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes every open activity except MainActivity, so this screen and all the
                // editors above the start screen go away together.
                activityUtils.finsihAllActivityBesides(MainActivity.class);
            }
        });
        findViewById(R.id.morecontrol_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing after the start takes this menu off the back stack, so backing out of
                // the success screen does not return here.
                startActivity(new Intent(MoreControlActivity.this, SuccessActivity.class));
                finish();
            }
        });
        initSurfaceView();
        //播放暂停
        baseedit_playorpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing cancels any pending hide so the play icon stays visible while paused.
                // Starting schedules the hide after playbuttondimissTime and calls seekbarchange
                // again, so Common.sendProgress gets the progress handler once more.
                if (myApplication.mediaPlayer.isPlaying()) {
                    myApplication.handler.removeCallbacks(showorhintRunnale);
                    myApplication.mediaPlayer.pause();
                    baseedit_playorpause.setImageResource(R.drawable.play_icon);
                } else {
                    myApplication.mediaPlayer.start();
                    myApplication.handler.postDelayed(showorhintRunnale, MyContacts.playbuttondimissTime);
                    baseedit_playorpause.setImageResource(R.drawable.pause_icon);
                    seekbarchange();
                }
            }
        });
        baseedit_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The handler below also calls setProgress, and that fires this callback with
                // fromUser false. Without the check, every progress tick would seek the player to
                // where it already is.
                if (fromUser) {
                    // Progress is in milliseconds because the bar's max is the player's duration.
                    // The label then reads the position back from the player instead of using
                    // progress.
                    myApplication.mediaPlayer.seekTo(progress);
                    String values = StringUtils.secsToTime("" + myApplication.mediaPlayer.getCurrentPosition());
                    baseedit_nowtime.setText(values);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Change video just closes this screen. Cut and screenshot open their editor and finish
        // it. Both merge options first set myApplication.selecttask, so the shared task is set
        // before the next screen starts.
        switch (view.getId()) {
            case R.id.morecontrol_changevideo:
                finish();
                break;
            case R.id.morecontrol_cut:
                goActivity(VideoCutActivity.class);
                break;
            case R.id.morecontrol_printscreen:
                goActivity(PrintsScreenActivity.class);
                break;
            case R.id.morecontrol_mergevideo:
                myApplication.selecttask = MyContacts.SELECTTASK.mergevedio;
                // The stack is cleared down to MainActivity before SelectFileActivity starts. The
                // new screen then sits directly above the start screen, and this one finishes too.
                activityUtils.finsihAllActivityBesides(MainActivity.class);
                startActivity(new Intent(this, SelectFileActivity.class));
                finish();
                break;
            case R.id.morecontrol_mergemusic:
                myApplication.selecttask = MyContacts.SELECTTASK.mergemusic;
                goActivity(SelectMergeMusicActivity.class);
                break;
        }
    }

    /**
     * Replaces this screen with the given activity, so back from there skips the menu.
     */
    public void goActivity(Class<?> cla) {
        startActivity(new Intent(this, cla));
        finish();
    }

    private void initSurfaceView() {
        baseedit_surfaceview = (SurfaceView) findViewById(R.id.baseedit_surfaceview);
        surfaceHolder = baseedit_surfaceview.getHolder();
        surfaceHolder.addCallback(this);
        // Push buffers was required for video output on old Android versions; newer versions
        // ignore the value and set it on their own.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        baseedit_surfaceview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseedit_playorpause.setVisibility(View.VISIBLE);
                // Each tap posts another hide without removing earlier ones, so the oldest pending
                // hide removes the button first.
                myApplication.handler.postDelayed(showorhintRunnale, MyContacts.playbuttondimissTime);
            }
        });

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The player is bound to the holder only once the surface exists; everything below reads
        // the duration from that prepared player.
        myApplication.initMediaplayer(surfaceHolder);
        seekbarchange();
       baseedit_alltime.setText("" + StringUtils.secsToTime("" +myApplication. mediaPlayer.getDuration()));
        // Max is the duration in milliseconds, for example 90000 for a 90 s clip, so bar progress
        // and player positions share one unit.
        baseedit_seekbar.setMax(myApplication.mediaPlayer.getDuration());
        new Common().adjustVideoWH(morecontrol_surfaceview_toplayout, baseedit_surfaceview, myApplication.mediaPlayer);
    }

    /**
     * Hides the play/pause button; posted with a delay after play or a tap on the surface.
     */
    Runnable showorhintRunnale = new Runnable() {
        @Override
        public void run() {
            baseedit_playorpause.setVisibility(View.GONE);
        }
    };
public void seekbarchange()
{
    new Common().sendProgress(hander);
}

    /**
     * Created on the thread that builds the activity, so what=1 messages update the bar and the
     * current-time label there from the player's position.
     */
    private Handler hander= new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case 1:
                    int values=myApplication.mediaPlayer.getCurrentPosition();
                    baseedit_seekbar.setProgress(values);
                    baseedit_nowtime.setText(""+ StringUtils.secsToTime(""+values));
                    break;
            }
        }
    };

}
