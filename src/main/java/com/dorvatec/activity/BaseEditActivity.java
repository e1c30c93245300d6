/*
 * Base screen for the editing activities. It plays the current video from
 * MyApplication.nowVideoinfo in a SurfaceView, with a seek bar, time labels and a play/pause
 * button, and extra controls are inflated into baseedit_addlayout through addsetContentView.
 * onCreate binds the views and registers the surface callback. The MediaPlayer exists only between
 * surfaceCreated, which prepares it without starting, and surfaceDestroyed, which releases it. One
 * background thread polls the player's position and sends it to a main-thread handler, which moves
 * the seek bar and the current-time label; onDestroy stops that thread.
 */
package com.dorvatec.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvatec.application.MyApplication;
import com.dorvatec.commom.Common;
import com.dorvatec.commom.MyContacts;

import fastjianlibrary.tool.StringUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import media.video.editor.R;

public class BaseEditActivity extends BaseActivity implements SurfaceHolder.Callback{

	MyApplication myApplication = MyApplication.getIntance();
	private SurfaceView baseedit_surfaceview;
	private SurfaceHolder surfaceHolder;
	private ImageView baseedit_cancal,baseedit_playorpause;
	public ImageView baseedit_sure;
	public MediaPlayer mediaPlayer;
	private TextView baseedit_title;
	private SeekBar baseedit_seekbar;
	private RelativeLayout baseedit_actionbar_select;
	public TextView baseedit_nowtime,baseedit_alltime;
	private LinearLayout baseedit_addlayout;
	public LinearLayout baseedit_seekbarandtime_layout;
	private FrameLayout surfaceview_toplayout;
	public String videofilepath;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baseedit_activity);
		initView();
		initSurfaceView();
	}

	public void setMyTitle(String values){

		baseedit_title.setText(values.toString().trim());

	}


	/*****************************************************************************
	 * Function:video控件
	 */

	private void initSurfaceView() {
		baseedit_surfaceview = (SurfaceView) findViewById(R.id.baseedit_surfaceview);
		surfaceHolder = baseedit_surfaceview.getHolder();
		surfaceHolder.addCallback(this);// 加入回调

		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);// 设置类型
		baseedit_surfaceview.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				baseedit_playorpause.setVisibility(android.view.View.VISIBLE);
				// Every tap posts another hide without removing earlier ones, so the button can
				// vanish sooner than a full delay after the latest tap.
				myApplication.handler.postDelayed(showorhintRunnale,MyContacts.playbuttondimissTime);

			}});


	}

	/**
	 * Hides the play/pause button. It is posted on the application handler, so removeCallbacks
	 * must name this same instance.
	 */
	Runnable showorhintRunnale=new Runnable() {

		@Override
		public void run() {

			baseedit_playorpause.setVisibility(android.view.View.GONE);

		}

	};


	/******************************************************************************
	 * Function:初始化控件
	 */

	private void initView() {

		surfaceview_toplayout=(FrameLayout) findViewById(R.id.surfaceview_toplayout);
		baseedit_cancal=(ImageView) findViewById(R.id.baseedit_cancal);
		baseedit_sure=(ImageView) findViewById(R.id.baseedit_sure);
		baseedit_actionbar_select=(RelativeLayout) findViewById(R.id.baseedit_actionbar_select);
		baseedit_title=(TextView) findViewById(R.id.baseedit_title);
		baseedit_nowtime=(TextView)findViewById(R.id.baseedit_nowtime);
		baseedit_alltime=(TextView)findViewById(R.id.baseedit_alltime);
		baseedit_playorpause=(ImageView)findViewById(R.id.baseedit_playorpause);
		baseedit_seekbar=(SeekBar)findViewById(R.id.baseedit_seekbar);
		baseedit_addlayout=(LinearLayout)findViewById(R.id.baseedit_addlayout);
		baseedit_seekbarandtime_layout=(LinearLayout)findViewById(R.id.baseedit_seekbarandtime_layout);
		baseedit_cancal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();

			}
		});

		baseedit_playorpause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Pausing cancels the pending hide so the play icon stays visible. Starting shows
				// the pause icon and schedules the hide.
				if(mediaPlayer.isPlaying()){

					myApplication.handler.removeCallbacks(showorhintRunnale);
					mediaPlayer.pause();
					baseedit_playorpause.setImageResource(R.drawable.play_icon);

				}else{

					mediaPlayer.start();
					// Sends what=100 to this activity's handler, which updates views only for
					// MyContacts.NowProgress.
					Message.obtain(handler, 100).sendToTarget();
					myApplication.handler.postDelayed(showorhintRunnale,MyContacts.playbuttondimissTime);
					baseedit_playorpause.setImageResource(R.drawable.pause_icon);
					letgoProgress();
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
				// Only user drags seek the player. The handler's own setProgress calls also reach
				// this listener, with fromUser false, and must not seek back.
				if(fromUser){

					mediaPlayer.seekTo(progress);
				}

			}
		});
	}

	/*******************************************************************************
	 * Function:子类调用动态添加进本类view
	 * @param layoutResID
	 */
	public void addsetContentView(int layoutResID) {
		// Inflating with a null parent drops the root's layout params, so the LinearLayout gives
		// it default ones; views are appended in call order.
		LayoutInflater inflater = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(layoutResID, null);
		baseedit_addlayout.addView(view);

	}


	/*******************************************************************************
	 * Function: SurfaceHolder.Callback接口方法
     */
	@SuppressLint("NewApi")
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// A new player is built for each surface because surfaceDestroyed releases the previous
		// one.
		mediaPlayer=new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setDisplay(surfaceHolder);
		// Prepares the player but does not start it; the play icon set below waits for a tap.
		medioplayerPlay();
		// Starts the poll loop now; it sends nothing until playback begins.
		letgoProgress();
		new Common().adjustVideoWH(surfaceview_toplayout, baseedit_surfaceview, mediaPlayer);
		baseedit_playorpause.setVisibility(android.view.View.VISIBLE);
		this.baseedit_playorpause.setImageResource(R.drawable.play_icon);

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if(mediaPlayer.isPlaying()){
			mediaPlayer.stop();
		}

		// Once released the player is unusable, and only the next surfaceCreated makes a new one.
		mediaPlayer.release();

	}

	/*****************************************************************************
	 * Function:medioplayer 加载视频
	 */
	private void medioplayerPlay() {

		try {

			// Prepares synchronously on the main thread. The seek bar max is the duration in
			// milliseconds, so progress and seekTo share one unit; for example, a 90-second clip
			// gives a max of 90000. Any exception is only printed, leaving the bar and labels
			// unset.
			mediaPlayer.setDataSource(myApplication.nowVideoinfo.getPath());
			mediaPlayer.prepare();
			baseedit_seekbar.setProgress(0);
			baseedit_seekbar.setMax(mediaPlayer.getDuration());
			baseedit_nowtime.setText("00:00:00");
			baseedit_alltime.setText(StringUtils.secsToTime(""+mediaPlayer.getDuration()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/*******************************************************************************
	 * Function:设置播放的当前时间
	 * @param currentPosition
     */
	public void setSeekBarAndNowTime(int currentPosition){

		// Moves the player, the bar and the label together, in milliseconds; the bar change
		// reaches the listener with fromUser false, so it causes no second seek.
		mediaPlayer.seekTo(currentPosition);
		this.baseedit_seekbar.setProgress(currentPosition);
		this.baseedit_nowtime.setText(StringUtils.secsToTime(""+currentPosition));

	}
	/**
	 * A single worker thread. The first progress loop holds it until shutdown, so loops submitted
	 * by later letgoProgress calls wait in the queue, and shutdownNow discards them.
	 */
	private ExecutorService executorService=Executors.newSingleThreadExecutor();

	/**
	 * Built during construction on the main thread, so handleMessage runs there and may touch
	 * views; the poll thread only sends it messages.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MyContacts.NowProgress:
					int currentPosition=msg.arg1;
					baseedit_seekbar.setProgress(currentPosition);
					baseedit_nowtime.setText(StringUtils.secsToTime(""+currentPosition));


					break;

				default:
					break;
			}
		};
	};

	/*****************************************************************************
	 * Function:视频播放进度
	 */
	private void letgoProgress() {
		executorService.submit(new Runnable() {

			@Override
			public void run() {
				// Polls every 200 ms and posts only while playing, so a paused position stays on
				// screen. The loop ends when onDestroy shuts the executor down.
				while(!executorService.isShutdown()){
					if(mediaPlayer.isPlaying()){
						Message msg=new Message();
						msg.what=MyContacts.NowProgress;
						msg.arg1=mediaPlayer.getCurrentPosition();
						handler.sendMessage(msg);
					}
					try {
						// shutdownNow interrupts this sleep; the exception is printed, then the
						// loop checks isShutdown and exits.
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the poll loop; the player is released separately in surfaceDestroyed.
		executorService.shutdownNow();
	}

}
