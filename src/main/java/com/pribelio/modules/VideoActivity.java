/*
 * Lists indexed videos in a two-column grid and acts on taps according to the action code from
 * launchVideoScreen. Action 0 opens the clip screen, 4 opens PlayActivity with the screenshot
 * button, and 3 toggles selection for a merge that clickNext starts. The list comes from a Room
 * LiveData over mediaInfo rows with mediaType 2 and is rebuilt whenever that table changes. Rows
 * inserted by MediaFileViewModel therefore appear without a manual refresh. Each result passes
 * through VideoViewModel.videoList before the adapter's submitList.
 */
package com.pribelio.modules;

import app.base.common.util.CommonUtils;
import lib.media.data.dao.MediaInfoDaoImpl;
import lib.media.data.dao.MediaInfoQueryCallable;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.room.RoomSQLiteQuery;

import com.pribelio.bean.AudioLabel;
import com.pribelio.bean.MediaInfo;
import com.pribelio.common.BaseActivity;
import com.pribelio.databinding.ActivityVideoBinding;

import java.util.ArrayList;
import java.util.List;

import media.video.editor.R;

public class VideoActivity extends BaseActivity {

    public VideoAdapter adapter;
    public ArrayList<MediaInfo> selectedItems = new ArrayList<>();
    /**
     * Read once in initView. Any value other than 0, 3 or 4 makes taps do nothing.
     */
    public int action;

    @Override
    public void initView() {
        ((ActivityVideoBinding) binding).setVideoActivity(this);
        action = getIntent().getIntExtra("key_action", 0);
        setupToolbar(((ActivityVideoBinding) binding).toolbar, "");
        // Only merge mode shows the Next button that calls clickNext.
        if (action == 3) {
            ((ActivityVideoBinding) binding).nextButton.setVisibility(View.VISIBLE);
        }
        adapter = new VideoAdapter();
        ((ActivityVideoBinding) binding).recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        ((ActivityVideoBinding) binding).recyclerView.setHasFixedSize(true);
        ((ActivityVideoBinding) binding).recyclerView.setAdapter(adapter);
        ((VideoViewModel) viewModel).videoList.observe(this, list -> adapter.submitList(list));
        VideoViewModel videoViewModel = (VideoViewModel) viewModel;
        MediaInfoDaoImpl daoImpl = (MediaInfoDaoImpl) videoViewModel.database.mediaInfoDao();
        // The query takes one argument, and index 1 is bound to 2, the video mediaType.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from mediaInfo Where mediaType =?", 1);
        query.bindLong(1, 2);
        // The LiveData runs the callable again each time the mediaInfo table is invalidated, for
        // example after the scan's transaction commits.
        LiveData data = daoImpl.roomDatabase.getInvalidationTracker()
                .createLiveData(new String[]{"mediaInfo"}, false, new MediaInfoQueryCallable(daoImpl, query));
        // Every query result goes through postVideoList before reaching the adapter. Selections
        // made on the shown items are carried over to the re-queried ones.
        videoViewModel.videoList.addSource(data, videos -> {
            for (MediaInfo fresh : (List<MediaInfo>) videos) {
                for (MediaInfo shown : adapter.getCurrentList()) {
                    // Example: if a shown item with URI X is checked, the fresh item with URI X
                    // becomes checked. With |= a fresh item that is already checked stays checked.
                    fresh.checked |= shown.checked && shown.mediaUri.equals(fresh.mediaUri);
                }
            }
            videoViewModel.postVideoList((List) videos);
        });
        adapter.itemClickListener = (view, position) -> {
            if (view.getId() == R.id.item_view) {
                // position indexes the adapter's current list, so the item is the one on screen.
                MediaInfo mediaInfo = adapter.getCurrentList().get(position);
                if (action == 3) {
                    mediaInfo.checked = !mediaInfo.checked;
                    // The checked flag lives on the MediaInfo itself, so only this row needs
                    // rebinding.
                    adapter.notifyItemChanged(position);
                } else if (action == 0) {
                    ClipActivity.start(this, mediaInfo);
                } else if (action == 4) {
                    PlayActivity.launchPlayer(this, mediaInfo, true);
                }
            }
        };
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_video;
    }

    @Override
    public ViewModel obtainViewModel() {
        return createViewModel(VideoViewModel.class);
    }

    public void clickNext(View view) {
        // selectedItems is rebuilt on each tap, in the current list order.
        selectedItems.clear();
        List<MediaInfo> list = adapter.getCurrentList();
        for (MediaInfo media : list) {
            if (media.checked) {
                selectedItems.add(media);
            }
        }
        // With nothing checked, a toast is shown and no screen opens.
        if (selectedItems.size() == 0) {
            CommonUtils.showToast(this, getString(R.string.merge_tip));
            return;
        }
        int mergeAction = 3;
        AudioLabel audioLabel = createAudioLabel(mergeAction);
        // The selected items and a label built for action 3 go to ConverterActivity.
        ConverterActivity.startWithList(this, selectedItems, audioLabel);
    }

    public static void launchVideoScreen(Context context, int action) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("key_action", action);
        context.startActivity(intent);
    }
}
