package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for Facebook Audience Network's AdChoicesView: the ad's info badge, empty here.
 */
public class AdChoicesView extends LinearLayout {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        // Ignores both ad arguments and shows nothing, unlike the SDK's badge.
        super(context);
    }
}
