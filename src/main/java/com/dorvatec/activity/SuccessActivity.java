/*
 * Shows the result of an editing task. It fills in the saved-file path chosen by
 * myApplication.selecttask, and the name, size in MB, extension and a preview image of
 * myApplication.nowVideoinfo. onCreate binds the views, then loads a native ad, then fills in the
 * data, then shows the saved-picture list only when myApplication.isSavePicture is set. Each of
 * the four action views first calls AdManager.showAd and does its share, info, delete or play
 * action only in the showFinish callback. The shared myApplication.successImagelist is cleared
 * when the activity is destroyed.
 */
package com.dorvatec.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.mobcells.MobCells;
import com.dorvatec.adapter.SuccessImageAdapter;
import com.dorvatec.commom.Common;
import com.dorvatec.commom.PopupwindowManager;

import fastjianlibrary.tool.SystemUtils;

import media.video.editor.R;

/**
 * All shown data comes from myApplication, so selecttask, the output paths, nowVideoinfo and
 * successImagelist must be set before this screen starts; getDate dereferences nowVideoinfo
 * directly.
 */
public class SuccessActivity extends BaseActivity implements View.OnClickListener  {



    ImageView success_share;
    ImageView success_info;
    ImageView success_delete;
    TextView success_videoinfo;
    ImageView success_video_picture;
    TextView success_videotitle;
    LinearLayout success_picutre_linearlayout;
    ListView success_image_listview;
    SuccessImageAdapter successImageAdapter;
    TextView success_imagepath_text;
    TextView success_videopath_text;
    LinearLayout success_videolayout;
    ScrollView success_scrollview;
    /**
     * Receives the inflated native ad view and stays empty when no ad loads.
     */
    private LinearLayout mNativeContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initView binds every view that getDate and initAdapter later write
        // to.
        setContentView(R.layout.success_activity);
        initView();
        initFullNative();
        getDate();
        initAdapter();
    }

    private void initFullNative(){
        mNativeContainer = (LinearLayout) findViewById(R.id.native_ad_layout);
        // The view work is wrapped in runOnUiThread, so it runs on the main thread whatever thread
        // onLoad arrives on.
        AdManager.loadFacebookNativeAdByTag(SuccessActivity.this, "success_native", new AdManager.FacebookNativeAdLoaderListener() {
            @Override
            public void onLoad(final NativeAd nativeAd) {
                // A null ad adds nothing, so the container stays empty.
                if(nativeAd != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The ad layout is inflated with no parent and only attached to
                            // mNativeContainer once its title, subtitle, action text, icon and
                            // choices view are filled.
                            View mNativeAdView = LayoutInflater.from(SuccessActivity.this).inflate(R.layout.native_screen_unit, null, false);
                            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), (ImageView)mNativeAdView.findViewById(R.id.native_ad_icon));
                            ((TextView)mNativeAdView.findViewById(R.id.native_ad_title)).setText(nativeAd.getAdTitle());
                            ((TextView)mNativeAdView.findViewById(R.id.native_ad_subtitle)).setText(nativeAd.getAdSubtitle());
                            ((TextView)mNativeAdView.findViewById(R.id.native_ad_action)).setText(nativeAd.getAdCallToAction());
                            ((LinearLayout)mNativeAdView.findViewById(R.id.native_ad_choices_container)).addView(
                                    new AdChoicesView(SuccessActivity.this, nativeAd, true));
                            // The whole inflated unit is registered for interaction, and clicks
                            // are then also reported through onAdClicked.
                            nativeAd.registerViewForInteraction(mNativeAdView);
                            mNativeContainer.addView(mNativeAdView);
                        }
                    });
                }
            }

            // Load errors are ignored and the screen simply shows no ad.
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdClicked(Ad ad) {
                MobCells.clickNativeAd(SuccessActivity.this);
            }
        });
    }

    private void getDate() {

        // Only these four tasks set the save-path text; any other value leaves the text as the
        // layout defines it.
        switch (myApplication.selecttask) {
            case vediocut:            //视频裁剪

                success_videopath_text.setText(getString(R.string.videosavepath) + myApplication.CutVideoPath);
                break;
            case mergevedio:            //	视频合并

                success_videopath_text.setText(getString(R.string.videosavepath) + myApplication.MergeVideoPath);
                break;
            case mergemusic:        //合并音频

                success_videopath_text.setText(getString(R.string.videosavepath) + myApplication.MergeMusicPath);
                break;
            // This case shows PRINTSCREEN_PATH, the same path initView shows for saved pictures.
            case printsrceen:
                //截取屏幕
                success_videopath_text.setText(getString(R.string.videosavepath) + myApplication.PRINTSCREEN_PATH);
                break;
        }

        //视频预览图片
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Common.createBitmap runs on the background thread, and its result is sent as
                // message what 1 to handler, which sets it on success_video_picture on the main
                // thread.
                Message.obtain(handler, 1, Common.createBitmap(myApplication.nowVideoinfo.getPath())).sendToTarget();
            }
        }).start();

        success_videotitle.setText(myApplication.nowVideoinfo.getName() + "");

        // The byte count is converted to megabytes, e.g. 5,242,880 bytes / 1024 / 1024 = 5.0,
        // shown as "5.00MB".
        double f = ((double) myApplication.nowVideoinfo.length() / 1024) / 1024;

        String path = myApplication.nowVideoinfo.getPath();
        // The extension is the text after the last dot, e.g. "/sd/clip.mp4" gives "mp4"; a path
        // with no dot gives the whole path, since lastIndexOf returns -1.
        String videoType = path.substring(path.lastIndexOf(".") + 1);
        success_videoinfo.setText(String.format("%.2f", f) + "MB" + " | " + videoType + "");


    }

    private void initAdapter() {
        // The adapter gets the shared image list and the picture-path text view, and the scroll
        // view is reset to the top after the list is filled.
        if (myApplication.isSavePicture) {
            success_picutre_linearlayout.setVisibility(View.VISIBLE);
            successImageAdapter = new SuccessImageAdapter(SuccessActivity.this, myApplication.successImagelist, success_imagepath_text);
            success_image_listview.setAdapter(successImageAdapter);
            success_scrollview.smoothScrollTo(0, 0);
        } else {
            success_picutre_linearlayout.setVisibility(View.GONE);
        }

    }

    private void initView() {
        success_scrollview = (ScrollView) findViewById(R.id.success_scrollview);
        success_videolayout = (LinearLayout) findViewById(R.id.success_videolayout);
        success_share = (ImageView) findViewById(R.id.success_share);
        success_info = (ImageView) findViewById(R.id.success_info);
        success_delete = (ImageView) findViewById(R.id.success_delete);
        success_picutre_linearlayout = (LinearLayout) findViewById(R.id.success_picutre_linearlayout);
        success_videoinfo = (TextView) findViewById(R.id.success_videoinfo);
        success_video_picture = (ImageView) findViewById(R.id.success_video_picture);
        success_image_listview = (ListView) findViewById(R.id.success_image_listview);
        success_videotitle = (TextView) findViewById(R.id.success_videotitle);
        success_imagepath_text = (TextView) findViewById(R.id.success_imagepath_text);
        success_videopath_text = (TextView) findViewById(R.id.success_videopath_text);
        success_delete.setOnClickListener(this);
        success_share.setOnClickListener(this);
        success_info.setOnClickListener(this);

        success_video_picture.setOnClickListener(this);

        success_imagepath_text.setText(getString(R.string.picturesavepath) + myApplication.PRINTSCREEN_PATH + "");
    }

    /**
     * Back opens MainActivity instead of closing this screen.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Unlike pss_edit_goto, this leaves the activity in the back stack.
     */
    public void pss_main_goto(View view) {
        startActivity(new Intent(this, MainActivity.class));
    }

    public void pss_edit_goto(View view) {
        startActivity(new Intent(this, MoreControlActivity.class));
        // finish removes this screen, so going back from MoreControlActivity does not return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared list that the adapter was given, so the next result screen does not
        // show these pictures again.
        myApplication.successImagelist.clear();
    }

    @Override
    public void onClick(final View v) {
        // In every case the action waits for showFinish and ignores its status, so it runs however
        // the ad ends.
        switch (v.getId()) {
            case R.id.success_share:
                //插屏广告
                AdManager.showAd(SuccessActivity.this, new AdManager.AdShowListener() {
                    @Override
                    public void showFinish(int status) {
                         /** 视频分享*/
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        Uri uri = Uri.fromFile(myApplication.nowVideoinfo);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.setType("*/*");
                        startActivity(Intent.createChooser(shareIntent, "share video"));
                    }
                });


                break;
            case R.id.success_info:
                //插屏广告
                AdManager.showAd(SuccessActivity.this, new AdManager.AdShowListener() {
                    @Override
                    public void showFinish(int status) {
                        /** 视频信息*/
                        PopupwindowManager popupwindowManager2 = new PopupwindowManager(SuccessActivity.this);
                        popupwindowManager2.success_info(SuccessActivity.this, v, myApplication.nowVideoinfo);
                    }
                });

                break;
            case R.id.success_delete:
                //插屏广告
                AdManager.showAd(SuccessActivity.this, new AdManager.AdShowListener() {
                    @Override
                    public void showFinish(int status) {

                        /*** 删除视频popupwindow*/
                        PopupwindowManager popupwindowManager = new PopupwindowManager(SuccessActivity.this);
                        // The popup receives the file together with the path text view and the
                        // video layout.
                        popupwindowManager.success_videodelete(v, myApplication.nowVideoinfo, success_videopath_text, success_videolayout);
                    }
                });



                break;


            case R.id.success_video_picture:
                //插屏广告
                AdManager.showAd(SuccessActivity.this, new AdManager.AdShowListener() {
                    @Override
                    public void showFinish(int status) {

                        /*** 播放视频*/
                        SystemUtils systemUtils = new SystemUtils(SuccessActivity.this);
                        systemUtils.IntentStartType(SuccessActivity.this, myApplication.nowVideoinfo);
                    }
                });


                break;
        }
    }

    /**
     * Built without an explicit Looper, so it is tied to the thread that creates the activity, the
     * main thread, which makes setImageBitmap safe to call from here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message what 1 is the only one handled; its obj must be a Bitmap.
            if (msg.what == 1) {      //视频预览
                Bitmap bitmap = (Bitmap) msg.obj;
                success_video_picture.setImageBitmap(bitmap);
            }
        }
    };
}
