/*
 * Drives the frame-capture screen and the result screen under Robolectric, using a real
 * three-second clip from TestMedia and frames that ffmpeg decodes and hands to the shadow metadata
 * retriever. Every test depends on setUp having filled the shared MyApplication singleton: the
 * current video, the capture folder, the video list and the saved-picture state. setUp also
 * registers the clip's 3000 ms length with the shadow player and the shadow retriever. Capture
 * tests open PrintsScreenActivity through captureScreen, step or drag, confirm, and let
 * EditSteps.jobEnd finish the save and return the SuccessActivity intent. Result-screen tests pick
 * a task and build SuccessActivity directly.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvatec.application.MyApplication;
import com.dorvatec.bean.VideoInfo;
import com.dorvatec.commom.MyContacts;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import media.video.editor.AppTestRunner;
import media.video.editor.Idle;
import media.video.editor.R;
import media.video.editor.TestMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Frame captures (PrintsScreenActivity) and the result screen (SuccessActivity). */
@RunWith(AppTestRunner.class)
public class ResultTest {
    /**
     * A fresh directory per test holds the clip, the frame PNGs and the capture output, so listing
     * the capture folder sees only this run's pictures.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * This is one instance shared by every test, so fields set here persist after the test; setUp
     * clears the lists and tearDown puts the output paths back.
     */
    private final MyApplication app = MyApplication.getIntance();
    private File video;
    private String path;

    @Before
    public void setUp() throws Exception {
        // The clip's path is the key under which both shadows below, and every frame, are
        // registered.
        video = TestMedia.video(tmp.newFile("clip.mp4"), 3);
        path = video.getPath();
        app.nowVideoinfo = video;
        app.PRINTSCREEN_PATH = tmp.getRoot() + "/shots/";
        // The list holds only this clip, with "3000" as its length, and changeDate is called after
        // it changes, as the delete test also does after adding a video.
        app.videoList.clear();
        app.videoList.add(new VideoInfo(path, "clip", "3000"));
        app.changeDate();
        // Both reset together so SuccessActivity starts with no saved pictures unless a test adds
        // them.
        app.isSavePicture = false;
        app.successImagelist.clear();
        // The shadow player knows nothing of the file; MediaInfo(3000, 0) gives it a 3000 ms
        // duration and no preparation delay, which is why the screen shows 00:00:03.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The retriever reports the same 3000 ms, as a string, for code that reads the length from
        // metadata.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
    }

    @After
    public void tearDown() {
        // The singleton outlives the test, so the two output paths that tests point into the temp
        // folder are put back to their defaults.
        app.PRINTSCREEN_PATH = MyContacts.Default_PRINTSCREEN_PATH;
        app.CutVideoPath = MyContacts.Default_CutVideoPath;
    }

    /**
     * The video's frame at the time, as ffmpeg decodes it (at 640x480, so that saving one takes more
     * than the millisecond that names the saved file), served by the retriever for that time.
     */
    private Bitmap frame(long micros) throws Exception {
        // Named by the time in microseconds, so two frames never share a PNG.
        File png = new File(tmp.getRoot(), micros + ".png");
        // -ss takes seconds, e.g. 300_000 becomes 0.3; Math.max turns the -1 used by the result
        // test into 0, while the bitmap is still registered under -1; waitFor blocks until ffmpeg
        // exits and its exit code is not checked.
        new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-ss", String.valueOf(Math.max(0, micros) / 1e6), "-i", path,
                "-frames:v", "1", "-vf", "scale=640:480", png.getPath()).start().waitFor();
        Bitmap bitmap = BitmapFactory.decodeFile(png.getPath());
        // The retriever serves this bitmap only for exactly this time, so a capture at 300 ms
        // finds it, and a capture at 0 or 600 ms finds nothing unless that time was registered
        // too.
        ShadowMediaMetadataRetriever.addFrame(path, micros, bitmap);
        return bitmap;
    }

    private PrintsScreenActivity captureScreen() {
        // setup runs create, start and resume; surfaceCreated is then called by hand so the player
        // gets its holder, and 500 ms of main-looper time lets prepare and the first label and bar
        // updates run.
        PrintsScreenActivity screen = Robolectric.buildActivity(PrintsScreenActivity.class).setup().get();
        screen.surfaceCreated(((SurfaceView) screen.findViewById(R.id.baseedit_surfaceview)).getHolder());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return screen;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs posted main-thread work so assertions see the click's full effect.
        Idle.main();
    }

    /** Clicks the view that shows that text or description (the layouts' onClick buttons). */
    private static void clickDescribed(Activity activity, int description) {
        // Matching by content description as well finds image buttons that carry the string but
        // show no text.
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, activity.getString(description),
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Takes the first match and fails with an index error if nothing matches; there is no
        // idling afterwards, so callers see the state right after the click handler.
        views.get(0).performClick();
    }

    private static PopupWindow popup() {
        // Only the most recently shown popup is reachable, so a test must fetch the popup before
        // another one opens.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static int icon(View view) {
        // Returns the drawable resource id the ImageView was given, so tests can compare it with
        // R.drawable ids.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void stepsAndTheBarMoveThePlayerAndTheBarFollowsPlayback() throws InterruptedException {
        PrintsScreenActivity screen = captureScreen();
        assertEquals("00:00:03", screen.printscreen_alltime.getText().toString());
        assertEquals(3000, screen.printscreen_seekbar.getMax());

        // Each step moves 300 ms: forward twice and back once gives 0 + 300 + 300 − 300 = 300, and
        // the bar must follow the player.
        click(screen, R.id.printscreen_nextprogress);
        click(screen, R.id.printscreen_nextprogress);
        click(screen, R.id.printscreen_topprogress);
        assertEquals(300, app.mediaPlayer.getCurrentPosition());
        assertEquals(300, screen.printscreen_seekbar.getProgress());
        // Calls the listener directly with fromUser true, as a user drag to 2000 ms would.
        shadowOf(screen.printscreen_seekbar).getOnSeekBarChangeListener().onProgressChanged(screen.printscreen_seekbar, 2000, true);
        Idle.main();
        assertEquals(2000, app.mediaPlayer.getCurrentPosition());

        click(screen, R.id.baseedit_playorpause);
        assertTrue(app.mediaPlayer.isPlaying());
        assertEquals(R.drawable.pause_icon, icon(screen.findViewById(R.id.baseedit_playorpause)));
        // Playback starts at 2000 ms and the looper runs for half a second before polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // each redraw moves the host's clock on by a frame, so the bar may pass 2500 by a few ms
        Idle.until(() -> screen.printscreen_seekbar.getProgress() >= 2500);
        // The bar may overshoot 2500 but must stay below 2600, and the label shows 2500 ms
        // truncated to whole seconds as 00:00:02.
        int shown = screen.printscreen_seekbar.getProgress();
        assertTrue(shown >= 2500 && shown < 2600);
        assertEquals("00:00:02", screen.printscreen_nowtime.getText().toString());
        click(screen, R.id.baseedit_playorpause);
        assertFalse(app.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play_icon, icon(screen.findViewById(R.id.baseedit_playorpause)));
    }

    @Test
    public void capturedFramesAreSavedAsPicturesAndTheResultScreenListsThem() throws Exception {
        // Frames exist only at 300 and 600 ms; every saved picture is later compared with the
        // first one at a single pixel.
        Bitmap first = frame(300_000);
        frame(600_000);
        PrintsScreenActivity screen = captureScreen();
        // Step to 300 ms and capture, then step to 600 ms and capture, which gives two thumbnails.
        click(screen, R.id.printscreen_nextprogress);
        click(screen, R.id.printsscreen_sure);
        click(screen, R.id.printscreen_nextprogress);
        click(screen, R.id.printsscreen_sure);
        assertEquals(2, screen.printsScreen_top.getChildCount());
        // The first thumbnail must hold the bitmap the retriever served for 300_000 µs, checked at
        // the same pixel.
        assertEquals(first.getPixel(56, 40), ((BitmapDrawable) ((ImageView) screen.printsScreen_top.getChildAt(0)
                .findViewById(R.id.addbitmap)).getDrawable()).getBitmap().getPixel(56, 40));

        // OK starts the background save and shows the progress popup with the saving text before
        // the job ends.
        clickDescribed(screen, R.string.dorvatec_ok);
        assertEquals(screen.getString(R.string.saveing), ((TextView) popup().getContentView().findViewById(R.id.progresslayout_progress)).getText());
        // jobEnd waits for the save job and returns the intent it started; after that the capture
        // screen is finishing and the progress popup has closed.
        Intent next = EditSteps.jobEnd(screen);
        assertEquals(SuccessActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertFalse(popup().isShowing());
        File[] saved = new File(app.PRINTSCREEN_PATH).listFiles();
        assertEquals(2, saved.length);
        for (File picture : saved) {
            byte[] jpeg = Files.readAllBytes(picture.toPath());
            // Each file needs a .jpg name and must begin with the bytes FF D8, the JPEG
            // start-of-image marker.
            assertTrue(picture.getName().endsWith(".jpg") && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
            Bitmap image = BitmapFactory.decodeFile(picture.getPath());
            // The pictures keep the 640x480 size of the decoded frames.
            assertEquals(Arrays.asList(640, 480), Arrays.asList(image.getWidth(), image.getHeight()));
            // Shifts 0, 8 and 16 pick the blue, green and red bytes of the ARGB pixel; each may
            // differ by up to 40 to allow for JPEG loss, and alpha is not compared.
            for (int shift = 0; shift < 24; shift += 8) {
                assertEquals(first.getPixel(56, 40) >> shift & 0xFF, image.getPixel(56, 40) >> shift & 0xFF, 40);
            }
        }

        // Built from the returned intent, so the result screen gets whatever the capture screen
        // put in it.
        SuccessActivity success = Robolectric.buildActivity(SuccessActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, success.success_picutre_linearlayout.getVisibility());
        assertEquals(2, success.success_image_listview.getAdapter().getCount());
        // The row's name is a file name relative to the capture folder, and it must name a file
        // that exists there.
        View row = success.success_image_listview.getAdapter().getView(1, null, success.success_image_listview);
        assertTrue(new File(app.PRINTSCREEN_PATH, ((TextView) row.findViewById(R.id.success_image_item_name)).getText().toString()).isFile());
    }

    @Test
    public void aCaptureNeedsAFrameAndTenIsTheMostUntilATapRemovesOne() throws Exception {
        frame(300_000);
        PrintsScreenActivity screen = captureScreen();
        // The player is at 0 ms, where no frame is registered, so confirming a capture only shows
        // the empty-picture toast.
        click(screen, R.id.printsscreen_sure);
        assertEquals(screen.getString(R.string.pictureisnull), ShadowToast.getTextOfLatestToast());
        click(screen, R.id.printscreen_nextprogress);
        click(screen, R.id.printscreen_nextprogress);
        // At 600 ms there is no frame either, so nothing is added.
        click(screen, R.id.printsscreen_sure);
        assertEquals(0, screen.printsScreen_top.getChildCount());
        // OK with no captures shows a toast and starts no activity.
        clickDescribed(screen, R.string.dorvatec_ok);
        assertEquals(screen.getString(R.string.younoprintscreen), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Back at 300 ms, where the frame exists; eleven confirms keep ten thumbnails and the
        // eleventh shows the limit toast.
        click(screen, R.id.printscreen_topprogress);
        for (int i = 0; i < 11; i++) {
            click(screen, R.id.printsscreen_sure);
        }
        assertEquals(10, screen.printsScreen_top.getChildCount());
        assertEquals(screen.getString(R.string.printscreencountnomorethanten), ShadowToast.getTextOfLatestToast());
        // Tapping any thumbnail removes it, which leaves room for exactly one more capture.
        screen.printsScreen_top.getChildAt(3).performClick();
        assertEquals(9, screen.printsScreen_top.getChildCount());
        click(screen, R.id.printsscreen_sure);
        assertEquals(10, screen.printsScreen_top.getChildCount());
    }

    private SuccessActivity success(MyContacts.SELECTTASK task) {
        // The task must be set before the build, because the screen reads it while it is being
        // created.
        app.selecttask = task;
        return Robolectric.buildActivity(SuccessActivity.class).setup().get();
    }

    @Test
    public void theResultScreenShowsTheVideoAndLeadsHomeOrToEditing() throws Exception {
        // The result screen's thumbnail is looked up at time -1; ffmpeg decodes the frame at 0 s
        // for it.
        Bitmap picture = frame(-1);
        // tearDown restores this path.
        app.CutVideoPath = tmp.getRoot() + "/";
        SuccessActivity success = success(MyContacts.SELECTTASK.vediocut);
        // The thumbnail is set asynchronously, so the test waits for a drawable before comparing
        // pixels.
        Idle.until(() -> success.success_video_picture.getDrawable() != null);
        assertEquals(picture.getPixel(56, 40), ((BitmapDrawable) success.success_video_picture.getDrawable()).getBitmap().getPixel(56, 40));
        assertEquals(success.getString(R.string.videosavepath) + app.CutVideoPath, success.success_videopath_text.getText().toString());
        assertEquals("clip.mp4", success.success_videotitle.getText().toString());
        // The size is bytes / 1048576 with two decimals, e.g. 1572864 bytes gives "1.50MB | mp4".
        assertEquals(String.format("%.2fMB | mp4", video.length() / 1048576.0), success.success_videoinfo.getText().toString());
        // The picture section stays hidden because isSavePicture is false.
        assertEquals(View.GONE, success.success_picutre_linearlayout.getVisibility());

        // Home and back both start MainActivity; the loop takes the two started intents in order,
        // and neither one finishes the screen.
        clickDescribed(success, R.string.dorvatec_home);
        success.onBackPressed();
        for (int i = 0; i < 2; i++) {
            assertEquals(MainActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        }
        assertFalse(success.isFinishing());
        // Edit opens MoreControlActivity and, unlike home and back, finishes the screen.
        clickDescribed(success, R.string.dorvatec_edit);
        assertEquals(MoreControlActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        assertTrue(success.isFinishing());
    }

    @Test
    public void shareInfoAndPlayActOnTheVideo() {
        // Width and height feed the resolution line of the info popup, shown as 160x120.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
        SuccessActivity success = success(MyContacts.SELECTTASK.printsrceen);
        // For the capture task the path label shows the capture folder rather than CutVideoPath.
        assertEquals(success.getString(R.string.videosavepath) + app.PRINTSCREEN_PATH, success.success_videopath_text.getText().toString());

        // Share wraps an ACTION_SEND intent in a chooser, with the video's file Uri as the stream.
        click(success, R.id.success_share);
        Intent chooser = shadowOf(success).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(video), share.getParcelableExtra(Intent.EXTRA_STREAM));

        click(success, R.id.success_info);
        View info = popup().getContentView();
        assertTrue(popup().isShowing());
        // The expected texts are in the same order as the ids below: name, time, size, type,
        // resolution, full path.
        String[] expected = {"clip.mp4", success.getString(R.string.time) + " 00:00:03",
                success.getString(R.string.size) + String.format(" %.2fMB", video.length() / 1048576.0),
                success.getString(R.string.type) + " mp4", success.getString(R.string.resolution) + " 160x120", path};
        int[] ids = {R.id.success_info_filename, R.id.success_info_time, R.id.success_info_length, R.id.success_info_type,
                R.id.success_info_resolution, R.id.success_info_savepath};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], ((TextView) info.findViewById(ids[i])).getText().toString());
        }

        // Tapping the thumbnail opens the video through ACTION_VIEW on its file Uri.
        click(success, R.id.success_video_picture);
        Intent play = shadowOf(success).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(video), play.getData());
    }

    private static void confirm(boolean yes) {
        // Answers the confirmation popup, which must be the latest one shown.
        popup().getContentView().findViewById(yes ? R.id.success_delete_y : R.id.success_delete_n).performClick();
    }

    @Test
    public void deletingTheVideoAsksFirstThenRemovesItFromDiskAndLists() {
        // A second video in another folder means one entry must remain after the delete.
        app.videoList.add(new VideoInfo("/sdcard/DCIM/other.mp4", "other", "1000"));
        app.changeDate();
        SuccessActivity success = success(MyContacts.SELECTTASK.vediocut);

        click(success, R.id.success_delete);
        assertEquals(success.getString(R.string.issuredelete), ((TextView) popup().getContentView().findViewById(R.id.success_delete_textview)).getText());
        // No only closes the popup; the file and the video section stay.
        confirm(false);
        assertFalse(popup().isShowing());
        assertTrue(video.exists());
        assertEquals(View.VISIBLE, success.success_videolayout.getVisibility());

        click(success, R.id.success_delete);
        // Yes deletes the file, hides the video section and its path, and leaves only the other
        // video and its folder in the lists.
        confirm(true);
        assertFalse(video.exists());
        assertEquals(View.GONE, success.success_videolayout.getVisibility());
        assertEquals(View.GONE, success.success_videopath_text.getVisibility());
        assertEquals(1, app.videoList.size());
        assertEquals(Arrays.asList("/sdcard/DCIM"), app.videoMainPathList);
    }

    @Test
    public void deletingAPictureAsksFirstAndTheLastOneTakesItsPathLabel() throws Exception {
        // Empty files are enough, because only their existence and the list count are checked.
        File[] pictures = {tmp.newFile("1.jpg"), tmp.newFile("2.jpg")};
        app.isSavePicture = true;
        app.successImagelist.addAll(Arrays.asList(pictures));
        SuccessActivity success = success(MyContacts.SELECTTASK.printsrceen);
        ListView list = success.success_image_listview;

        // The row is fetched again each time so its delete button belongs to the adapter's current
        // data.
        list.getAdapter().getView(1, null, list).findViewById(R.id.success_image_item_delete).performClick();
        confirm(false);
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(1, null, list).findViewById(R.id.success_image_item_delete).performClick();
        // Deleting row 1 removes its file and leaves the path label visible while one picture
        // remains.
        confirm(true);
        assertFalse(pictures[1].exists());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, success.success_imagepath_text.getVisibility());

        // Deleting the last picture also hides the path label.
        list.getAdapter().getView(0, null, list).findViewById(R.id.success_image_item_delete).performClick();
        confirm(true);
        assertFalse(pictures[0].exists());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.GONE, success.success_imagepath_text.getVisibility());
    }
}
