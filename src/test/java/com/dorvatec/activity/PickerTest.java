/*
 * Exercises the video pickers: the folder list, one folder's grid, recording a new video, and the
 * merge strip of queued clips. setUp serves four videos through MediaRows, reloads the shared
 * video list from them, and clears the merge queue and its front-insert flag. The folder helper
 * sets the task before opening the grid, because the grid's tap behaviour depends on it. The tests
 * follow the folder list into the grid and from the grid to each task's screen. They also check
 * recorded videos entering the lists and the rules for adding and removing merge clips.
 */
package com.dorvatec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dorvatec.application.MyApplication;
import com.dorvatec.commom.MyContacts;

import java.util.Arrays;

import media.video.editor.AppTestRunner;
import media.video.editor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** The dorvatec video pickers: folders, a folder's videos and the merge strip. */
@RunWith(AppTestRunner.class)
public class PickerTest {
    private static final String DCIM = "/sdcard/DCIM";
    private final MyApplication app = MyApplication.getIntance();

    @Before
    public void setUp() {
        MediaRows.setUp();
        MediaRows.video(1, DCIM + "/a.mp4", 3000);
        MediaRows.video(2, DCIM + "/b.mp4", 2000);
        MediaRows.video(3, DCIM + "/sub/c.mp4", 1000);
        // "/sdcard/DCIM2" shares a prefix with DCIM but is a separate folder. Together with
        // "DCIM/sub" this gives three folders, and only a.mp4 and b.mp4 count as DCIM's own.
        MediaRows.video(4, DCIM + "2/d.mp4", 1000);
        // The shared list is rebuilt from the provider, so every test starts with exactly these
        // four videos.
        app.videoList = app.getVedioInfolist(RuntimeEnvironment.getApplication());
        app.changeDate();
        app.mergeVideolist.clear();
        app.isAddStart = false;
    }

    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void click(AdapterView<?> view, int position) {
        // The adapter builds the row view, and the position also serves as the item id.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
    }

    private SelectFieTwoActivity folder(MyContacts.SELECTTASK task) {
        // Set before the screen is built, because a tap in the grid acts on the task.
        app.selecttask = task;
        return Robolectric.buildActivity(SelectFieTwoActivity.class, new Intent().putExtra(MyContacts.SelectFilePath, DCIM)).setup().get();
    }

    @Test
    public void foldersShowTheirCountAndFirstVideoAndATapOpensOne() {
        app.selecttask = MyContacts.SELECTTASK.vediocut;
        SelectFileActivity picker = Robolectric.buildActivity(SelectFileActivity.class).setup().get();

        assertEquals(3, picker.selectfile_listview.getAdapter().getCount());
        int dcim = 0;
        // The test does not rely on folder order, so it searches for the DCIM entry.
        while (!picker.selectfilelist.get(dcim).getTitle().equals(DCIM)) {
            dcim++;
        }
        View row = picker.selectfile_listview.getAdapter().getView(dcim, null, picker.selectfile_listview);
        assertEquals("DCIM", ((TextView) row.findViewById(R.id.selectfile_item_title)).getText().toString());
        // The count of 2 shows that videos in subfolders and in the lookalike DCIM2 are not
        // counted.
        assertEquals("2", ((TextView) row.findViewById(R.id.selectfile_item_count)).getText().toString());
        assertEquals(DCIM + "/a.mp4", picker.selectfilelist.get(dcim).getVideoInfo().getPath());
        assertEquals(View.GONE, picker.viewstub.getVisibility());

        click(picker.selectfile_listview, dcim);
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(SelectFieTwoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(DCIM, next.getStringExtra(MyContacts.SelectFilePath));
    }

    @Test
    public void aRecordedVideoJoinsTheListsAndGoesOnForTheTask() {
        String recorded = "/sdcard/Camera/new.mp4";
        // Indexed by task ordinal, so its order must follow the SELECTTASK constants. The merge
        // task has null because the picker stays open for it.
        String[] next = {VideoCutActivity.class.getName(), PrintsScreenActivity.class.getName(), null,
                SelectMergeMusicActivity.class.getName()};
        for (MyContacts.SELECTTASK task : MyContacts.SELECTTASK.values()) {
            // Rerun for each task because each round adds row 9 and changes the shared lists.
            setUp();
            app.selecttask = task;
            SelectFileActivity picker = Robolectric.buildActivity(SelectFileActivity.class).setup().get();
            picker.findViewById(R.id.actionbar_right).performClick();
            Intent capture = shadowOf(picker).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());

            // The row is added after the capture starts, so the returned content URI resolves
            // through the provider to the recorded path.
            MediaRows.video(9, recorded, 4000);
            shadowOf(picker).receiveResult(capture, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://media/external/video/media/9")));

            assertEquals(recorded, app.nowVideoinfo.getPath());
            assertEquals(recorded, app.videoList.get(0).getPath());
            // The recorded video and its folder go to the front of the lists.
            assertEquals("/sdcard/Camera", app.videoMainPathList.get(0));
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(recorded));
            if (task == MyContacts.SELECTTASK.mergevedio) {
                // The new /sdcard/Camera folder brings the folder list from three to four.
                assertEquals(4, picker.selectfile_listview.getAdapter().getCount());
                assertEquals(recorded, app.mergeVideolist.get(0).getPath());
                assertEquals(View.VISIBLE, picker.viewstub.getVisibility());
                assertFalse(picker.isFinishing());
            } else {
                assertEquals(next[task.ordinal()], started(picker));
                assertTrue(picker.isFinishing());
            }
        }
    }

    @Test
    public void aCancelledRecordingOrOneNoProviderResolvesChangesNothing() {
        app.selecttask = MyContacts.SELECTTASK.vediocut;
        SelectFileActivity picker = Robolectric.buildActivity(SelectFileActivity.class).setup().get();
        picker.findViewById(R.id.actionbar_right).performClick();
        Intent capture = shadowOf(picker).getNextStartedActivity();

        shadowOf(picker).receiveResult(capture, Activity.RESULT_CANCELED, null);
        // No provider is registered for the "camera" authority, so this result finds no video.
        // Like the cancelled result, it leaves the list at four and starts nothing.
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://camera/video/1")));

        assertNull(shadowOf(picker).getNextStartedActivity());
        assertFalse(picker.isFinishing());
        assertEquals(4, app.videoList.size());
    }

    @Test
    public void aFolderShowsItsOwnVideosAndATapOpensTheTaskScreen() {
        MyContacts.SELECTTASK[] tasks = {MyContacts.SELECTTASK.vediocut, MyContacts.SELECTTASK.printsrceen, MyContacts.SELECTTASK.mergemusic};
        String[] next = {VideoCutActivity.class.getName(), PrintsScreenActivity.class.getName(), SelectMergeMusicActivity.class.getName()};
        for (int i = 0; i < tasks.length; i++) {
            SelectFieTwoActivity grid = folder(tasks[i]);
            // Only the two videos directly inside DCIM appear in the grid.
            assertEquals(2, grid.selectfiletwo_gridview.getAdapter().getCount());
            View item = grid.selectfiletwo_gridview.getAdapter().getView(0, null, grid.selectfiletwo_gridview);
            assertEquals("a", ((TextView) item.findViewById(R.id.selectfiletwo_item_title)).getText().toString());
            // The 3000 ms stored for a.mp4 is shown as 00:00:03.
            assertEquals("00:00:03", ((TextView) item.findViewById(R.id.selectfiletwo_item_time)).getText().toString());

            click(grid.selectfiletwo_gridview, 1);
            assertEquals(DCIM + "/b.mp4", app.nowVideoinfo.getPath());
            assertEquals(next[i], started(grid));
            assertTrue(grid.isFinishing());
        }
    }

    @Test
    public void mergeTapsAddClipsAtTheEndOrInFrontUpToFive() {
        SelectFieTwoActivity grid = folder(MyContacts.SELECTTASK.mergevedio);
        assertEquals(View.GONE, grid.viewstub.getVisibility());

        // Tapping a and then b queues [a, b]. With isAddStart set, tapping b again puts it in
        // front, giving [b, a, b].
        click(grid.selectfiletwo_gridview, 0);
        click(grid.selectfiletwo_gridview, 1);
        app.isAddStart = true;
        click(grid.selectfiletwo_gridview, 1);
        assertEquals(Arrays.asList(DCIM + "/b.mp4", DCIM + "/a.mp4", DCIM + "/b.mp4"), Arrays.asList(app.mergeVideolist.get(0).getPath(),
                app.mergeVideolist.get(1).getPath(), app.mergeVideolist.get(2).getPath()));
        assertEquals(View.VISIBLE, grid.viewstub.getVisibility());
        assertEquals(3, grid.selectfile_viewstub_listview.getAdapter().getCount());

        // Three more taps try to reach six clips. The list stops at five and the last tap only
        // shows the limit message.
        click(grid.selectfiletwo_gridview, 0);
        click(grid.selectfiletwo_gridview, 0);
        click(grid.selectfiletwo_gridview, 0);
        assertEquals(5, app.mergeVideolist.size());
        assertEquals(grid.getString(R.string.mergevideodontmorethanfive), ShadowToast.getTextOfLatestToast());
        assertFalse(grid.isFinishing());
    }

    @Test
    public void theMergeStripDropsATappedClipAndMergesTwoOrMore() {
        app.selecttask = MyContacts.SELECTTASK.mergevedio;
        // One clip is queued in advance, so the strip is shown as soon as the picker opens.
        app.mergeVideolist.add(app.videoList.get(0));
        SelectFileActivity picker = Robolectric.buildActivity(SelectFileActivity.class).setup().get();
        assertEquals(View.VISIBLE, picker.viewstub.getVisibility());
        picker.selectfile_merge_button.performClick();
        assertEquals(picker.getString(R.string.onlyonevideo), ShadowToast.getTextOfLatestToast());

        // Tapping a clip in the strip removes it. With the list empty, the strip is hidden again.
        click(picker.selectfile_viewstub_listview, 0);
        assertTrue(app.mergeVideolist.isEmpty());
        assertEquals(View.GONE, picker.viewstub.getVisibility());
        picker.selectfile_merge_button.performClick();
        assertEquals(picker.getString(R.string.noselectmergevideo), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());

        SelectFieTwoActivity grid = folder(MyContacts.SELECTTASK.mergevedio);
        // Tapping b and then a gives [b, a]. Merging opens the merge screen on the first clip and
        // clears the front-insert flag that was set just before.
        click(grid.selectfiletwo_gridview, 1);
        click(grid.selectfiletwo_gridview, 0);
        app.isAddStart = true;
        grid.selectfile_merge_button.performClick();
        assertEquals(MergeVideoActivity.class.getName(), started(grid));
        assertEquals(DCIM + "/b.mp4", app.nowVideoinfo.getPath());
        assertFalse(app.isAddStart);
        assertTrue(grid.isFinishing());
    }
}
