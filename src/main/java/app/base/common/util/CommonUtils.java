/*
 * Static helpers that turn millisecond counts into clock text and show short toasts; both
 * formatters use Locale.US, so the digits stay ASCII whatever the device language.
 */
package app.base.common.util;

import android.content.Context;
import android.widget.Toast;

import java.util.Locale;

public class CommonUtils {
    /**
     * Milliseconds as "mm:ss", e.g. 65000 gives "01:05"; from an hour on "h:mm:ss".
     */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            // Example: 3725000 ms is 3725 s, which gives 1:02:05; minutes are taken modulo 60
            // because the hours hold the rest.
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * formatTime with the milliseconds, e.g. 65250 gives "01:05.250".
     */
    public static String formatTimeWithMillis(long millis) {
        // The milliseconds come from the remainder alone, so 3600000 gives 1:00:00.000.
        return formatTime(millis) + String.format(Locale.US, ".%03d", millis % 1000);
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
