/*
 * Lets the user grab frames of the current video as still pictures and save them. The shared
 * application player plays into this screen's surface, and a seek bar, two 300 ms step buttons and
 * a time label move it and show its position. Half a second after creation a
 * MediaMetadataRetriever is opened on the current video's path. Each capture tap takes the frame
 * at the player's position from it, adds a removable thumbnail to a horizontal strip and keeps the
 * bitmap in bitmaplist, up to ten. Confirming writes the kept bitmaps to JPEG files on a
 * background thread and records them in myApplication.successImagelist. A what=2 message then
 * closes the wait popup and opens the success screen.
 */
package com.dorvatec.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvatec.commom.Common;
import com.dorvatec.commom.MyContacts;
import com.dorvatec.commom.PopupwindowManager;

import fastjianlibrary.tool.BitmapUtils;
import fastjianlibrary.tool.StringUtils;
import fastjianlibrary.tool.WindowUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import media.video.editor.R;

/****************
 * 截屏的UI界面
 */

public class PrintsScreenActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {
    ExecutorService executorService = Executors.newSingleThreadExecutor();
    LayoutInflater layoutInflater;
    HorizontalScrollView horizontalScrollView;
    private SurfaceView baseedit_surfaceview;
    private SurfaceHolder surfaceHolder;
    private ImageView baseedit_playorpause;
    LinearLayout printsScreen_top;
    TextView printscreen_nowtime, printscreen_alltime;
    SeekBar printscreen_seekbar;
    ImageView printscreen_topprogress, printscreen_nextprogress, printsscreen_sure;

    FrameLayout printsscreen_surfaceview_toplayout;
    /**
     * Computed in onCreate from 70 dp and 8 dp. widthAndHeight sizes each thumbnail, and both
     * values set the strip's scroll target.
     */
    int widthAndHeight, paddingWidth;//缩略图的宽高 和间距
    /**
     * Captured frames in capture order. Removing a thumbnail removes its bitmap here, and the save
     * thread writes whatever is left.
     */
    List<Bitmap> bitmaplist = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.printsscreen_activity);
        layoutInflater = LayoutInflater.from(this);
        widthAndHeight = WindowUtils.dip2px(this, 70);
        paddingWidth = WindowUtils.dip2px(this, 8);
        printsscreen_surfaceview_toplayout = (FrameLayout) findViewById(R.id.printsscreen_surfaceview_toplayout);
        baseedit_playorpause = (ImageView) findViewById(R.id.baseedit_playorpause);
        baseedit_surfaceview = (SurfaceView) findViewById(R.id.baseedit_surfaceview);
        printscreen_alltime = (TextView) findViewById(R.id.printscreen_alltime);
        printscreen_nowtime = (TextView) findViewById(R.id.printscreen_nowtime);
        printscreen_seekbar = (SeekBar) findViewById(R.id.printscreen_seekbar);
        printsScreen_top = (LinearLayout) findViewById(R.id.printsScreen_top);
        printscreen_topprogress = (ImageView) findViewById(R.id.printscreen_topprogress);
        printscreen_nextprogress = (ImageView) findViewById(R.id.printscreen_nextprogress);
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.baseedit_horizontalscrollview);
        printscreen_topprogress.setOnClickListener(this);
        printscreen_nextprogress.setOnClickListener(this);
        printsscreen_sure = (ImageView) findViewById(R.id.printsscreen_sure);
        initSurfaceView();
        baseedit_playorpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Until this delayed call runs, retriever is null and alltime is 0, so captures made in
        // the first 500 ms return no frame.
        myApplication.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Not once the screen is gone: nothing would release the retriever.
                if (!isDestroyed()) {
                    initMediaMetadata(myApplication.nowVideoinfo.getPath());
                }
            }
        }, 500);
        printsscreen_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //判断张数是否超过十张
                if (bitmaplist.size() >= 10) {
                    Toast.makeText(PrintsScreenActivity.this, getString(R.string.printscreencountnomorethanten), Toast.LENGTH_SHORT).show();
                } else {
                    //得到当前位置的视频帧
                    final Bitmap bitmap = createVideoThumbnailBitmap();
                    // Null when the player is at position 0, when the retriever is not open or its
                    // source failed, or when the retriever returns no frame.
                    if (bitmap == null) {
                        Toast.makeText(PrintsScreenActivity.this, getString(R.string.pictureisnull), Toast.LENGTH_SHORT).show();
                    } else {

// 加载 View
                        final View addbitmapView = layoutInflater.inflate(R.layout.printscreen_addbitmap, null);
                        ImageView imageview = (ImageView) addbitmapView.findViewById(R.id.addbitmap);
                        FrameLayout addbbitmap_framelayout = (FrameLayout) addbitmapView.findViewById(R.id.addbbitmap_framelayout);
                        imageview.setImageBitmap(bitmap);
                        // The final bitmap and view captured here let the tap remove exactly this
                        // thumbnail's entry from both the strip and the list.
                        addbbitmap_framelayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                printsScreen_top.removeView(addbitmapView);
                                bitmaplist.remove(bitmap);
                            }
                        });
                        // Added before the scroll is queued, so the scroll target counts the new
                        // thumbnail.
                        bitmaplist.add(bitmap);
                        // 添加 View
                        printsScreen_top.addView(addbitmapView, widthAndHeight, widthAndHeight);
                        myApplication.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // With widthAndHeight 140, paddingWidth 16 and three thumbnails,
                                // the target is (140+16)*3 = 468. That reaches past the newest
                                // thumbnail, and smoothScrollTo stops at the end of the content.
                                horizontalScrollView.smoothScrollTo((widthAndHeight + paddingWidth) * bitmaplist.size(), 0);
                            }
                        });
                    }
                }
            }
        });
        printscreen_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the handler's own setProgress calls arrive with fromUser
                // false.
                if (fromUser) {
                    myApplication.mediaPlayer.seekTo(progress);
                    String values = StringUtils.secsToTime("" + myApplication.mediaPlayer.getCurrentPosition());
                    printscreen_nowtime.setText(values);
                }
            }
        });
    }

    /**
     * Video duration in microseconds from the retriever, 0 until initMediaMetadata succeeds.
     */
    long alltime;
    /**
     * Opened by the delayed call in onCreate and released in onDestroy.
     */
    MediaMetadataRetriever retriever;


    private Bitmap createVideoThumbnailBitmap() {
        Bitmap bitmap = null;
        //把当前位置按比例换成视频时间
        long mediatime = alltime * myApplication.mediaPlayer.getCurrentPosition() / myApplication.mediaPlayer.getDuration();
        // A position of 0, or alltime still 0, gives mediatime 0, and no frame is requested.
        if (mediatime != 0 && retriever != null) {
            bitmap = retriever.getFrameAtTime(mediatime);
        }
        return bitmap;
    }

    private void initSurfaceView() {
        baseedit_surfaceview = (SurfaceView) findViewById(R.id.baseedit_surfaceview);
        surfaceHolder = baseedit_surfaceview.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        baseedit_surfaceview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseedit_playorpause.setVisibility(View.VISIBLE);
                myApplication.handler.postDelayed(showorhintRunnale, MyContacts.playbuttondimissTime);
            }
        });
    }

    /**
     * The retriever is assigned even when the path is null or setDataSource fails; alltime then
     * stays 0 and every capture returns null.
     */
    private void initMediaMetadata(String path) {
        retriever = new MediaMetadataRetriever();
        if (path != null) {
            try {
                retriever.setDataSource(path);
                // The duration metadata is in milliseconds, and getFrameAtTime takes microseconds,
                // hence the multiplication; "12500" becomes 12,500,000. A missing duration makes
                // parseLong throw NumberFormatException, which is an IllegalArgumentException, so
                // the first catch takes it.
                alltime = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
            } catch (IllegalArgumentException ex) {
            } catch (RuntimeException ex) {
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases the retriever's native resources; any exception on release is ignored.
        if (retriever != null) {
            try {
                retriever.release();
            } catch (Exception ex) {

            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The player can draw only into an existing surface, so binding and the duration reads
        // happen here rather than in onCreate.
        myApplication.initMediaplayer(surfaceHolder);
        seekbarchange();
        printscreen_alltime.setText("" + StringUtils.secsToTime("" + myApplication.mediaPlayer.getDuration()));
        printscreen_seekbar.setMax(myApplication.mediaPlayer.getDuration());
        new Common().adjustVideoWH(printsscreen_surfaceview_toplayout, baseedit_surfaceview, myApplication.mediaPlayer);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    Runnable showorhintRunnale = new Runnable() {
        @Override
        public void run() {
            baseedit_playorpause.setVisibility(View.GONE);
        }
    };

    public void seekbarchange() {
        new Common().sendProgress(hander);
    }


    /**
     * what=1 moves the bar and the time label to the player's position. what=2 comes from the save
     * thread in printscreen_ok and runs on this handler's thread, where the popup can be dismissed
     * and the success screen started.
     */
    private Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int values = myApplication.mediaPlayer.getCurrentPosition();
                    printscreen_seekbar.setProgress(values);
                    printscreen_nowtime.setText("" + StringUtils.secsToTime("" + values));
                    break;
                case 2:
                    // msg.obj is the wait popup created in printscreen_ok. isSavePicture is set on
                    // the shared application before the success screen starts.
                    PopupWindow wait = (PopupWindow) msg.obj;
                    myApplication.isSavePicture = true;
                    wait.dismiss();
                    //保存完成展示成功的截屏图片
                    startActivity(new Intent(PrintsScreenActivity.this, SuccessActivity.class));
                    finish();
                    break;
            }
        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.printscreen_topprogress:
                // Steps 300 ms back, not before 0, or forward. setProgress clamps the bar to 0..max,
                // but seekTo and the time label get the raw value.
                int topValues = Math.max(0, myApplication.mediaPlayer.getCurrentPosition() - 300);
                setSeekBarAndNowTime(topValues);
                break;
            case R.id.printscreen_nextprogress:
                int nextValues = myApplication.mediaPlayer.getCurrentPosition() + 300;
                setSeekBarAndNowTime(nextValues);
                break;
        }
    }

    /**
     * Seeks the player, then sets the bar and label from the requested value rather than the
     * position the player reports after the seek.
     */
    public void setSeekBarAndNowTime(int values) {
        myApplication.mediaPlayer.seekTo(values);
        printscreen_seekbar.setProgress(values);
        printscreen_nowtime.setText(StringUtils.secsToTime("" + values));
    }

    /**
     * Closes the screen without saving; the captured bitmaps are dropped with it.
     */
    public void cancal(View view) {
        finish();
    }

    /**
     * The check and the save run inside AdManager's showFinish callback, so they happen only once
     * that callback fires. An empty list only shows a toast.
     */
    public void printscreen_ok(final View view) {
        AdManager.showAd(this, new AdManager.AdShowListener() {
            @Override
            public void showFinish(int tag) {
                //判断是否截屏
                if (bitmaplist.size() == 0) {
                    Toast.makeText(PrintsScreenActivity.this, getString(R.string.younoprintscreen), Toast.LENGTH_SHORT).show();
                } else {
                    PopupwindowManager popupwindowManager = new PopupwindowManager(PrintsScreenActivity.this);
                    // The wait popup is anchored on the tapped view; the worker thread passes it
                    // to the handler so it is dismissed when saving ends.
                    final PopupWindow wait = popupwindowManager.ProgressWait(view);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (Bitmap bitmap : bitmaplist) {
                                // Each file is named by the current time in milliseconds and its
                                // place in the list under PRINTSCREEN_PATH.
                                String path = BitmapUtils.bitmapTofile(bitmap, new File(myApplication.PRINTSCREEN_PATH + System.currentTimeMillis() + "_" + bitmaplist.indexOf(bitmap) + ".jpg"));
                                // bitmapTofile returns the written path, which is wrapped in a
                                // File and appended to the shared success list.
                                myApplication.successImagelist.add(new File(path));
                            }
                            // Sends what=2 with the popup to the activity's handler, so dismissing
                            // and navigating happen there rather than on this worker thread.
                            Message.obtain(hander, 2, wait).sendToTarget();
                        }
                    }).start();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the shared list each time this screen comes to the front, so after a save it
        // holds only the files written during this visit.
        myApplication.successImagelist.clear();
    }
}
