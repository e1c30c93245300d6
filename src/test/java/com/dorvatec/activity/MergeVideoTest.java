/*
 * Exercises the screen that joins queued clips into one file. open fills the shared merge list
 * with the given clips, each with a stated length of "2000". It makes the first clip current,
 * points output at that clip's folder, builds the screen and calls surfaceCreated by hand. The
 * tests then check the saved join and the side panel actions: adding before or after, frame sizes,
 * and confirming before abandoning. They also check that the playback poller stops with the screen
 * and that a join is refused over an existing name or when ffmpeg cannot join the clips.
 */
package com.dorvatec.activity;

import static com.dorvatec.activity.EditSteps.popup;
import static com.dorvatec.activity.EditSteps.save;
import static com.dorvatec.activity.EditSteps.showing;
import static com.dorvatec.activity.EditSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dorvatec.application.MyApplication;
import com.dorvatec.bean.VideoInfo;
import com.dorvatec.commom.MyContacts;

import java.io.File;
import java.util.Set;

import media.video.editor.AppTestRunner;
import media.video.editor.Idle;
import media.video.editor.R;
import media.video.editor.TestMedia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** The dorvatec video merge screen, as the pickers open it on two or more clips. */
@RunWith(AppTestRunner.class)
public class MergeVideoTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final MyApplication app = MyApplication.getIntance();

    /** The merge screen on the clips (output beside the first), its surface made. */
    private MergeVideoActivity open(File... clips) {
        app.initFiles(RuntimeEnvironment.getApplication());
        // With output beside the first clip, saving under an existing clip's name in that folder
        // clashes with it, as mergeRefusesANameOverAClipAndClipsFfmpegCannotJoin relies on.
        app.MergeVideoPath = clips[0].getParent() + File.separator;
        app.mergeVideolist.clear();
        for (File clip : clips) {
            String name = clip.getName();
            // The title is the file name without its extension, such as "a" for a.mp4.
            app.mergeVideolist.add(new VideoInfo(clip.getPath(), name.substring(0, name.lastIndexOf('.')), "2000"));
        }
        app.nowVideoinfo = clips[0];
        // Only the first clip's length is registered, because the screen plays that clip.
        EditSteps.length(clips[0], 2000);
        MergeVideoActivity merge = Robolectric.buildActivity(MergeVideoActivity.class).setup().get();
        merge.surfaceCreated(((SurfaceView) merge.findViewById(R.id.baseedit_surfaceview)).getHolder());
        Idle.main();
        return merge;
    }

    private static String started(MergeVideoActivity merge) {
        // Reads and removes the next started intent.
        return shadowOf(merge).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void okMergesTheClipsIntoOneFileOfTheirSummedLengthAndOpensSuccess() throws Exception {
        File a = TestMedia.video(folder.newFile("a.mp4"), 2);
        File b = TestMedia.video(folder.newFile("b.mp4"), 3);
        MergeVideoActivity merge = open(a, b);
        // The time shown is the current clip's 2000 ms, not the sum of the clips.
        assertEquals("00:00:02", text(merge, R.id.baseedit_alltime));
        assertEquals(2, ((AdapterView<?>) merge.findViewById(R.id.mergevideo_listview)).getAdapter().getCount());

        merge.baseedit_sure.performClick();
        assertEquals("mp4", text(popup(), R.id.savefilename_type));
        save("ab");
        Intent next = EditSteps.jobEnd(merge);

        File out = new File(folder.getRoot(), "ab.mp4");
        assertEquals(SuccessActivity.class.getName(), next.getComponent().getClassName());
        // 2 s plus 3 s gives about 5 s, within 0.3 s.
        assertEquals(5.0, TestMedia.duration(out), 0.3);
        assertEquals(out, app.nowVideoinfo);
        assertTrue(app.mergeVideolist.isEmpty());
        // The temporary join file is removed after a successful merge.
        assertFalse(new File(MyContacts.TEMPVEDIO + ".mp4").exists());
        assertTrue(merge.isFinishing());
    }

    @Test
    public void thePanelAddsClipsInFrontOrAfterShowsFrameSizesAndAsksBeforeAbandoning() {
        File a = new File("/sdcard/DCIM/a.mp4");
        File b = new File("/sdcard/Movies/b.mov");
        // Frame sizes are registered with the metadata shadow for each path, so the size panel has
        // values to show.
        for (String[] size : new String[][]{{a.getPath(), "160", "120"}, {b.getPath(), "320", "240"}}) {
            ShadowMediaMetadataRetriever.addMetadata(size[0], MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, size[1]);
            ShadowMediaMetadataRetriever.addMetadata(size[0], MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, size[2]);
        }
        MergeVideoActivity merge = open(a, b);

        merge.findViewById(R.id.mergevideo_addstart).performClick();
        assertEquals(SelectFileActivity.class.getName(), started(merge));
        // The "add start" button sets isAddStart so the picker puts the new clip in front, and the
        // merge task is selected for the picker.
        assertTrue(app.isAddStart);
        assertEquals(MyContacts.SELECTTASK.mergevedio, app.selecttask);
        merge.findViewById(R.id.mergevideo_addend).performClick();
        assertEquals(SelectFileActivity.class.getName(), started(merge));
        // The "add end" button clears the flag again.
        assertFalse(app.isAddStart);

        merge.findViewById(R.id.mergevideo_framesize).performClick();
        ViewGroup sizes = popup().findViewById(R.id.framesame_addlinearlayout);
        assertEquals("a.mp4 160x120", text(sizes.getChildAt(0), R.id.tips_content_title) + " " + text(sizes.getChildAt(0), R.id.tips_content_type));
        assertEquals("b.mov 320x240", text(sizes.getChildAt(1), R.id.tips_content_title) + " " + text(sizes.getChildAt(1), R.id.tips_content_type));
        EditSteps.back();

        // Cancel asks for confirmation first. Answering no keeps both the screen and the list.
        merge.findViewById(R.id.baseedit_cancal).performClick();
        View ask = popup();
        assertEquals(merge.getString(R.string.isabondonaction), text(ask, R.id.success_delete_textview));
        ask.findViewById(R.id.success_delete_n).performClick();
        assertFalse(showing(ask));
        assertFalse(merge.isFinishing());
        // Back asks the same question, and yes empties the merge list and closes the screen.
        merge.onBackPressed();
        popup().findViewById(R.id.success_delete_y).performClick();
        assertTrue(app.mergeVideolist.isEmpty());
        assertTrue(merge.isFinishing());
    }

    @Test
    public void thePlaybackPollerEndsWithTheScreen() throws Exception {
        // The poller threads belong to the shared base edit screen, so that class filters them.
        Set<Thread> before = EditSteps.running(BaseEditActivity.class);
        MergeVideoActivity merge = open(new File("/sdcard/DCIM/a.mp4"), new File("/sdcard/DCIM/b.mp4"));
        EditSteps.pollersEndWith(merge, BaseEditActivity.class, before);
    }

    @Test
    public void mergeRefusesANameOverAClipAndClipsFfmpegCannotJoin() throws Exception {
        File a = TestMedia.video(folder.newFile("a.mp4"), 1);
        File wide = new File(folder.getRoot(), "wide.mp4");
        // The second clip has its own 320x240 frame size and a sine sound, and ffmpeg is expected
        // to refuse to join it with the first clip.
        EditSteps.ffmpeg("-f", "lavfi", "-i", "testsrc=duration=1:size=320x240:rate=10", "-f", "lavfi", "-i", "sine=duration=1",
                "-shortest", wide.getPath());
        MergeVideoActivity merge = open(a, wide);
        merge.baseedit_sure.performClick();
        View dialog = popup();
        // Output goes to the clips' folder, so the name "wide" clashes with wide.mp4. The dialog
        // stays open and asks for another name.
        save("wide");
        assertEquals(merge.getString(R.string.isexistpleaserename), ShadowToast.getTextOfLatestToast());
        assertTrue(showing(dialog));

        save("both");
        View progress = popup();
        // The failed join starts no screen.
        assertNull(EditSteps.jobEnd(merge));
        assertEquals(merge.getString(R.string.allinputmusthave), ShadowToast.getTextOfLatestToast());
        assertFalse(showing(progress));
        // The merge list is kept after a failure, so the user can try again.
        assertEquals(2, app.mergeVideolist.size());
        assertFalse(merge.isFinishing());
    }
}
