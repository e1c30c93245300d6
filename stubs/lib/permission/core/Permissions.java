package lib.permission.core;

import android.app.Activity;

import java.util.List;

import lib.permission.core.source.PermissionSource;

/**
 * Stand-in for the entry point of the runtime-permission library lib.permission.core (not served):
 * options for an activity, and whether a denial is final.
 */
public class Permissions {
    public static PermissionOptions with(Activity activity) {
        return new PermissionOptions(new PermissionSource(activity));
    }

    /** True when one of the denied permissions can no longer be asked for ("don't ask again"). */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
        for (String permission : deniedPermissions) {
            if (!activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }
}
