/*
 * Checks PlayActivity on a 10 s video registered with the shadow media player, both as a plain
 * player and in screenshot mode. launch builds the screen with the key_is_screenshot flag and
 * drains the main looper, and each test reads the screen's binding and the MediaPlayer beneath its
 * player. The first test checks the title, the playback state, the audio content type and the
 * toolbar that follows the controls. The second checks the flash page, the file saved under
 * Pictures/Screenshots and the failure toast on a surface with no size.
 */
package com.pribelio.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.pribelio.bean.MediaInfo;
import com.pribelio.databinding.ActivityPlayBinding;

import java.io.File;
import java.time.Duration;

import media.video.editor.AppTestRunner;
import media.video.editor.Idle;
import media.video.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(AppTestRunner.class)
public class PlayActivityTest {

    /** PlayActivity on a 10 s video the device can play, as the grid or the converter opens it. */
    static PlayActivity launch(boolean screenshot) {
        MediaInfo video = new MediaInfo();
        video.mediaUri = "content://media/external/video/media/1";
        video.displayName = "video1";
        video.mediaType = 2;
        // Without this registration the shadow player has no duration for the uri and cannot
        // start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(video.mediaUri)),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
                .putExtra("key_media_info", video).putExtra("key_is_screenshot", screenshot);
        PlayActivity activity = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        // Runs posted work, so playback has started before the test reads the player.
        Idle.main();
        return activity;
    }

    @Test
    public void playsTheVideoUnderItsTitleAndTheToolbarFollowsTheControls() {
        PlayActivity activity = launch(false);
        ActivityPlayBinding binding = activity.binding;
        assertEquals("video1", activity.getSupportActionBar().getTitle().toString());
        // Reaches the MediaPlayer beneath the screen's player to read its shadow state and audio
        // attributes.
        ShadowMediaPlayer player = shadowOf(activity.player.exoPlayer.player.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(AudioAttributes.CONTENT_TYPE_MOVIE, player.getAudioAttributes().getContentType());
        // Outside screenshot mode the screenshot button stays hidden.
        assertEquals(View.GONE, binding.screenshotButton.getVisibility());

        // Each tap on the video toggles the controls, and the toolbar hides and shows with them.
        binding.videoView.performClick();
        assertEquals(View.GONE, binding.toolbar.getVisibility());
        binding.videoView.performClick();
        assertEquals(View.VISIBLE, binding.toolbar.getVisibility());
        // After six seconds with no tap, the controls and the toolbar hide again on their own.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, binding.toolbar.getVisibility());
    }

    @Test
    public void screenshotFlashesAndSavesTheCurrentFrame() throws Exception {
        PlayActivity activity = launch(true);
        ActivityPlayBinding binding = activity.binding;
        binding.screenshotButton.performClick();
        // The white flash page shows at once while the frame is saved.
        assertEquals(View.VISIBLE, binding.screenshotPage.getVisibility());
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
        // Saving runs off the main thread, so this waits for exactly one non-empty file in
        // Pictures/Screenshots.
        Idle.until(() -> folder.list() != null && folder.list().length == 1 && new File(folder, folder.list()[0]).length() > 0);
        // Two seconds later the flash page is gone again.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, binding.screenshotPage.getVisibility());

        // a video surface with no size has no frame to copy
        binding.videoView.getVideoSurfaceView().layout(0, 0, 0, 0);
        binding.screenshotButton.performClick();
        // The failure shows the get_bitmap_fail toast and does not throw.
        assertEquals(activity.getString(R.string.get_bitmap_fail), ShadowToast.getTextOfLatestToast());
    }
}
