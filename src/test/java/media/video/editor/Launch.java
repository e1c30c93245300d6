/*
 * Follows, for each launcher entry, the chain of screens the app opens by itself. start builds one
 * activity per intent and lets three seconds of main-looper time pass. It prints the visible texts
 * that collectTexts gathers, then takes the next intent the application's shadow recorded. A null
 * intent ends that entry's chain.
 */
package media.video.editor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would (README: mvn -q test -Dtest=Launch): each launcher entry from
 * its launcher intent, then every screen that one starts by itself, printing what each shows. Only
 * the host's part is done here: storage access is granted and time passes.
 */
@RunWith(AppTestRunner.class)
public class Launch {
    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any screen is built, so screens see storage access as already given.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Limited to the app's own package, so only its launcher entries are walked.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            Intent intent = new Intent(launcher).setClassName(app, entry.activityInfo.name);
            while (intent != null) {
                Activity screen = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
                // Lets work posted with delays of up to three seconds run, so a screen that opens
                // another after a delay does so before the next intent is taken.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                List<String> texts = new ArrayList<>();
                collectTexts(screen.getWindow().getDecorView(), texts);
                // "(closed)" marks a screen that has called finish, for example one that only
                // forwards to another.
                System.out.println(screen.getClass().getName() + (screen.isFinishing() ? " (closed)" : "") + ": " + texts);
                // Intents come back in the order they were started; when a screen started none,
                // this is null and the loop stops.
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // INVISIBLE and GONE views are skipped with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Depth-first in child order, and empty texts are dropped: a visible layout holding a
        // TextView "OK" and a GONE TextView "Cancel" adds only "OK".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
