/*
 * Exercises the launch screen and the home screen under Robolectric, reading media from the
 * MediaRows provider into the shared MyApplication singleton. Before each test, setUp registers
 * three videos and one song and empties the merge list. launch builds H5View from a launcher
 * intent and runs the main looper for two seconds, so its delayed start of MainActivity has fired.
 * home then builds MainActivity from that started intent. The tests check the filled lists and
 * folders, where each button leads, the cleanup on returning home, and the exit dialog on back.
 */
package com.dorvatec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.dorvatec.application.MyApplication;
import com.dorvatec.bean.VideoInfo;
import com.dorvatec.commom.MyContacts;

import fastjianlibrary.tool.SharepreferenceManager;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import media.video.editor.AppTestRunner;
import media.video.editor.Idle;
import media.video.editor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The dorvatec launch and home screens, from H5View's launcher entry. */
@RunWith(AppTestRunner.class)
public class HomeTest {
    /**
     * The application object is a process-wide singleton, so lists such as mergeVideolist carry
     * over between tests unless setUp resets them.
     */
    private final MyApplication app = MyApplication.getIntance();

    @Before
    public void setUp() {
        // Must come before the rows are added, because it empties the row store and registers the
        // provider under the "media" authority.
        MediaRows.setUp();
        MediaRows.video(1, "/sdcard/DCIM/a.mp4", 3000);
        MediaRows.video(2, "/sdcard/DCIM/b.mp4", 2000);
        MediaRows.video(3, "/sdcard/Movies/c.mp4", 1000);
        // An audio row has no _id, so it only answers whole-table audio queries.
        MediaRows.audio("/sdcard/Music/song.mp3", "song", 5000);
        // Cleared here because the singleton keeps clips that an earlier test queued.
        app.mergeVideolist.clear();
    }

    /** H5View's launcher start: returns it once the loading time has passed. */
    private Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), H5View.class.getName());
        Activity h5View = Robolectric.buildActivity(H5View.class, launcher).setup().get();
        // Two seconds is the loading time: h5ViewOpensHomeAfterTheLoadingTimeAndCloses sees no
        // start at 1999 ms and a start at 2000 ms.
        idle(Duration.ofMillis(2000));
        return h5View;
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private ActivityController<MainActivity> home() {
        // Uses the intent H5View actually sent, so home starts exactly as it would after the
        // launch screen.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(launch()).getNextStartedActivity()).setup();
    }

    @Test
    public void h5ViewOpensHomeAfterTheLoadingTimeAndCloses() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The clock is read before building, because setup() itself may advance the main looper's
        // clock.
        long created = SystemClock.uptimeMillis();
        Activity h5View = Robolectric.buildActivity(H5View.class, launcher).setup().get();
        // Idles to one millisecond short of two seconds after creation. For example, if building
        // used 300 ms, this idles 1699 ms.
        idle(Duration.ofMillis(created + 1999 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(h5View).getNextStartedActivity());

        idle(Duration.ofMillis(1));
        assertEquals(MainActivity.class.getName(), shadowOf(h5View).getNextStartedActivity().getComponent().getClassName());
        assertTrue(h5View.isFinishing());
    }

    @Test
    public void homeFillsTheListsFromMediaStoreAndReadsTheOutputFolders() {
        // Stored before home starts so that home reads it into CutVideoPath. No merge path is
        // stored, so MergeVideoPath is expected to fall back to Default_MergeVideoPath.
        SharepreferenceManager.getIntance(RuntimeEnvironment.getApplication()).setString(MyContacts.sharepreference_cut, "/sdcard/Cuts/");

        home();

        assertEquals(Arrays.asList("/sdcard/DCIM/a.mp4", "/sdcard/DCIM/b.mp4", "/sdcard/Movies/c.mp4"),
                Arrays.asList(app.videoList.get(0).getPath(), app.videoList.get(1).getPath(), app.videoList.get(2).getPath()));
        assertEquals("3000", app.videoList.get(0).getDuration());
        // One folder entry per video, in the same order, so DCIM appears twice rather than being
        // merged.
        assertEquals(Arrays.asList("/sdcard/DCIM", "/sdcard/DCIM", "/sdcard/Movies"), app.videoMainPathList);
        assertEquals("song", app.musiclist.get(0).getTitle());
        assertEquals(Arrays.asList("/sdcard/Music"), app.musicMainPathList);
        assertEquals("/sdcard/Cuts/", app.CutVideoPath);
        assertEquals(MyContacts.Default_MergeVideoPath, app.MergeVideoPath);
        assertTrue(new File(MyContacts.Default_MergeMusicPath).isDirectory());
        assertTrue(new File(MyContacts.TEMPPath).isDirectory());
    }

    @Test
    public void eachHomeButtonOpensItsScreenWithItsTask() {
        MainActivity home = home().get();
        int[] buttons = {R.id.vediocut, R.id.printsscreen, R.id.mergevedio, R.id.mergemusic};
        MyContacts.SELECTTASK[] tasks = {MyContacts.SELECTTASK.vediocut, MyContacts.SELECTTASK.printsrceen,
                MyContacts.SELECTTASK.mergevedio, MyContacts.SELECTTASK.mergemusic};
        // getNextStartedActivity removes the intent it returns, so each round sees only the start
        // caused by its own click.
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(tasks[i], app.selecttask);
            assertEquals(SelectFileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        home.findViewById(R.id.main_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void returningHomeClearsTheMergeListAndClosesTheScreensAbove() throws InterruptedException {
        ActivityController<MainActivity> home = home();
        // Pausing first and building a screen afterwards makes the SelectFileActivity sit above
        // home when home resumes.
        home.pause();
        Activity above = Robolectric.buildActivity(SelectFileActivity.class).setup().get();
        app.mergeVideolist.add(new VideoInfo("/sdcard/DCIM/a.mp4", "a", "3000"));

        home.resume();
        // The screen above finishes asynchronously after the resume, so the test waits for it
        // instead of checking at once.
        Idle.until(above::isFinishing);

        assertTrue(app.mergeVideolist.isEmpty());
        assertFalse(home.get().isFinishing());
    }

    @Test
    public void backShowsTheRateDialogAndEitherButtonExits() {
        // Each round uses new activities, so each button is tested against a dialog that has not
        // been answered yet.
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            // A second open screen shows that the exit closes every screen, not only home.
            Activity other = Robolectric.buildActivity(SettingActivity.class).setup().get();

            home.onBackPressed();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertFalse(home.isFinishing());

            dialog.getButton(button).performClick();
            // Runs the main-looper work that the click posts, so the finishes have happened before
            // the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(home.isFinishing());
            assertTrue(other.isFinishing());
        }
    }
}
