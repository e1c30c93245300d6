/*
 * Home screen. It loads the video and music lists into MyApplication, adds a MobCells view and the
 * "home_native" native ad, and sends each feature button through AdManager.showAd before opening
 * the next screen. The cut, screenshot, merge-video and merge-music buttons store a
 * MyContacts.SELECTTASK in MyApplication.selecttask and open SelectFileActivity, while the setting
 * button opens SettingActivity. On each resume, a background thread clears the merge list and asks
 * activityUtils to finish the other activities. Back shows a rate dialog whose buttons both exit
 * the app through end.
 */
package com.dorvatec.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.mobcells.CellsView;
import com.mobcells.MobCells;
import com.umeng.analytics.MobclickAgent;
import com.dorvatec.application.MyApplication;
import com.dorvatec.commom.MyContacts;

import fastjianlibrary.tool.WindowUtils;

import media.video.editor.R;

import rate.mobcells.RateDialog;
import rate.mobcells.SSButtonPressListener;

public class MainActivity extends BaseActivity{
	/**
	 * Set to the latest instance in onCreate and cleared in end.
	 */
	public static  MainActivity mainActivity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		mainActivity = this;
		MyApplication.getIntance().ScreenWidth =WindowUtils.getScreenWidth(MainActivity.this);
		initDate();

		//mobcells
		if(cellsView == null) {
			cellsView = new CellsView(this);
			LinearLayout mainLayout = (LinearLayout) findViewById(R.id.layout);
			mainLayout.addView(cellsView);
		}
		//end mobcells


        mNativeContainer = (LinearLayout) findViewById(R.id.native_ad_layout);
        // Relies on H5View having prepared the "home_native" tag. The ad appears now if it is
        // already stored, or later when it arrives.
        initNativeAdView();


		findViewById(R.id.vediocut).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // statusCode is ignored, so the next screen opens whether the ad closed or was
                // never shown, but only after the listener fires.
                AdManager.showAd(MainActivity.this, new AdManager.AdShowListener() {
                    @Override
                    public void showFinish(int statusCode) {
                        MainActivity.this.myApplication.selecttask=MyContacts.SELECTTASK.vediocut;
                        startActivity(new Intent(MainActivity.this,SelectFileActivity.class));
                    }
                });
			}
		});
		findViewById(R.id.printsscreen).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                AdManager.showAd(MainActivity.this, new AdManager.AdShowListener() {
                    @Override
                    public void showFinish(int statusCode) {
                        MainActivity.this.myApplication.selecttask=MyContacts.SELECTTASK.printsrceen;
                        startActivity(new Intent(MainActivity.this,SelectFileActivity.class));
                    }
                });
			}
		});
		findViewById(R.id.mergevedio).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                AdManager.showAd(MainActivity.this, new AdManager.AdShowListener() {
                    @Override
                    public void showFinish(int statusCode) {
                        MainActivity.this.myApplication.selecttask=MyContacts.SELECTTASK.mergevedio;
                        startActivity(new Intent(MainActivity.this,SelectFileActivity.class));
                    }
                });
			}
		});
		findViewById(R.id.mergemusic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                AdManager.showAd(MainActivity.this, new AdManager.AdShowListener() {
                    @Override
                    public void showFinish(int statusCode) {
                        MainActivity.this.myApplication.selecttask=MyContacts.SELECTTASK.mergemusic;
                        startActivity(new Intent(MainActivity.this,SelectFileActivity.class));
                    }
                });
			}
		});
		findViewById(R.id.main_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                AdManager.showAd(MainActivity.this, new AdManager.AdShowListener() {
                    @Override
                    public void showFinish(int statusCode) {
                        startActivity(new Intent(MainActivity.this,SettingActivity.class));
                    }
                });
			}
		});

	}

    private LinearLayout mNativeContainer;
    /**
     * loadFacebookNativeAdByTag calls onLoad at once on this thread when the ad is stored, and
     * otherwise from the ad's load callback; runOnUiThread covers both cases.
     */
    private void initNativeAdView(){

        AdManager.loadFacebookNativeAdByTag(this,"home_native", new AdManager.FacebookNativeAdLoaderListener() {

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {

            }

            @Override
            public void onLoad(final NativeAd nativeAd) {
                if (nativeAd != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Add the Ad view into the ad container.
                            LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                            // Inflate the Ad view.
                            View adView = inflater.inflate(R.layout.native_ad_item, null, false);
                            //Load the Ad Image into the image view.
                            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), (ImageView) adView.findViewById(R.id.native_ad_icon));
                            // Set the Text.
                            ((TextView) adView.findViewById(R.id.native_ad_title)).setText(nativeAd.getAdTitle());
                            ((TextView) adView.findViewById(R.id.native_ad_subtitle)).setText(nativeAd.getAdSubtitle());
                            ((TextView) adView.findViewById(R.id.native_ad_action)).setText(nativeAd.getAdCallToAction());
                            ((LinearLayout)adView.findViewById(R.id.native_ad_choices_container)).addView(new AdChoicesView(MainActivity.this, nativeAd, true));


                            // Register the ad view to listen for clicks.
                            nativeAd.registerViewForInteraction(adView);
                            // Every onLoad appends another ad view; the container stays hidden
                            // until the first ad arrives.
                            mNativeContainer.addView(adView);
                            mNativeContainer.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        //mobcells
        MobCells.onResume(this, cellsView);
        //end mobcells
        //umeng
        MobclickAgent.onResume(this);

        // Runs off the main thread. Clearing mergeVideolist here means each return to this screen
        // starts a merge with an empty list.
        new Thread(new Runnable(){
            public void run()    {
                MainActivity.this.myApplication.mergeVideolist.clear();
                activityUtils.finsihAllActivityBesides(MainActivity.class);

            }
        }).start();
    }

    //mobcells
	private CellsView cellsView = null;
    //end mobcells

	@Override
	protected void onPause() {
		super.onPause();
        //mobcells
        MobCells.onPause(this);
        //end mobcells
        //umeng
        MobclickAgent.onPause(this);
	}

	/**
	 * Refills MyApplication's lists and paths on every create, in this order: videoList before
	 * changeDate, and musiclist before musicMainPathList.
	 */
	public void initDate(){
		myApplication.videoList=myApplication.getVedioInfolist(this);
		myApplication.changeDate();
		myApplication.musiclist=myApplication.getMultiDatas(this);
		myApplication.musicMainPathList=myApplication.getMusicMainPathlist();
		myApplication.initFiles(this);
		myApplication.initPath(this);
	}

	@Override
	public void onBackPressed() {
        // Both dialog buttons call end, so back never merely finishes this screen.
        RateDialog.showRateDialog(this, true, new SSButtonPressListener() {
            @Override
            public void onPress(Dialog dialog) {
                end();
            }
        }, new SSButtonPressListener() {
            @Override
            public void onPress(Dialog dialog) {
                end();
            }
        }, null);
	}
	/**
	 * Clears the static activity references and this activity's myApplication before AppExit;
	 * nothing in this instance may use myApplication afterwards.
	 */
	private void end(){
		myApplication.isSavePicture = false;
		if(VideoCutActivity.videoCutActivity!=null){
			VideoCutActivity.videoCutActivity=null;
		}
		if(MergeVideoActivity.mergeVideoActivity!=null){
			MergeVideoActivity.mergeVideoActivity=null;
		}
		if(mainActivity!=null){
			mainActivity=null;
		}
		this.myApplication=null;
		activityUtils.AppExit(this);
	}

}
