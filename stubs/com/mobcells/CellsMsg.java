package com.mobcells;

import android.content.Context;

/**
 * Stand-in for the MobCells SDK's remote config (no registry serves it): there is no server, so
 * every value is the default the caller gives.
 */
public class CellsMsg {

    public static String getConfig(Context context, String key, String defValue) {
        return defValue;
    }

    /** How many interstitials may show in a row before the first H view. */
    public static int getNumBeforeHView() {
        return 1;
    }

    /** How many interstitials may show in a row after an H view. */
    public static int getNumAfterHView() {
        return 1;
    }
}
