/*
 * Shows interstitial-style ads and hands out preloaded native ads. The shared AdManager instance
 * must first be set up by init, which loads an interstitial. After that, each showAd either shows
 * the MobCells HView or falls back to the interstitial, based on a minimum interval and two show
 * counters. When the attempt ends, showAd reports CODE_AD_CLOSED or CODE_AD_NOT_SHOWED to the
 * caller's AdShowListener. Separately, static helpers preload native ads under string tags in a
 * map, so a screen can collect the ad later whether or not it has finished loading.
 */
package com.dorvatec.activity;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mobcells.CellsMsg;
import com.mobcells.HViewListener;
import com.mobcells.MobCells;

import java.util.HashMap;

public class AdManager{
    private static final String version = "1.0";

    /**
     * Status codes sent to AdShowListener.showFinish. showCellsAd also compares the HViewListener
     * status against these same values, so both callbacks share one numbering.
     */
    public final static int CODE_AD_CLOSED = 10000;
    public final static int CODE_AD_NOT_SHOWED = 10001;

    private InterstitialAd interstitial = null;
    private String mAdmobid;
    /**
     * Interstitials shown since the last HView close. It is compared with
     * CellsMsg.getNumBeforeHView or getNumAfterHView, and reset to 0 by init and by each HView
     * close.
     */
    private static int admobShowNums = 0;
    /**
     * Counts HView closes since init. At 0 the before-HView limit applies; at any higher value the
     * after-HView limit applies.
     */
    private static int hviewShowNums = 0;
    private AdShowListener adShowListener = null;
    private Activity mContext;
    private static AdManager adManager = null;
    /**
     * Seconds since the epoch of the last ad close. Starting at 0 lets the first show pass the
     * interval check, because the difference is then the whole current time.
     */
    private long showTime = 0;
    /**
     * Fallback for the "adinterval" config, in seconds. It is kept as a string because it is
     * passed to getConfig and then parsed with Integer.parseInt on every show, so it must hold an
     * integer.
     */
    private String intervalTime = "60";
    /**
     * Recomputed at the start of each showCellsAd. The HView callback reads it later to choose
     * between the interstitial and adNotShowed.
     */
    private boolean isAdmobLoaded = false;

    public static interface AdShowListener{
        public void showFinish(int statusCode);
    }

    private static synchronized AdManager getInstance(){
        if(adManager == null){
            adManager = new AdManager();
        }
        return adManager;
    }

    /**
     * Resets the counters and the interval clock, but leaves intervalTime alone. Replacing the tag
     * map discards any native ads already stored and any listeners still waiting.
     */
    private void initAdManager(Activity context,String admobid){
        this.mContext = context;
        this.mAdmobid = admobid;
        showTime = 0;
        admobShowNums = 0;
        hviewShowNums = 0;
        mFacebookTagMap = new HashMap<String,Object>();
    }

    /**
     * Each showAd replaces both values. Only the listener from the latest call learns the outcome
     * of an interstitial that is still open.
     */
    private void setConetxt(Activity context,AdShowListener l){
        this.mContext = context;
        this.adShowListener = l;
    }

    private void setIntervalTime(int atime){
        this.intervalTime = atime+"";
    }

    /**
     * Starts the interval from the close time. adNotShowed leaves showTime unchanged, so a skipped
     * show does not push back the next one.
     */
    private void adClosed(){
        showTime = System.currentTimeMillis() / 1000;
        if(this.adShowListener != null){
            this.adShowListener.showFinish(CODE_AD_CLOSED);
        }
    }

    private void adNotShowed(){
        if(this.adShowListener != null){
            this.adShowListener.showFinish(CODE_AD_NOT_SHOWED);
        }
    }

    /**
     * Builds a new interstitial on every call. The unit id comes from the "admobid" config, with
     * the id passed to init as the fallback.
     */
    private void loadAdmob(){
        interstitial = null;
        interstitial = new InterstitialAd(mContext);
        interstitial.setAdUnitId(CellsMsg.getConfig(mContext, "admobid", mAdmobid));
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Dropping the failed ad makes the next showCellsAd start a new load instead of
                // checking isLoaded on this one.
                interstitial = null;
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // Reloads before reporting, so the next show can find a ready ad. The listener
                // hears about an interstitial only here, when it closes, not when show() is
                // called.
                loadAdmob();
                adClosed();
            }

            @Override
            public void onAdLeftApplication() {

            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }

    //facebook native ad getter
    public static interface FacebookNativeAdLoaderListener {
        public void onLoad(NativeAd nativeAd);
        public void onError(Ad ad, AdError adError);
        public void onAdClicked(Ad ad);
    }

    /**
     * For each tag this holds null while a prepared ad loads, a listener waiting for it, or the
     * loaded NativeAd. This lets prepareFacebookNativeAd and loadFacebookNativeAdByTag meet in
     * either order.
     */
    private static HashMap<String,Object> mFacebookTagMap = new HashMap<String, Object>();

    /**
     * Loads one native ad and forwards its callbacks to the listener. A load is forwarded only
     * when the callback's ad is this same NativeAd instance.
     */
    public static void getFacebookNativeAd(Context context, final String tag,String id, final FacebookNativeAdLoaderListener listener) {
        final NativeAd nativeAd = new NativeAd(context, id);
        nativeAd.setAdListener(new com.facebook.ads.AdListener(){
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("wxm",tag+" : onError facebook : " + adError.getErrorMessage() + " : " + adError.getErrorCode());
                listener.onError(ad,adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if(ad == nativeAd){
                    Log.e("wxm",tag+" : onLoaded facebook");
                    listener.onLoad(nativeAd);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("wxm",tag+" : onClick facebook");
                listener.onAdClicked(ad);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }

    /**
     * Marks the tag with null, then loads. When the ad arrives, any listener parked under the tag
     * receives it, and the ad is stored for later callers either way. Errors are ignored, so a
     * failed tag keeps its null marker or its waiting listener.
     */
    public static void prepareFacebookNativeAd(Context context,final String tag,String id){
        mFacebookTagMap.put(tag, null);
        getFacebookNativeAd(context, tag, id, new FacebookNativeAdLoaderListener() {
            @Override
            public void onLoad(NativeAd nativeAd) {
                Object obj = mFacebookTagMap.get(tag);
                if (obj != null && obj instanceof FacebookNativeAdLoaderListener) {
                    ((FacebookNativeAdLoaderListener)obj).onLoad(nativeAd);
                    mFacebookTagMap.put(tag, nativeAd);
                } else {
                    mFacebookTagMap.put(tag, nativeAd);
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

        });
    }

    /**
     * If the ad is stored, onLoad runs at once on the calling thread; otherwise the listener is
     * parked. A parked listener replaces any earlier one for the tag, so only the latest is
     * notified, and every later caller receives the same NativeAd object.
     */
    public static void loadFacebookNativeAdByTag(Context context,String tag,FacebookNativeAdLoaderListener listener){
        Object obj = mFacebookTagMap.get(tag);
        if(obj != null && obj instanceof NativeAd){
            listener.onLoad((NativeAd)obj);
        }else{
            mFacebookTagMap.put(tag, listener);
        }
    }

    /**
     * Returns null while the tag is unknown, still loading, or holding a waiting listener.
     */
    public static NativeAd getFacebookNativeAdWithTag(Context context,String tag){
        Object obj = mFacebookTagMap.get(tag);
        if(obj instanceof  NativeAd){
            return (NativeAd)obj;
        }
        return null;
    }

    private void showCellsAd(){
        isAdmobLoaded = false;
        // A null interstitial only starts a new load here; isAdmobLoaded stays false for this
        // call.
        if(interstitial != null) {
            if (interstitial.isLoaded() && CellsMsg.getConfig(mContext, "admob", "on").equals("on")) {
                isAdmobLoaded = true;
            }
        }else{
            loadAdmob();
        }

        long curTime = System.currentTimeMillis() / 1000;
        // Example with an interval of 40 and a close at second 1000: a call at 1030 gives 30 and
        // reports not shown, while a call at 1040 passes.
        if(curTime - showTime >= Integer.parseInt(CellsMsg.getConfig(mContext,"adinterval",intervalTime))){
            boolean isShowHView = true;
            // Example with a before-HView limit of 2 and a loaded interstitial: counts 0 and 1
            // pass false to showHView, and count 2 passes true.
            if(hviewShowNums < 1){
                if(isAdmobLoaded && admobShowNums < CellsMsg.getNumBeforeHView()) {
                    isShowHView = false;
                }
            }else{
                if(isAdmobLoaded && admobShowNums < CellsMsg.getNumAfterHView()) {
                    isShowHView = false;
                }
            }
            // Every branch below ends in exactly one listener call; for the interstitial, that
            // call comes only when it closes.
            MobCells.showHView(mContext,isShowHView,new HViewListener() {
                @Override
                public void onFinish(int statusCode) {
                    // A not-shown HView falls back to the interstitial when one was ready.
                    if(statusCode == AdManager.CODE_AD_NOT_SHOWED){
                        if(isAdmobLoaded){
                            admobShowNums ++ ;
                            interstitial.show();
                        }else{
                            adNotShowed();
                        }
                    }else if(statusCode == AdManager.CODE_AD_CLOSED){
                        // An HView close moves to the after-HView limit and restarts the
                        // interstitial count.
                        hviewShowNums ++;
                        admobShowNums = 0;
                        adClosed();
                    }else{
                        adNotShowed();
                    }
                }
            });
        }else{
            adNotShowed();
        }
    }

    public static void showAd(Activity context){
        showAd(context, null);
    }

    public static void showAd(Activity context,AdShowListener adShowListener){
        getInstance().setConetxt(context, adShowListener);
        getInstance().showCellsAd();
    }

    public static void init(Activity context,String admobid){
        getInstance().initAdManager(context, admobid);
        getInstance().loadAdmob();
    }

    /**
     * The interval is set before init because initAdManager does not reset intervalTime; H5View
     * passes 40 seconds.
     */
    public static void init(Activity context,String admobid,int adIntervalTime){
        getInstance().setIntervalTime(adIntervalTime);
        AdManager.init(context,admobid);
    }

}
