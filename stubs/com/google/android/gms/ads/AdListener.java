package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener (an ad SDK no registry serves): what happens to an ad.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
