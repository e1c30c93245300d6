/*
 * Drives the clip screen end to end on a 10 s video that the shadow player can play and whose
 * first frame the shadow retriever can return. setUp opens the screen and waits for the seek bar's
 * first thumbnail. The tests then move the range by dragging the seek bar's thumbs, by clicking
 * the plus and minus buttons, or through the time dialog. Each test checks startTime, endTime, the
 * bar's progress fractions and the time labels, and the first one also checks the AudioLabel
 * handed to ConverterActivity. drag and button are shared helpers that only touch views.
 */
package com.pribelio.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;
import com.pribelio.bean.AudioLabel;
import com.pribelio.bean.MediaInfo;
import com.pribelio.common.TimerViewModel;
import com.pribelio.databinding.ActivityClipBinding;
import com.pribelio.databinding.DialogClipBinding;
import com.pribelio.widget.VideoRangeSeekBar;

import java.time.Duration;

import media.video.editor.AppTestRunner;
import media.video.editor.Idle;
import media.video.editor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(AppTestRunner.class)
public class ClipActivityTest {
    /**
     * Taken from the set-up screen: its binding is cast to the clip layout, and the seek bar is
     * the one the screen itself drives.
     */
    ClipActivity activity;
    ActivityClipBinding binding;
    VideoRangeSeekBar bar;

    /** A 10 s video the device can play and read frames of, opened from the grid. */
    @Before
    public void setUp() throws Exception {
        MediaInfo video = new MediaInfo();
        video.mediaUri = "content://media/external/video/media/1";
        video.displayName = "video1";
        video.duration = 10000;
        video.dateAdded = 160;
        video.dateModified = 120;
        // The uri must be registered as a shadow data source; otherwise the player and the
        // retriever have no duration or frame for it, and playback and thumbnails never start.
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(video.mediaUri));
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addFrame(source, 0, Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipActivity.class).putExtra("key_media_info", video);
        activity = Robolectric.buildActivity(ClipActivity.class, intent).setup().get();
        binding = (ActivityClipBinding) activity.binding;
        bar = activity.rangeSeekBar;
        // Thumbnails load off the main thread, so the tests would race the frame loading without
        // this wait.
        Idle.until(() -> bar.frames[0] != null);
    }

    /**
     * Sends down, move and up at the same instant and at a fixed y of 10, so the bar sees one jump
     * from fromX to toX with no fling or long press in between.
     */
    void drag(float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    /**
     * The plus and minus buttons are siblings of startTimeText in one LinearLayout; the tests use
     * children 0, 2, 4 and 6 as start minus, start plus, end minus and end plus.
     */
    View button(int index) {
        return ((LinearLayout) binding.startTimeText.getParent()).getChildAt(index);
    }

    @Test
    public void clipPlaysInsideTheRangeTheThumbsSetAndOkStartsTheConversion() {
        assertTrue(activity.player.exoPlayer.player.mediaPlayer.isPlaying());
        // Before any drag the range is the whole video, so the length button reads 00:10.
        assertEquals("00:10", binding.showTimeDialogButton.getText().toString());
        // OK on the untouched full range is refused with the check_clip_range toast, and no
        // conversion starts.
        shadowOf(activity).clickMenuItem(R.id.action_ok);
        assertEquals(activity.getString(R.string.check_clip_range), ShadowToast.getTextOfLatestToast());

        // Advancing the main looper two seconds moves the shadow player forward, so playProgress
        // passes 0.1 (1 s of 10 s) and the timer passes 2000 ms.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(bar.playProgress > 0.1f);
        assertTrue(((TimerViewModel) activity.viewModel).elapsed.getValue() >= 2000);
        // Grabbing the left thumb by its outer half-width edge and releasing it at 0.5 sets
        // startTime to 0.5 × 10000 = 5000, and playback jumps to the new start.
        drag(bar.toX(0) - bar.thumbWidth / 2, bar.toX(0.5f));
        assertEquals(5000, activity.startTime);
        assertEquals("00:05", binding.startTimeText.getText().toString());
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.player.getCurrentPosition() >= 5000);
        // A drag that starts between the thumbs, from 0.7 to 0.8, seeks playback to the point it
        // ends on, 0.8 × 10000 = 8000, without moving either thumb.
        drag(bar.toX(0.7f), bar.toX(0.8f));
        Idle.main();
        assertTrue(activity.player.getCurrentPosition() >= 8000);
        // The right thumb is grabbed at its outer edge and left at 0.9, so endTime becomes 9000
        // and the end label reads 00:09.
        drag(bar.toX(1) + bar.thumbWidth / 2, bar.toX(0.9f));
        assertEquals("00:09", binding.endTimeText.getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_ok);
        Intent conversion = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConverterActivity.class.getName(), conversion.getComponent().getClassName());
        AudioLabel label = conversion.getParcelableExtra("key_audio_label");
        // The label carries the range 5000–9000, action 0 and a 160x120 frame size.
        assertEquals("5000-9000 0 160x120", label.startMillis + "-" + label.endMillis + " " + label.action
                + " " + label.width + "x" + label.height);
    }

    @Test
    public void plusAndMinusButtonsKeepTheRangeInsideTheVideoAndAboveTheMinimumGap() {
        // Minus on a start already at 0 and plus on an end already at 10000 leave both unchanged,
        // so the range never leaves the video.
        button(0).performClick();
        assertEquals(0, activity.startTime);
        button(6).performClick();
        assertEquals(10000, activity.endTime);
        // Twelve end-minus clicks would carry the end past the start; the end stops at 0.05 ×
        // 10000 = 500 instead.
        for (int i = 0; i < 12; i++) {
            button(4).performClick();
        }
        // the gap stops at 0.05 of the length
        assertEquals(500, activity.endTime);
        // With the end at 500 and the start at 0, start plus would break the minimum gap, so the
        // start stays at 0.
        button(2).performClick();
        assertEquals(0, activity.startTime);
        // Raising the end first makes room, and start plus then moves the start to 1000;
        // leftProgress follows as 1000 / 10000 = 0.1.
        button(6).performClick();
        button(2).performClick();
        assertEquals(1000, activity.startTime);
        assertEquals(0.1f, bar.leftProgress, 0.001f);
        assertEquals("00:00", binding.showTimeDialogButton.getText().toString());
    }

    /** Laid out with real text widths (legacy graphics measure a character as one pixel). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void clipDialogRefusesTimesOutsideTheVideoAndHandsBackTheRange() {
        // Opens ClipDialog, which the screen adds under the tag "clipDialog" once the main looper
        // runs.
        binding.showTimeDialogButton.performClick();
        Idle.main();
        ClipDialog dialog = (ClipDialog) activity.getSupportFragmentManager().findFragmentByTag("clipDialog");
        DialogClipBinding clip = dialog.binding;
        // laid out in the dialog's wrap-content window, OK shows its whole word
        MaterialButton ok = clip.confirmButton;
        // Checks that the laid-out OK button is at least as wide as its padding plus the measured
        // text width, so the word is not clipped.
        assertTrue(ok.getWidth() >= ok.getPaddingLeft() + ok.getPaddingRight() + ok.getPaint().measureText(ok.getText().toString()));
        // The inputs are read as milliseconds on each change: 12000 lies past the 10 s video, so
        // the clip_start_tip toast appears.
        clip.startTimeInput.setText("12000");
        assertEquals(activity.getString(R.string.clip_start_tip), ShadowToast.getTextOfLatestToast());
        clip.startTimeInput.setText("3000");
        // An end of 20000 ms is past the video as well and raises the clip_tip toast.
        clip.endTimeInput.setText("20000");
        assertEquals(activity.getString(R.string.clip_tip), ShadowToast.getTextOfLatestToast());
        clip.endTimeInput.setText("8500");
        // The dialog labels show mm:ss.SSS, so 3000 and 8500 read 00:03.000 and 00:08.500.
        assertEquals("00:03.000 00:08.500", clip.startTimeLabel.getText() + " " + clip.endTimeLabel.getText());

        clip.confirmButton.performClick();
        // The screen shows whole seconds: 8500 reads 00:08 and the 5500 ms length reads 00:05.
        assertEquals("00:03 00:08 00:05", binding.startTimeText.getText() + " " + binding.endTimeText.getText()
                + " " + binding.showTimeDialogButton.getText());
        // rightProgress is endTime over the duration: 8500 / 10000 = 0.85.
        assertEquals(0.85f, bar.rightProgress, 0.001f);
    }
}
