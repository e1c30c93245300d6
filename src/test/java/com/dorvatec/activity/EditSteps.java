/*
 * Shared steps for Robolectric tests of the editing screens. They register fake media lengths with
 * the shadow player, find and drive the topmost window, send touches and keys, and poll the main
 * looper until a job or a screen's threads finish. The polling steps take a baseline first (the
 * toast count, or the threads already running), so only changes caused by the step under test
 * count.
 */
package com.dorvatec.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import media.video.editor.Idle;
import media.video.editor.R;
import media.video.editor.TestMedia;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * What the editing screens' tests do alike: media lengths for the player, the popup on top, the
 * save dialog, a drag on a bar, Back, and waiting for the ffmpeg job to end.
 */
final class EditSteps {
    private EditSteps() {
    }

    /** The device knows the media at path as millis long. */
    static void length(File file, int millis) {
        // The shadow player reports millis as the duration of any player whose data source is this
        // path, with a preparation delay of 0 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    /** The window opened last (a popup over the screen). */
    static View popup() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // Windows are listed in the order they were added, so the last one is on top; an empty
        // list throws.
        return windows.get(windows.size() - 1);
    }

    /** Whether the window (a popup) is still open. */
    static boolean showing(View window) {
        // A dismissed popup's view is removed from this list.
        return WindowManagerGlobal.getInstance().getWindowViews().contains(window);
    }

    static String text(View parent, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // id is absent.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    /** Names the output in the open save dialog and saves. */
    static void save(String name) {
        View dialog = popup();
        type(dialog, R.id.savefilename_edittext, name);
        dialog.findViewById(R.id.savefilename_save).performClick();
    }

    /** Drags a thumb of the laid-out range bar from one place to another (0 start, 1 end of the track). */
    static void drag(View bar, double from, double to) {
        // The track leaves 12 dp of padding at each side. A 600 px bar at density 2 gives 600 - 48
        // = 552 px with left = 24, so from = 0.5 lands at x = 24 + 276 = 300.
        float track = bar.getWidth() - 2 * 12 * bar.getResources().getDisplayMetrics().density;
        float left = (bar.getWidth() - track) / 2;
        long now = SystemClock.uptimeMillis();
        // Down at from, then move and up at to, all with one timestamp, make a single drag that
        // ends on the up.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, (float) (left + from * track), 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, (float) (left + to * track), 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, (float) (left + to * track), 10, 0));
        // Runs whatever the drag posted to the main looper before the caller checks the results.
        Idle.main();
    }

    /** Presses Back in the window on top. */
    static void back() {
        // Idled first so that a window opened by the last step is attached before the top one is
        // picked.
        Idle.main();
        View window = popup();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Waits for the ffmpeg job to end in the screen opening another or in a toast: what it opened, or null. */
    static Intent jobEnd(Activity screen) throws InterruptedException {
        // Baseline: only a toast shown after this call ends the wait.
        int toasts = ShadowToast.shownToastCount();
        // 3000 rounds of idling plus a 10 ms sleep, so at least 30 s pass before giving up.
        for (int i = 0; i < 3000; i++) {
            Idle.main();
            Intent next = shadowOf(screen).getNextStartedActivity();
            // A new toast with no started screen returns null, which lets callers tell a toast
            // ending from a screen opening.
            if (next != null || ShadowToast.shownToastCount() > toasts) {
                return next;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the job did not end");
    }

    /** The threads now running code of the class or its inner classes (a screen's pollers). */
    static Set<Thread> running(Class<?> code) {
        Set<Thread> threads = new HashSet<>();
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            for (StackTraceElement frame : stack) {
                // Matching by prefix also counts inner classes, whose names are the outer name
                // followed by $ and a suffix.
                if (frame.getClassName().startsWith(code.getName())) {
                    threads.add(thread);
                }
            }
        });
        return threads;
    }

    /** Checks that the screen runs code in threads that were not running it before, and that they end when the screen is destroyed. */
    static void pollersEndWith(Activity screen, Class<?> code, Set<Thread> before) throws InterruptedException {
        Set<Thread> pollers = new HashSet<>();
        // Waits up to 500 × 10 ms for a thread that is running the class's code now but was not in
        // before; the caller takes before ahead of starting the screen.
        for (int i = 0; i < 500 && pollers.isEmpty(); i++) {
            Thread.sleep(10);
            pollers = running(code);
            pollers.removeAll(before);
        }
        if (pollers.isEmpty()) {
            throw new AssertionError("no poller runs");
        }
        // The destroy is sent directly, and then each poller gets up to 5 s to return.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
        for (Thread poller : pollers) {
            poller.join(5000);
            if (poller.isAlive()) {
                throw new AssertionError("a poller outlives its screen");
            }
        }
    }

    /** Runs the machine's ffmpeg with the arguments and returns what it printed. */
    static String ffmpeg(String... args) throws IOException, InterruptedException {
        // -nostdin and -hide_banner go first, then the arguments: ffmpeg("-i", "a.mp4") runs
        // ffmpeg -nostdin -hide_banner -i a.mp4.
        String[] command = new String[args.length + 3];
        command[0] = "ffmpeg";
        command[1] = "-nostdin";
        command[2] = "-hide_banner";
        System.arraycopy(args, 0, command, 3, args.length);
        return TestMedia.run(command);
    }
}
