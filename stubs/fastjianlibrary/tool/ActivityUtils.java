package fastjianlibrary.tool;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for fastjianlibrary's activity registry (a utility library no registry serves): screens
 * add themselves when created and leave when destroyed, so all but one, or all, can be closed. The
 * closing runs on the main thread, whichever thread asks for it.
 */
public class ActivityUtils {
    private static final ActivityUtils intance = new ActivityUtils();
    private final List<Activity> activities = new ArrayList<Activity>();

    public static ActivityUtils getIntance() {
        return intance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Closes every registered screen that is not of the given class. */
    public void finsihAllActivityBesides(final Class<?> keep) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Activity activity : snapshot()) {
                    if (activity.getClass() != keep) {
                        activity.finish();
                    }
                }
            }
        });
    }

    /** Closes every registered screen, which ends the app. */
    public void AppExit(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Activity activity : snapshot()) {
                    activity.finish();
                }
            }
        });
    }

    private synchronized List<Activity> snapshot() {
        return new ArrayList<Activity>(activities);
    }
}
