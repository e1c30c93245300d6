package lib.permission.core.runtime.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

import lib.permission.core.source.PermissionSource;

/**
 * Stand-in for the permission library's settings page helper (lib.permission.core, not served):
 * the maker's name, whether an intent resolves, and the app's own settings page.
 */
public class RuntimeSettingPage {
    public static final String MANUFACTURER = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
    public final PermissionSource source;

    public RuntimeSettingPage(PermissionSource source) {
        this.source = source;
    }

    public static boolean hasActivity(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static Intent defaultSettingIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }
}
