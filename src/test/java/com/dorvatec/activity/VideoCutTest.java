/*
 * Exercises the video-cut screen under Robolectric: the two-thumb range bar, the popup for typing
 * times, and the save flow that runs ffmpeg to write the chosen range into a named file under
 * CutVideoPath. open puts the video in the shared MyApplication singleton, registers its length
 * through EditSteps.length, builds the activity and fires its surface callback. The EditSteps
 * helpers then drag the bar, type into fields and save a name. jobEnd waits for the background cut
 * and returns the intent it started, or null if none was started. Tests that need real decoding
 * create clips with TestMedia, while the others use /sdcard paths known only to the shadow player.
 */
package com.dorvatec.activity;

import static com.dorvatec.activity.EditSteps.drag;
import static com.dorvatec.activity.EditSteps.popup;
import static com.dorvatec.activity.EditSteps.save;
import static com.dorvatec.activity.EditSteps.showing;
import static com.dorvatec.activity.EditSteps.text;
import static com.dorvatec.activity.EditSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvatec.application.MyApplication;

import fastjianlibrary.tool.WindowUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import media.video.editor.AppTestRunner;
import media.video.editor.Idle;
import media.video.editor.R;
import media.video.editor.TestMedia;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The dorvatec video cut: range bar, time popup, and the ffmpeg cut into a named file. */
@RunWith(AppTestRunner.class)
public class VideoCutTest {
    /**
     * A fresh directory per test holds the clip folder, the inputs and the pipe.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final MyApplication app = MyApplication.getIntance();
    private File clips;

    @Before
    public void setUp() throws IOException {
        clips = folder.newFolder("clip");
        // The trailing separator lets the saved name be appended directly, e.g. walk-part.mp4
        // inside clip.
        app.CutVideoPath = clips.getPath() + File.separator;
        // as the home screen sets it
        app.ScreenWidth = WindowUtils.getScreenWidth(RuntimeEnvironment.getApplication());
    }

    /** The cut screen on a video of the given length, once its surface exists. */
    private VideoCutActivity open(File video, int millis) {
        app.nowVideoinfo = video;
        EditSteps.length(video, millis);
        VideoCutActivity cut = Robolectric.buildActivity(VideoCutActivity.class).setup().get();
        // surfaceCreated is called by hand so the player gets its holder before anything is
        // asserted.
        cut.surfaceCreated(((SurfaceView) cut.findViewById(R.id.baseedit_surfaceview)).getHolder());
        Idle.main();
        return cut;
    }

    /** Sets start and end seconds in the time popup and confirms; returns the popup. */
    private View selectTime(VideoCutActivity cut, String start, String end) {
        // Only the seconds fields are typed; the hour and minute fields keep the popup's prefilled
        // values.
        cut.findViewById(R.id.videocut_selectcuttime).performClick();
        View popup = popup();
        type(popup, R.id.start_seconds, start);
        type(popup, R.id.send_second, end);
        popup.findViewById(R.id.selecttime_yes).performClick();
        Idle.main();
        // The popup is returned so callers can check whether a refused range kept it open.
        return popup;
    }

    private static String times(VideoCutActivity cut) {
        // The three labels read as cut start, play position and cut end.
        return text(cut, R.id.cut_nowtime) + " " + text(cut, R.id.play_nowtime) + " " + text(cut, R.id.cut_alltime);
    }

    @Test
    public void theBarSetsTheRangeAndPlaybackStopsAtItsEnd() throws InterruptedException {
        VideoCutActivity cut = open(new File("/sdcard/DCIM/walk.mp4"), 5000);
        // The file never exists; the shadow player only records it as its data source.
        assertEquals(DataSource.toDataSource("/sdcard/DCIM/walk.mp4"), shadowOf(app.mediaPlayer).getDataSource());
        assertEquals("00:00:00 00:00:00 00:00:05", times(cut));
        View bar = ((ViewGroup) cut.findViewById(R.id.videocut_seekbarlayout)).getChildAt(0);
        View marker = cut.findViewById(R.id.videocut_seekbar_thumbs);

        cut.findViewById(R.id.baseedit_playorpause).performClick();
        // With a 5000 ms clip, the end thumb dragged to 0.6 gives 3000 ms and the start thumb at
        // 0.2 gives 1000 ms; dragging pauses playback and seeks to the new start.
        drag(bar, 1, 0.6);
        drag(bar, 0, 0.2);
        assertFalse(app.mediaPlayer.isPlaying());
        assertEquals(1000, app.mediaPlayer.getCurrentPosition());
        assertEquals("00:00:01 00:00:01 00:00:03", times(cut));

        cut.findViewById(R.id.baseedit_playorpause).performClick();
        // Playback is watched for at most 100 rounds, each one sleeping 50 ms of real time and
        // running 100 ms of looper time, while the furthest marker position and every play label
        // are recorded.
        int start = marker.getPaddingLeft();
        int furthest = start;
        String shown = "";
        for (int i = 0; i < 100 && app.mediaPlayer.isPlaying(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            furthest = Math.max(furthest, marker.getPaddingLeft());
            shown += text(cut, R.id.play_nowtime);
        }
        // The marker must have moved and the label must have passed 00:00:02 inside the range.
        assertTrue(furthest > start);
        assertTrue(shown.contains("00:00:02"));
        Idle.main();
        // Reaching the 3000 ms end stops playback and returns the player and the labels to the
        // 1000 ms start.
        assertFalse(app.mediaPlayer.isPlaying());
        assertEquals(1000, app.mediaPlayer.getCurrentPosition());
        assertEquals("00:00:01 00:00:01 00:00:03", times(cut));
    }

    @Test
    public void theBarMovesTheMarkerOnAClipOfFewerMillisThanTheBarHasPixels() {
        // A 200 ms clip has fewer milliseconds than the bar has pixels, so the marker's position
        // must not collapse to whole-millisecond steps.
        VideoCutActivity cut = open(new File("/sdcard/DCIM/blink.mp4"), 200);
        View bar = ((ViewGroup) cut.findViewById(R.id.videocut_seekbarlayout)).getChildAt(0);
        drag(bar, 0, 0.5);
        // The track is the screen width minus 12 dp on each side; the half-way drag must put the
        // marker within 5% of the track from its middle.
        int track = app.ScreenWidth - WindowUtils.dip2px(cut, 12) * 2;
        assertEquals(track / 2.0, cut.findViewById(R.id.videocut_seekbar_thumbs).getPaddingLeft(), track / 20.0);
    }

    @Test
    public void theVideoKeepsItsShapeInItsFrame() {
        for (int[] size : new int[][]{{320, 240}, {240, 320}}) {
            // The create listener sets the shadow's videoWidth and videoHeight before the activity
            // asks the player for its size, once landscape and once portrait; the second pass
            // replaces the listener.
            ShadowMediaPlayer.setCreateListener((player, shadow) -> {
                ReflectionHelpers.setField(shadow, "videoWidth", size[0]);
                ReflectionHelpers.setField(shadow, "videoHeight", size[1]);
            });
            VideoCutActivity cut = open(new File("/sdcard/DCIM/walk.mp4"), 5000);
            ViewGroup.LayoutParams surface = cut.findViewById(R.id.baseedit_surfaceview).getLayoutParams();
            // The surface must keep the video's aspect ratio within 0.02, e.g. 320/240 ≈ 1.33.
            assertEquals(size[0] / (double) size[1], surface.width / (double) surface.height, 0.02);
        }
    }

    @Test
    public void theTimePopupMovesTheRangeUpToTheVideosEnd() {
        VideoCutActivity cut = open(new File("/sdcard/DCIM/walk.mp4"), 5000);
        cut.findViewById(R.id.videocut_selectcuttime).performClick();
        View popup = popup();
        // The popup opens with the current range: start 00:00:00 and end 00:00:05.
        assertEquals("00 00 00 00 00 05", text(popup, R.id.start_hour) + " " + text(popup, R.id.start_minute) + " " + text(popup, R.id.start_seconds)
                + " " + text(popup, R.id.end_hour) + " " + text(popup, R.id.end_minute) + " " + text(popup, R.id.send_second));
        // An emptied hour field still counts as zero, because the range that results is 1 to 3
        // seconds.
        type(popup, R.id.start_hour, "");
        type(popup, R.id.start_seconds, "1");
        type(popup, R.id.send_second, "3");
        popup.findViewById(R.id.selecttime_yes).performClick();
        Idle.main();
        assertFalse(showing(popup));
        assertEquals("00:00:01 00:00:01 00:00:03", times(cut));
        assertEquals(1000, app.mediaPlayer.getCurrentPosition());

        // a range made shorter can be made longer again, up to the video's end
        assertFalse(showing(selectTime(cut, "2", "5")));
        assertEquals("00:00:02 00:00:02 00:00:05", times(cut));
    }

    @Test
    public void theTimePopupRefusesAnEndPastTheVideoOrBeforeTheStart() {
        VideoCutActivity cut = open(new File("/sdcard/DCIM/walk.mp4"), 5000);
        // An end of 6 s is past the 5 s video, so a toast appears and the popup stays open.
        View popup = selectTime(cut, "1", "6");
        assertEquals(cut.getString(R.string.endtimemorethanbigtime), ShadowToast.getTextOfLatestToast());
        assertTrue(showing(popup));

        // A start of 4 after an end of 3 is also refused, and the range remains the full 0 to 5
        // seconds.
        type(popup, R.id.start_seconds, "4");
        type(popup, R.id.send_second, "3");
        popup.findViewById(R.id.selecttime_yes).performClick();
        assertEquals(cut.getString(R.string.startimemorethanendtime), ShadowToast.getTextOfLatestToast());
        assertTrue(showing(popup));
        assertEquals("00:00:00 00:00:00 00:00:05", times(cut));
    }

    @Test
    public void okCutsTheRangeIntoTheNamedFileAndOpensSuccessOnIt() throws Exception {
        // A real 5 s clip, because this cut actually runs ffmpeg.
        File video = TestMedia.video(folder.newFile("walk.mp4"), 5);
        VideoCutActivity cut = open(video, 5000);
        selectTime(cut, "1", "3");

        cut.findViewById(R.id.videocut_sure).performClick();
        // The save popup shows the input's extension next to the name field.
        assertEquals("mp4", text(popup(), R.id.savefilename_type));
        Idle.main();
        // laid out in the popup's wrap-content window, Save shows its whole word
        TextView saveButton = popup().findViewById(R.id.savefilename_save);
        assertTrue(saveButton.getWidth() >= saveButton.getPaddingLeft() + saveButton.getPaddingRight()
                + saveButton.getPaint().measureText(saveButton.getText().toString()));
        save("walk-part");
        Intent next = EditSteps.jobEnd(cut);

        File out = new File(clips, "walk-part.mp4");
        assertEquals(SuccessActivity.class.getName(), next.getComponent().getClassName());
        // 3 s − 1 s gives a 2 s output, allowed to be off by 0.3 s.
        assertEquals(2.0, TestMedia.duration(out), 0.3);
        // After the cut the singleton points at the output, lists it first, and the media scanner
        // has been given its path.
        assertEquals(out, app.nowVideoinfo);
        assertEquals(out.getPath(), app.videoList.get(0).getPath());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out.getPath()));
        assertTrue(cut.isFinishing());
        SuccessActivity success = Robolectric.buildActivity(SuccessActivity.class, next).setup().get();
        assertEquals("walk-part.mp4", text(success, R.id.success_videotitle));
    }

    @Test
    public void aCutFfmpegCannotDoClosesTheProgressWithAMessage() throws Exception {
        // An empty file that ffmpeg cannot read, so no output is produced.
        VideoCutActivity cut = open(folder.newFile("broken.mp4"), 5000);
        cut.findViewById(R.id.videocut_sure).performClick();
        save("broken-part");
        View progress = popup();
        // No activity is started; the progress popup closes with the failure toast and the cut
        // screen stays open.
        assertNull(EditSteps.jobEnd(cut));
        assertEquals(cut.getString(R.string.cutfailed), ShadowToast.getTextOfLatestToast());
        assertFalse(showing(progress));
        assertFalse(cut.isFinishing());
    }

    @Test
    public void aNameThatWouldOverwriteTheInputIsRefused() throws Exception {
        // The input lies in the output folder, so the name "walk" would resolve to the input's own
        // path.
        File video = TestMedia.video(new File(clips, "walk.mp4"), 2);
        long length = video.length();
        VideoCutActivity cut = open(video, 5000);

        cut.findViewById(R.id.videocut_sure).performClick();
        View dialog = popup();
        save("walk");

        assertEquals(cut.getString(R.string.isexistpleaserename), ShadowToast.getTextOfLatestToast());
        assertTrue(showing(dialog));
        // The refusal leaves the input untouched and the dialog open, and nothing is started.
        assertEquals(length, video.length());
        assertNull(shadowOf(cut).getNextStartedActivity());
    }

    @Test
    public void backOnTheProgressPopupStopsTheCut() throws Exception {
        // a video that ffmpeg reads from a pipe the test holds open, so the cut runs until stopped
        File pipe = new File(folder.getRoot(), "live.mp4");
        // mkfifo must succeed; ffmpeg then reads from a named pipe that only this test writes to.
        assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
        VideoCutActivity cut = open(pipe, 5000);
        cut.findViewById(R.id.videocut_sure).performClick();
        save("live-part");
        // Opening a FIFO for writing blocks until a reader opens it, so the open runs on another
        // thread and waits up to 10 s for ffmpeg.
        FutureTask<FileOutputStream> opened = new FutureTask<>(() -> new FileOutputStream(pipe));
        new Thread(opened).start();
        FileOutputStream writer = opened.get(10, TimeUnit.SECONDS);
        try {
            View progress = popup();
            EditSteps.back();
            assertFalse(showing(progress));
            boolean stopped = false;
            // A byte is written every 10 ms, up to 200 times; once the stopped ffmpeg has closed
            // its end, a write throws IOException, which counts as stopped.
            for (int i = 0; i < 200 && !stopped; i++) {
                try {
                    writer.write(0);
                    Thread.sleep(10);
                } catch (IOException e) {
                    stopped = true;
                }
            }
            assertTrue(stopped);
        } finally {
            // Closing the writer ends the pipe even if the assertion failed.
            writer.close();
        }
        // Lets any late callback from the stopped job run; none may start an activity or finish
        // the screen.
        Thread.sleep(200);
        Idle.main();
        assertNull(shadowOf(cut).getNextStartedActivity());
        assertFalse(cut.isFinishing());
    }
}
