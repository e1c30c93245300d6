package com.mobcells;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the MobCells ad SDK (no registry serves it): it shows no ad, so the H view always
 * reports CODE_NOT_SHOWED at once; the other calls only keep the app's calls as they are.
 */
public class MobCells {
    /** The status codes the H view reports (AdManager compares them with its own of equal value). */
    public static final int CODE_CLOSED = 10000;
    public static final int CODE_NOT_SHOWED = 10001;

    public static void init(Context context, String appKey) {
    }

    public static void showHView(Activity activity, boolean show, HViewListener listener) {
        listener.onFinish(CODE_NOT_SHOWED);
    }

    public static void onResume(Activity activity, CellsView cellsView) {
    }

    public static void onPause(Activity activity) {
    }

    public static void clickNativeAd(Context context) {
    }
}
