/*
 * Exercises the flow of adding music under a video: the track list, the mix screen with its range,
 * seek and volume bars, and the ffmpeg mix. setUp points the music output at a temporary folder
 * and routes binding to MusicService to a real binder, so the mix screen gets its music player.
 * open puts one track into the shared music list and opens the mix screen on it by index. It then
 * calls surfaceCreated directly and idles the main looper, so playback setup has run before the
 * checks. The output tests build real media with ffmpeg and measure loudness in the result.
 */
package com.dorvatec.activity;

import static com.dorvatec.activity.EditSteps.drag;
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
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorvatec.application.MyApplication;
import com.dorvatec.bean.MusicInfo;
import com.dorvatec.commom.MyContacts;
import com.videoedit.service.music.MusicService;

import fastjianlibrary.tool.WindowUtils;

import java.io.File;
import java.time.Duration;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The dorvatec music under a video: the music list, the mix screen and the ffmpeg mix. */
@RunWith(AppTestRunner.class)
public class MergeMusicTest {
    /**
     * Holds generated media and mix output. JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final MyApplication app = MyApplication.getIntance();
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        app.initFiles(context);
        // The trailing separator matters because the saved file is expected at this folder plus
        // the typed name plus ".mp4".
        app.MergeMusicPath = folder.getRoot() + File.separator;
        app.ScreenWidth = WindowUtils.getScreenWidth(context);
        app.musiclist.clear();
        // Without this mapping, bindService from the mix screen would never connect, and
        // bindService on the screen would stay null.
        shadowOf(context).setComponentNameAndServiceForBindService(new ComponentName(context, MusicService.class),
                Robolectric.setupService(MusicService.class).onBind(null));
    }

    /** The mix screen for the video and a track of the given lengths, its music bound and its surface made. */
    private MergeMusicActivity open(File video, int videoMillis, File music, int musicMillis) {
        app.nowVideoinfo = video;
        // The duration is passed as text, matching how the music list stores it.
        app.musiclist.add(new MusicInfo("tune", music.getPath(), "" + musicMillis));
        // Both lengths are registered with EditSteps.length before the screen opens, so the screen
        // reads them when it starts.
        EditSteps.length(video, videoMillis);
        EditSteps.length(music, musicMillis);
        // The extra is the index of the track just added, which is the last one in the list.
        Intent intent = new Intent(context, MergeMusicActivity.class).putExtra(MyContacts.MergeMusicFLAG, app.musiclist.size() - 1);
        MergeMusicActivity mix = Robolectric.buildActivity(MergeMusicActivity.class, intent).setup().get();
        // Idling lets the posted service connection arrive before the surface is made.
        Idle.main();
        mix.surfaceCreated(((SurfaceView) mix.findViewById(R.id.baseedit_surfaceview)).getHolder());
        Idle.main();
        return mix;
    }

    private static View rangeBar(MergeMusicActivity mix) {
        // The range bar is added at runtime as the only child of this layout. Its thumb 0 sets the
        // start and thumb 1 the end, as drag uses them.
        return ((ViewGroup) mix.findViewById(R.id.mergemusic_layout_addseekbar)).getChildAt(0);
    }

    private static String range(MergeMusicActivity mix) {
        return text(mix, R.id.mergemusic_music_nowtime) + "-" + text(mix, R.id.mergemusic_alltime);
    }

    /** The loudest sample of the file's sound in [from, from + seconds), in dB. */
    private static double loudest(File file, double from, double seconds) throws Exception {
        // volumedetect prints a "max_volume: N dB" line, and writing to the null muxer avoids
        // creating a file. The helper's returned text is searched for that line.
        Matcher max = Pattern.compile("max_volume: (\\S+) dB").matcher(EditSteps.ffmpeg("-ss", "" + from, "-t", "" + seconds,
                "-i", file.getPath(), "-af", "volumedetect", "-f", "null", "-"));
        assertTrue(max.find());
        return Double.parseDouble(max.group(1));
    }

    @Test
    public void theMusicListShowsEachTrackAndATapOpensTheMixScreenForIt() {
        app.musiclist.add(new MusicInfo("rain", "/sdcard/Music/rain.mp3", "65000"));
        app.musiclist.add(new MusicInfo("tune", "/sdcard/Music/tune.mp3", "3000"));
        SelectMergeMusicActivity list = Robolectric.buildActivity(SelectMergeMusicActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.selectmergemusic_listview);
        View row = rows.getAdapter().getView(0, null, rows);
        // The stored 65000 ms is shown as 00:01:05.
        assertEquals("rain 00:01:05", text(row, R.id.selectmergemusic_item_title) + " " + text(row, R.id.selectmergemusic_item_time));

        // The item click opens the mix screen for row 1 and closes the list.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(MergeMusicActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra(MyContacts.MergeMusicFLAG, -1));
        assertTrue(list.isFinishing());
    }

    @Test
    public void theMixScreenPlaysBothAndItsBarsSetTheRangePlaceAndVolumes() throws InterruptedException {
        MergeMusicActivity mix = open(new File("/sdcard/DCIM/walk.mp4"), 4000, new File("/sdcard/Music/tune.mp3"), 6000);
        MediaPlayer video = app.mediaPlayer;
        MediaPlayer music = mix.bindService.mediaPlayer;
        assertEquals(DataSource.toDataSource("/sdcard/Music/tune.mp3"), shadowOf(music).getDataSource());
        // A 6000 ms track shows 00:00:00-00:00:06, and the 4000 ms video shows 00:00:04.
        assertEquals("00:00:00-00:00:06 00:00:04", range(mix) + " " + text(mix, R.id.mergemusic_video_alltime));

        // Positions are fractions of the bar width. On the 6 s track, 0.34 gives 2040 ms (shown
        // 00:00:02) and 0.84 gives 5040 ms (shown 00:00:05).
        drag(rangeBar(mix), 0, 0.34);
        drag(rangeBar(mix), 1, 0.84);
        assertEquals("00:00:02-00:00:05", range(mix));
        // Moving the start thumb seeks the music to the new range start of 2040 ms.
        assertEquals(2040, music.getCurrentPosition());

        // seeking the video moves the music along the range
        SeekBar videoBar = mix.findViewById(R.id.mergemusic_videoplay_seekbar);
        long now = SystemClock.uptimeMillis();
        // A down and up at one third of the width seeks the video. The music then sits at the
        // range start plus the video's position.
        videoBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, videoBar.getWidth() / 3f, 5, 0));
        videoBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, videoBar.getWidth() / 3f, 5, 0));
        Idle.main();
        assertTrue(video.getCurrentPosition() > 500);
        assertEquals(2040 + video.getCurrentPosition(), music.getCurrentPosition());
        assertEquals("00:00:02-00:00:05", range(mix));

        ((SeekBar) mix.findViewById(R.id.volumn_seekbar)).setProgress(25);
        // Progress 25 splits as 25% video and 75% music. The players' left volumes are then
        // expected to be 0.5 and 1.0.
        assertEquals("25% 75%", text(mix, R.id.videoVolum) + " " + text(mix, R.id.musicVolum));
        assertEquals(0.5f, shadowOf(video).getLeftVolume(), 0.001);
        assertEquals(1f, shadowOf(music).getLeftVolume(), 0.001);

        // both play; the music marker follows and the music stops at the range's end
        View marker = mix.findViewById(R.id.mergemusic_seekbar_thumbs);
        int start = marker.getPaddingLeft();
        mix.findViewById(R.id.baseedit_playorpause).performClick();
        assertTrue(video.isPlaying() && music.isPlaying());
        // At most 100 rounds of real sleep plus looper time. The loop leaves as soon as the music
        // stops at the range end, while the video keeps playing.
        for (int i = 0; i < 100 && music.isPlaying(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertFalse(music.isPlaying());
        assertTrue(video.isPlaying());
        // leaving the screen pauses the video too
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(mix);
        assertFalse(video.isPlaying());
        // The music stops within 500 ms before the range end of 5040 ms and never past it.
        assertTrue(music.getCurrentPosition() >= 5040 - 500 && music.getCurrentPosition() < 5040);
        assertTrue(marker.getPaddingLeft() > start);
        assertEquals("00:00:04", text(mix, R.id.mergemusic_playnow));

        // back on the screen (its surface made again) the range stays
        mix.surfaceCreated(((SurfaceView) mix.findViewById(R.id.baseedit_surfaceview)).getHolder());
        assertEquals("00:00:02-00:00:05", range(mix));

        // another track from the list replaces this screen
        mix.findViewById(R.id.mergemusic_change).performClick();
        Intent change = shadowOf(mix).getNextStartedActivity();
        SelectMergeMusicActivity list = Robolectric.buildActivity(SelectMergeMusicActivity.class, change).setup().get();
        ListView rows = list.findViewById(R.id.selectmergemusic_listview);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertEquals(MergeMusicActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mix.isFinishing());
    }

    @Test
    public void aSurfaceMadeBeforeTheMusicIsBoundSetsTheVideosVolumeAndThePollerEndsWithTheScreen() throws Exception {
        // Threads alive before the screen is created are recorded, so pollersEndWith can tell
        // which poller threads the screen started.
        Set<Thread> before = EditSteps.running(MergeMusicActivity.class);
        app.nowVideoinfo = new File("/sdcard/DCIM/walk.mp4");
        app.musiclist.add(new MusicInfo("tune", "/sdcard/Music/tune.mp3", "6000"));
        EditSteps.length(app.nowVideoinfo, 4000);
        EditSteps.length(new File("/sdcard/Music/tune.mp3"), 6000);
        // Only created, never started, so the service has not been bound yet.
        MergeMusicActivity mix = Robolectric.buildActivity(MergeMusicActivity.class).create().get();
        assertNull(mix.bindService);
        mix.surfaceCreated(((SurfaceView) mix.findViewById(R.id.baseedit_surfaceview)).getHolder());
        // With no bound music player yet, the surface still sets the default even split.
        assertEquals("50% 50%", text(mix, R.id.videoVolum) + " " + text(mix, R.id.musicVolum));
        Idle.main();
        // Idling the main looper delivers the service connection.
        assertTrue(mix.bindService != null);
        EditSteps.pollersEndWith(mix, MergeMusicActivity.class, before);
    }

    @Test
    public void okMixesTheChosenRangeOfTheTrackUnderTheVideo() throws Exception {
        // Three seconds of video, as reported by TestMedia.video.
        File video = TestMedia.video(folder.newFile("walk.mp4"), 3);
        // silent for 3 s, then a tone
        File track = new File(folder.getRoot(), "tune.mp3");
        // The track is silent for 3 s, then plays an 880 Hz tone at half amplitude, for 6 s in
        // total. The 2 s to 5 s range therefore holds one silent second followed by two seconds of
        // tone.
        EditSteps.ffmpeg("-f", "lavfi", "-i", "aevalsrc=if(gte(t\\,3)\\,0.5*sin(2*PI*880*t)\\,0):d=6", track.getPath());
        MergeMusicActivity mix = open(video, 3000, track, 6000);
        // Same fractions as the playback test: the range becomes 2040 ms to 5040 ms.
        drag(rangeBar(mix), 0, 0.34);
        drag(rangeBar(mix), 1, 0.84);
        assertEquals("00:00:02-00:00:05", range(mix));
        ((SeekBar) mix.findViewById(R.id.volumn_seekbar)).setProgress(0);

        mix.findViewById(R.id.mergemusic_sure).performClick();
        assertEquals("mp4", text(popup(), R.id.savefilename_type));
        // Typing the name and saving starts the mix. jobEnd waits for it and returns the next
        // started screen.
        save("walk-tune");
        Intent next = EditSteps.jobEnd(mix);

        File out = new File(folder.getRoot(), "walk-tune.mp4");
        assertEquals(SuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(out, app.nowVideoinfo);
        // The output keeps the 3 s video length within 0.3 s.
        assertEquals(3.0, TestMedia.duration(out), 0.3);
        // the video's own sound is off: the first second is the range's silence, then its tone
        assertTrue(loudest(out, 0, 0.8) < -50);
        assertTrue(loudest(out, 1.2, 1.5) > -30);
        assertTrue(mix.isFinishing());
    }

    @Test
    public void aTrackThatIsNoSoundOrAVideoWithoutSoundIsRefused() throws Exception {
        // An empty file with an .mp3 name has no sound stream. The silent clip is built from the
        // testsrc video alone, with no audio input.
        File notes = folder.newFile("notes.mp3");
        File silent = new File(folder.getRoot(), "silent.mp4");
        EditSteps.ffmpeg("-f", "lavfi", "-i", "testsrc=duration=2:size=160x120:rate=10", silent.getPath());
        // Each case lists the video, the track and the message expected when the mix is refused.
        Object[][] cases = {{TestMedia.video(folder.newFile("walk.mp4"), 2), notes, R.string.notsupportaudio},
                {silent, TestMedia.audio(folder.newFile("tune.mp3"), 2), R.string.thevideomusthavetheaudiostream}};
        for (Object[] mixCase : cases) {
            MergeMusicActivity mix = open((File) mixCase[0], 2000, (File) mixCase[1], 2000);
            mix.findViewById(R.id.mergemusic_sure).performClick();
            save("out");
            View progress = popup();
            // A refused mix starts no screen, so jobEnd returns null. The progress popup is closed
            // and the mix screen stays open.
            assertNull(EditSteps.jobEnd(mix));
            assertEquals(mix.getString((Integer) mixCase[2]), ShadowToast.getTextOfLatestToast());
            assertFalse(showing(progress));
            assertFalse(mix.isFinishing());
        }
    }
}
