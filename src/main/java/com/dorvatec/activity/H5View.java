/*
 * Splash screen that sets up the ad code, waits, shows an ad, then moves to MainActivity.
 * AdManager.init runs first with a 40-second gap, then MobCells.init, then the two native-ad
 * prefetches whose tags MainActivity reads.
 */
package com.dorvatec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.mobcells.CellsMsg;
import com.mobcells.MobCells;

public class H5View extends Activity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        AdManager.init(H5View.this,"YOUR_ADMOB_AD_UNIT_ID",40);

        //mobcells
        MobCells.init(this, "YOUR_MOBCELLS_APP_KEY");
        //end mobcells
        AdManager.prepareFacebookNativeAd(H5View.this, "home_native", "YOUR_FACEBOOK_HOME_PLACEMENT_ID");
        AdManager.prepareFacebookNativeAd(H5View.this, "success_native", "YOUR_FACEBOOK_SUCCESS_PLACEMENT_ID");


        // The delay in milliseconds comes from the "loadingtime" config, with 2000 as the default;
        // jump runs for either status code.
        new Handler().postDelayed(new Runnable() {
            @Override    public void run() {
                // A screen already destroyed (e.g. recreated on rotation) leaves this to its new one.
                if (isDestroyed()) {
                    return;
                }

                AdManager.showAd(H5View.this, new AdManager.AdShowListener() {
                    @Override
                    public void showFinish(int statusCode) {
                        jump();
                    }
                });

            }
        }, Integer.parseInt(CellsMsg.getConfig(this,"loadingtime", "2000")));
    }


    public void jump(){

        Intent intent=new Intent();
        intent.setClass(H5View.this,MainActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Left empty, so back cannot leave the splash.
     */
    @Override
    public void onBackPressed() {

    }
}
