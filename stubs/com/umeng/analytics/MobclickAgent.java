package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng's analytics agent (no registry serves it): it sends nothing.
 */
public class MobclickAgent {

    /**
     * Records nothing here, unlike Umeng's agent.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
