/*
 * Drives VideoActivity under Robolectric against the app's real database. save inserts rows from a
 * worker thread, and launch starts the activity in an integer "key_action" mode. Idle.until pumps
 * the main looper until the adapter count matches, and cell forces a layout so a position has a
 * view to click. Each click is checked through the next Intent that the activity's shadow
 * recorded.
 */
package com.pribelio.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.app.App;
import com.pribelio.bean.AudioLabel;
import com.pribelio.bean.MediaInfo;
import com.pribelio.databinding.ActivityVideoBinding;

import java.util.ArrayList;

import media.video.editor.AppTestRunner;
import media.video.editor.Idle;
import media.video.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class VideoActivityTest {

    /**
     * Every field comes from id, so rows are told apart by name: id 1 gives a uri ending in /1,
     * displayName "video1" and duration 40001, which the grid is expected to show as "00:40".
     */
    static MediaInfo save(int id, int mediaType) throws Exception {
        MediaInfo info = new MediaInfo();
        info.mediaId = id;
        info.mediaUri = "content://media/external/video/media/" + id;
        info.displayName = "video" + id;
        info.duration = 40000 + id;
        info.mediaType = mediaType;
        // The insert finishes before save returns, so the row is in the database when the caller
        // goes on.
        Idle.offMain(() -> {
            App.getDatabase().mediaInfoDao().insert(info);
            return null;
        });
        return info;
    }

    static VideoActivity launch(int action) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("key_action", action);
        // setup() takes the activity through create, start and resume, so it is showing when
        // returned.
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        return activity;
    }

    /** The grid laid out at phone size, with the cell of the given position. */
    static View cell(VideoActivity activity, int position) {
        RecyclerView grid = ((ActivityVideoBinding) activity.binding).recyclerView;
        // An exact 720x1280 measure and layout makes the RecyclerView bind holders for the
        // positions that fit; a position with no bound holder gives null and the itemView read
        // throws.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void gridShowsTheScannedVideosLiveAndATapOpensClipOrPlayer() throws Exception {
        // One row of mediaType 2 and one of mediaType 1; the assertions below expect mode 0 to
        // list only one of them, video1.
        save(1, 2);
        save(2, 1);
        VideoActivity clip = launch(0);
        Idle.until(() -> clip.adapter.getItemCount() == 1);
        assertEquals(2, ((GridLayoutManager) ((ActivityVideoBinding) clip.binding).recyclerView.getLayoutManager()).getSpanCount());
        // Saved after the launch: the count rising to 2 shows that the grid follows the table
        // while it is open.
        save(3, 2);
        Idle.until(() -> clip.adapter.getItemCount() == 2);
        View cell = cell(clip, 0);
        assertEquals("video1", ((TextView) cell.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("00:40", ((TextView) cell.findViewById(R.id.tv_time)).getText().toString());

        // Position 0 is expected to hold video1, which goes to ClipActivity as the
        // "key_media_info" extra.
        cell.performClick();
        Intent next = shadowOf(clip).getNextStartedActivity();
        assertEquals(ClipActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("video1", ((MediaInfo) next.getParcelableExtra("key_media_info")).displayName);

        // A second activity over the same three rows; mode 4 is expected to list two and to open
        // PlayActivity with the screenshot flag set.
        VideoActivity screenshot = launch(4);
        Idle.until(() -> screenshot.adapter.getItemCount() == 2);
        cell(screenshot, 1).performClick();
        next = shadowOf(screenshot).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("key_is_screenshot", false));
    }

    @Test
    public void mergeModeSelectsVideosAndNextStartsTheMerge() throws Exception {
        save(1, 2);
        save(2, 2);
        VideoActivity activity = launch(3);
        Idle.until(() -> activity.adapter.getItemCount() == 2);
        TextView next = ((ActivityVideoBinding) activity.binding).nextButton;
        assertEquals(View.VISIBLE, next.getVisibility());
        // With nothing selected yet, Next is expected to show the merge_tip toast.
        next.performClick();
        assertEquals(activity.getString(R.string.merge_tip), ShadowToast.getTextOfLatestToast());

        cell(activity, 1).performClick();
        // The second layout and the one-second idle let the click's posted and delayed work reach
        // the cell before its cover is read.
        cell(activity, 1);
        shadowOf(activity.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, cell(activity, 1).findViewById(R.id.view_cover).getVisibility());
        // a row the scan adds meanwhile keeps the selection
        save(3, 2);
        Idle.until(() -> activity.adapter.getItemCount() == 3);
        // The merge intent is expected to carry only the selected row, video2, and an AudioLabel
        // whose action is 3, the mode this activity was launched in.
        next.performClick();
        Intent merge = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConverterActivity.class.getName(), merge.getComponent().getClassName());
        ArrayList<MediaInfo> videos = merge.getParcelableArrayListExtra("key_media_info_list");
        assertEquals(1, videos.size());
        assertEquals("video2", videos.get(0).displayName);
        assertEquals(3, ((AudioLabel) merge.getParcelableExtra("key_audio_label")).action);
    }
}
