/*
 * Static helpers that block the test thread until queued work has run, each ending by draining the
 * main looper so callbacks posted from background threads are delivered too.
 */
package media.video.editor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pribelio.app.App;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Lets the app's background work finish: App's disk executor, other threads and the main looper.
 */
public final class Idle {
    private Idle() {
    }

    /** Waits for the disk executor's queued work, then runs the main looper's. */
    public static void diskIO() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The latch counts down only when the executor runs this task.
        App.executors.diskIO.execute(done::countDown);
        // If the executor has not reached the latch within 60 seconds, the assertion fails the
        // test.
        assertTrue(done.await(60, TimeUnit.SECONDS));
        main();
    }

    public static void main() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for up to a minute. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // 6000 rounds of a 10 ms sleep give the minute; a condition already true skips the loop
        // without running the looper.
        for (int i = 0; i < 6000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            main();
        }
        // Checked once more so that running out of rounds fails the test instead of returning.
        assertTrue(condition.getAsBoolean());
    }

    /** Runs work on a thread of its own (Room refuses the main thread) and returns its result. */
    public static <T> T offMain(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        // A failure inside work comes back wrapped in an ExecutionException; after 60 seconds a
        // TimeoutException is thrown and the thread is left running.
        return task.get(60, TimeUnit.SECONDS);
    }
}
