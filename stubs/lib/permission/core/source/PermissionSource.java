package lib.permission.core.source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the permission library's request source (lib.permission.core, not served): the
 * activity that asks.
 */
public class PermissionSource {
    public final Activity activity;

    public PermissionSource(Activity activity) {
        this.activity = activity;
    }

    public Context getContext() {
        return activity;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
