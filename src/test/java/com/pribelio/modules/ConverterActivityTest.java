/*
 * Runs ConverterActivity on real video files written by TestMedia and checks the output file, the
 * saved MediaStore and database rows, and the progress display. start opens the screen while a
 * blocking task holds the diskIO executor, and finish waits for the ffmpeg job, gives the shadow
 * retriever the output's metadata and checks the completed view and the single database row. The
 * tests cover a clip range, a merge whose MediaStore insert fails, a cancel by back press on a
 * pipe that never delivers data, and one hand-made progress message. The MediaProvider stubs come
 * from MainActivityTest, so both classes share its static rows and its database query.
 */
package com.pribelio.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Message;
import android.view.View;

import com.pribelio.app.App;
import com.pribelio.bean.AudioLabel;
import com.pribelio.bean.MediaInfo;
import com.pribelio.databinding.ActivityConverterBinding;

import ffmpeg.ffmpeg.LibFfmpeg;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import media.video.editor.AppTestRunner;
import media.video.editor.Idle;
import media.video.editor.TestMedia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(AppTestRunner.class)
public class ConverterActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a real video of the given length into the temporary folder and describes it as an
     * .mp4 whose duration is in milliseconds.
     */
    MediaInfo video(String name, int seconds) throws Exception {
        MediaInfo info = new MediaInfo();
        info.path = TestMedia.video(folder.newFile(name), seconds).getPath();
        info.extension = ".mp4";
        info.duration = seconds * 1000L;
        return info;
    }

    static AudioLabel label(String title, int action) {
        AudioLabel label = new AudioLabel();
        label.title = title;
        label.action = action;
        return label;
    }

    /** Starts the screen; its job waits until the screen is up, so finish() sees the job's end. */
    static ConverterActivity start(Intent intent) {
        // Registers the stub MediaStore under the "media" authority, so the insert that follows a
        // finished job has a provider to reach.
        Robolectric.buildContentProvider(MainActivityTest.MediaProvider.class).create("media");
        // The output directory must exist before ffmpeg writes into it.
        new File(ConverterActivity.defaultOutputDir).mkdirs();
        // The queued task blocks on the latch until countDown runs after setup(), and the
        // activity's own diskIO work queues behind it.
        CountDownLatch gate = new CountDownLatch(1);
        App.executors.diskIO.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        ConverterActivity activity = Robolectric.buildActivity(ConverterActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), ConverterActivity.class)).setup().get();
        gate.countDown();
        return activity;
    }

    /** Waits for the ffmpeg job, lets the device read the output's metadata, then runs what follows. */
    static File finish(ConverterActivity activity, String name) throws Exception {
        // Polls while progress still holds 1000, for at most 600 × 50 ms = 30 s.
        for (int i = 0; i < 600 && activity.progress == 1000; i++) {
            Thread.sleep(50);
        }
        File output = new File(ConverterActivity.defaultOutputDir, name);
        // The shadow retriever does not decode files, so the output's duration (in ms, measured by
        // TestMedia) and a 160x120 size are registered by path before the screen reads them.
        ShadowMediaMetadataRetriever.addMetadata(output.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(Math.round(TestMedia.duration(output) * 1000)));
        ShadowMediaMetadataRetriever.addMetadata(output.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(output.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
        // The main looper runs first, then the diskIO queue, so the completion steps that post
        // between the two threads run to the end before the views are checked.
        Idle.main();
        Idle.diskIO();
        ActivityConverterBinding binding = (ActivityConverterBinding) activity.binding;
        assertEquals(View.VISIBLE, binding.completedGroup.getVisibility());
        assertEquals("Saved to " + output.getPath(), binding.completedText.getText().toString());
        List<MediaInfo> rows = MainActivityTest.rows();
        // Exactly one row must reach the database, so a test that saves twice fails here.
        assertEquals(1, rows.size());
        assertEquals(output.getPath(), rows.get(0).path);
        assertEquals("video/mp4", rows.get(0).mimeType);
        assertEquals(Math.round(TestMedia.duration(output) * 1000), rows.get(0).duration);
        return output;
    }

    @Test
    public void clipFromClipActivityWritesTheRangeAndSavesItsRow() throws Exception {
        MediaInfo source = video("source.mp4", 3);
        AudioLabel label = label("clip1", 0);
        // Asks for the 1000–2000 ms range of a 3 s source, so the clip should last about 1 s.
        label.startMillis = 1000;
        label.endMillis = 2000;
        ConverterActivity activity = start(new Intent().putExtra("key_media_info", source).putExtra("key_audio_label", label));
        File output = finish(activity, "clip1.mp4");

        assertEquals(1.0, TestMedia.duration(output), 0.3);
        // The native progress string reads "seconds,bytes"; at the end the bytes equal the output
        // file's length.
        String[] progress = LibFfmpeg.getProgressNew().split(",");
        assertEquals(1.0, Float.parseFloat(progress[0]), 0.3);
        assertEquals(output.length(), Long.parseLong(progress[1]));
        ((ActivityConverterBinding) activity.binding).playButton.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(output.getPath(), ((MediaInfo) play.getParcelableExtra("key_media_info")).path);
    }

    /** A MediaStore that takes no new rows. */
    public static class FullMediaProvider extends MainActivityTest.MediaProvider {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returning null makes every insert fail, as on a MediaStore that takes no new rows.
            return null;
        }
    }

    @Test
    public void mergeFromVideoActivityJoinsTheVideosAndSavesItsRow() throws Exception {
        // A 2 s and a 1 s video, joined by action 3, should make about 3 s.
        ArrayList<MediaInfo> videos = new ArrayList<>(List.of(video("a.mp4", 2), video("b.mp4", 1)));
        ConverterActivity activity = start(new Intent().putExtra("key_media_info_list", videos)
                .putExtra("key_audio_label", label("merge1", 3)));
        // The full provider is swapped in after start and before the job ends, so only the final
        // insert fails.
        Robolectric.buildContentProvider(FullMediaProvider.class).create("media");
        File output = finish(activity, "merge1.mp4");
        assertEquals(3.0, TestMedia.duration(output), 0.3);
        assertEquals(Uri.fromFile(output).toString(), MainActivityTest.rows().get(0).mediaUri);
    }

    @Test
    public void backCancelsTheRunningJob() throws Exception {
        // ffmpeg waits for a writer of the pipe until it is stopped
        MediaInfo pipe = new MediaInfo();
        pipe.path = folder.getRoot() + "/pipe.mp4";
        // mkfifo makes a named pipe; ffmpeg blocks opening it and the job stays running until it
        // is stopped.
        new ProcessBuilder("mkfifo", pipe.path).start().waitFor();
        ArrayList<MediaInfo> videos = new ArrayList<>(List.of(pipe));
        ConverterActivity activity = start(new Intent().putExtra("key_media_info_list", videos)
                .putExtra("key_audio_label", label("merge2", 3)));
        // The pause gives the job time to start before back is pressed.
        Thread.sleep(1000);
        activity.onBackPressed();
        // Polls for at most 200 × 50 ms = 10 s.
        for (int i = 0; i < 200 && activity.progress == 1000; i++) {
            Thread.sleep(50);
        }
        // A cancelled job leaves progress neither at 1000 nor at 0.
        assertTrue(activity.progress != 1000 && activity.progress != 0);
        assertTrue(activity.isFinishing());
        Idle.main();
        assertEquals(View.GONE, ((ActivityConverterBinding) activity.binding).completedGroup.getVisibility());
    }

    @Test
    public void progressShowsTimeSizeAndPercentOfTheJobsLength() {
        ConverterActivity activity = start(new Intent().putExtra("key_audio_label", label("none", 3)));
        // The percentage is taken against totalDuration in ms, so this value is set directly.
        activity.totalDuration = 50000;
        // Message 101 carries "seconds,bytes": 12.5 s of 50 s gives 25, 12.5 s shows as 00:12, and
        // 1536 bytes is 1536 / 1024 = 1.5 kb.
        Message message = Message.obtain(null, 101, "12.5,1536");
        ConverterActivity.handleProgressMessage(activity, message);
        ActivityConverterBinding binding = (ActivityConverterBinding) activity.binding;
        assertEquals(25, binding.progressView.getProgress());
        assertEquals("Time:00:12   Size:1.5 kb", binding.completedPathText.getText().toString());
        // A progress message alone does not show the completed group.
        assertFalse(binding.completedGroup.getVisibility() == View.VISIBLE);
    }
}
