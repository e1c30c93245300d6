/*
 * Drives the settings screen, its folder picker and the preview screen through Robolectric,
 * against a fake external storage inside a temporary folder. Settings rows start the picker
 * through startActivity. Each test builds the picker from that captured intent, taps through its
 * list, then resumes the settings screen to read back the saved path. The application object is a
 * singleton shared by all tests, so the folders it holds are reset after each one.
 */
package com.dorvatec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvatec.application.MyApplication;
import com.dorvatec.commom.MyContacts;
import com.dorvatec.so.use.LibFfmpegSoUse;

import fastjianlibrary.tool.SharepreferenceManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Output folders (SettingActivity, SettingOutPathActivity) and the preview screen (MoreControlActivity). */
@RunWith(AppTestRunner.class)
public class FolderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final MyApplication app = MyApplication.getIntance();
    private File storage;

    /** A device whose storage root holds emulated/0 (the external storage) with Movies/Cuts in it. */
    @Before
    public void setUp() {
        // storage acts as the root above external storage: the picker opens here, which is why its
        // first list holds only emulated.
        storage = new File(tmp.getRoot(), "storage");
        File sd = new File(storage, "emulated/0");
        new File(sd, "Movies/Cuts").mkdirs();
        // Both calls are needed, because the picker lists nothing while storage is not mounted, as
        // the third test shows.
        ShadowEnvironment.setExternalStorageDirectory(sd.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Back to the default folders, so no later test writes into this test's deleted ones. */
    @After
    public void tearDown() {
        app.CutVideoPath = MyContacts.Default_CutVideoPath;
        app.PRINTSCREEN_PATH = MyContacts.Default_PRINTSCREEN_PATH;
        app.MergeMusicPath = MyContacts.Default_MergeMusicPath;
        app.MergeVideoPath = MyContacts.Default_MergeVideoPath;
    }

    private static SettingOutPathActivity picker(Activity settings) {
        // getNextStartedActivity hands back and removes the intent the settings row started, so
        // each call matches the latest click.
        return Robolectric.buildActivity(SettingOutPathActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    private static List<String> names(SettingOutPathActivity picker) {
        List<String> names = new ArrayList<>();
        for (File file : picker.filelist) {
            names.add(file.getName());
        }
        return names;
    }

    private static void tap(SettingOutPathActivity picker, String name) {
        ListView list = picker.settingoutpath_listview;
        // A file's position in filelist is its row in the list.
        int position = names(picker).indexOf(name);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void aFolderChosenInTheSettingsBecomesTheNextCutsOutputFolder() throws Exception {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        assertEquals(MyContacts.Default_CutVideoPath, settings.setting_cutpath.getText().toString());
        settings.findViewById(R.id.setting_cut).performClick();
        // Paused now and resumed once the picker finishes, as on a device; the settings row shows
        // the new folder only after that resume.
        controller.pause();

        SettingOutPathActivity picker = picker(settings);
        // The taps go storage → emulated → 0 → Movies → Cuts: the picker stays open through the
        // first three and finishes on tapping Cuts, which has no subfolders.
        for (String folder : new String[]{"emulated", "0", "Movies", "Cuts"}) {
            assertFalse(picker.isFinishing());
            tap(picker, folder);
        }
        assertTrue(picker.isFinishing());
        File cuts = new File(storage, "emulated/0/Movies/Cuts");
        controller.resume();
        // Paths saved by the picker end with a slash.
        assertEquals(cuts + "/", settings.setting_cutpath.getText().toString());

        File video = TestMedia.video(tmp.newFile("in.mp4"), 2);
        // Builds the cut job on the settings screen; the constructor alone brings up the save
        // popup fetched below.
        new LibFfmpegSoUse(settings, settings, video.getPath(), "0.0", "1.0");
        PopupWindow save = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) save.getContentView().findViewById(R.id.savefilename_edittext)).setText("short");
        save.getContentView().findViewById(R.id.savefilename_save).performClick();
        // The job ends by opening SuccessActivity, and short.mp4 lands in the picked folder,
        // non-empty, which shows the new setting reached the cut.
        assertEquals(SuccessActivity.class.getName(), EditSteps.jobEnd(settings).getComponent().getClassName());
        assertEquals(new File(cuts, "short.mp4"), app.nowVideoinfo);
        assertTrue(app.nowVideoinfo.length() > 0);
    }

    @Test
    public void eachSettingsRowSavesThePickedFolderForItsKind() {
        // Four parallel arrays share one index: the row clicked, the kind it sets in
        // app.selectpath, the preference key it saves under, and the text view that shows it.
        int[] rows = {R.id.setting_cut, R.id.setting_printscreen, R.id.setting_mergemusic, R.id.setting_mergevideo};
        MyContacts.SELECTPATH[] kinds = {MyContacts.SELECTPATH.cut, MyContacts.SELECTPATH.printsrceen,
                MyContacts.SELECTPATH.mergemusic, MyContacts.SELECTPATH.mergevedio};
        String[] keys = {MyContacts.sharepreference_cut, MyContacts.sharepreference_printscreen,
                MyContacts.sharepreference_mergemusic, MyContacts.sharepreference_mergevideo};
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        TextView[] shown = {settings.setting_cutpath, settings.setting_printscreenpath, settings.setting_mergemusicpath, settings.setting_mergevideopath};
        // Tapping emulated and then saving picks storage/emulated/, one level below the picker's
        // root.
        String chosen = new File(storage, "emulated") + "/";
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals(kinds[i], app.selectpath);
            controller.pause();
            SettingOutPathActivity picker = picker(settings);
            tap(picker, "emulated");
            // The action bar's right button saves the folder shown now without going deeper;
            // before any tap it does nothing, as the third test shows.
            picker.findViewById(R.id.actionbar_right).performClick();
            assertTrue(picker.isFinishing());
            // Checked under this row's key right after saving.
            assertEquals(chosen, SharepreferenceManager.getIntance(settings).getString(keys[i], null));
            controller.resume();
            assertEquals(chosen, shown[i].getText().toString());
        }
        // The same folder reached all four application fields, which tearDown puts back.
        assertEquals(Arrays.asList(chosen, chosen, chosen, chosen), Arrays.asList(app.CutVideoPath, app.PRINTSCREEN_PATH, app.MergeMusicPath, app.MergeVideoPath));
    }

    @Test
    public void thePickerGoesDownIntoReadableFoldersAndUpOnAKeyUntilTheTop() throws Exception {
        // A hidden folder and two plain files are added, and none of them appears in the lists
        // checked below.
        new File(storage, "emulated/0/.thumbs").mkdirs();
        new File(storage, "notes.txt").createNewFile();
        new File(storage, "emulated/0/clip.mp4").createNewFile();
        // Unmounted storage gives an empty list; storage is mounted again before the picker under
        // test is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals(0, Robolectric.buildActivity(SettingOutPathActivity.class).setup().get().settingoutpath_listview.getCount());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        SettingOutPathActivity picker = Robolectric.buildActivity(SettingOutPathActivity.class).setup().get();
        assertEquals(Arrays.asList("emulated"), names(picker));
        // nothing to save before a folder is chosen
        picker.findViewById(R.id.actionbar_right).performClick();
        assertFalse(picker.isFinishing());
        tap(picker, "emulated");
        tap(picker, "0");
        assertEquals(Arrays.asList("Movies"), names(picker));
        assertEquals(1, picker.settingoutpath_listview.getCount());
        // The path text shows the folder being listed, without the trailing slash that saved paths
        // carry.
        assertEquals(new File(storage, "emulated/0").getPath(), picker.settingoutpath_pathtext.getText().toString());

        // One key event is reused, and onKeyDown is called directly rather than dispatched.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back goes up one level: from emulated/0, which lists Movies, to emulated, which lists 0.
        picker.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(Arrays.asList("0"), names(picker));
        picker.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(Arrays.asList("emulated"), names(picker));
        assertEquals(storage.getPath(), picker.settingoutpath_pathtext.getText().toString());
        // At the root a further Back finishes the picker; up to 50 presses are tried, each
        // reported as handled.
        for (int i = 0; i < 50 && !picker.isFinishing(); i++) {
            assertTrue(picker.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        }
        assertTrue(picker.isFinishing());
    }

    private MoreControlActivity preview() {
        return Robolectric.buildActivity(MoreControlActivity.class).setup().get();
    }

    @Test
    public void morePreviewsTheVideoWithABarAndPlayPause() throws Exception {
        File video = tmp.newFile("clip.mp4");
        // The file is empty, but the shadow player knows its path as 3000 ms long.
        app.nowVideoinfo = video;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MoreControlActivity more = preview();
        // The surface callback is called by hand; after it the total time reads 00:00:03 and the
        // bar's max is 3000.
        more.surfaceCreated(((SurfaceView) more.findViewById(R.id.baseedit_surfaceview)).getHolder());
        assertEquals("00:00:03", more.baseedit_alltime.getText().toString());
        SeekBar bar = more.findViewById(R.id.baseedit_seekbar);
        assertEquals(3000, bar.getMax());
        // The listener is called as if the user dragged to 1000 ms, and idling the main looper
        // lets the seek take effect before the position is read.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 1000, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1000, app.mediaPlayer.getCurrentPosition());

        more.findViewById(R.id.baseedit_playorpause).performClick();
        assertTrue(app.mediaPlayer.isPlaying());
        // Playing from 1000 ms through 1000 ms of looper time brings the bar to 2000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // each redraw moves the host's clock on by a frame, so the bar may pass 2000 by a few ms
        Idle.until(() -> bar.getProgress() >= 2000);
        // 2000 ms plus a few more still reads 00:00:02.
        assertEquals("00:00:02", more.baseedit_nowtime.getText().toString());
        more.findViewById(R.id.baseedit_playorpause).performClick();
        assertFalse(app.mediaPlayer.isPlaying());
    }

    @Test
    public void moreLinksOpenTheirScreens() {
        int[] links = {R.id.morecontrol_cut, R.id.morecontrol_printscreen, R.id.morecontrol_mergevideo, R.id.morecontrol_mergemusic, R.id.morecontrol_save};
        Class<?>[] screens = {VideoCutActivity.class, PrintsScreenActivity.class, SelectFileActivity.class, SelectMergeMusicActivity.class, SuccessActivity.class};
        // null marks a link whose effect on selecttask is not checked.
        MyContacts.SELECTTASK[] tasks = {null, null, MyContacts.SELECTTASK.mergevedio, MyContacts.SELECTTASK.mergemusic, null};
        for (int i = 0; i < links.length; i++) {
            // Reset before each link so that a link which sets its own task is seen changing it
            // away from printsrceen.
            app.selecttask = MyContacts.SELECTTASK.printsrceen;
            MoreControlActivity more = preview();
            more.findViewById(links[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
            // Every link also finishes the preview.
            assertTrue(more.isFinishing());
            if (tasks[i] != null) {
                assertEquals(tasks[i], app.selecttask);
            }
        }
        MoreControlActivity more = preview();
        // changevideo finishes the preview without starting any screen.
        more.findViewById(R.id.morecontrol_changevideo).performClick();
        assertTrue(more.isFinishing());
        assertNull(shadowOf(more).getNextStartedActivity());

        // A main screen exists before home is pressed; home finishes the preview and leaves the
        // main screen running.
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        more = preview();
        more.findViewById(R.id.morecontrol_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(more.isFinishing());
        assertFalse(home.isFinishing());
    }
}
