/*
 * The clip list lives in the shared MyApplication, and the strip's adapter holds that list object
 * itself, so added clips show once onResume refreshes the adapter. Adding a clip only sets
 * isAddStart and selecttask on the shared state and opens SelectFileActivity. Confirming first
 * shows an ad, and only when the ad reports it has finished are the paths collected and handed to
 * LibFfmpegSoUse. Abandoning, by button or by back key, clears the shared list before the screen
 * closes.
 */
package com.dorvatec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorvatec.adapter.SelectFileMergeAdapter;
import com.dorvatec.bean.VideoInfo;
import com.dorvatec.commom.MyContacts;
import com.dorvatec.commom.PopupwindowManager;
import com.dorvatec.so.use.LibFfmpegSoUse;
import com.dorvatec.widgets.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import media.video.editor.R;

/**
 * Merges the chosen clips (myApplication.mergeVideolist) into one video. It plays the first clip,
 * shows the clips, lets the user add one in front of them or after them, shows their frame sizes,
 * and asks before the merge is abandoned.
 */
public class MergeVideoActivity extends BaseEditActivity {

    /** Called when the user confirms abandoning the merge. */
    public interface onPopDelete {
        void onDelete();
    }

    /** The merge screen open now; a new one (after clips were added) replaces it. */
    public static MergeVideoActivity mergeVideoActivity = null;

    SelectFileMergeAdapter selectFileMergeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A previous merge screen still on the stack is closed, so only this instance stays open
        // and the static field points to it.
        if (mergeVideoActivity != null) {
            mergeVideoActivity.finish();
        }
        mergeVideoActivity = this;
        setMyTitle(getString(R.string.dorvatec_mergevideo));
        addsetContentView(R.layout.mergevideo_layout);

        // The shared list itself is passed, not a copy, so later changes to it appear after
        // notifyDataSetChanged.
        selectFileMergeAdapter = new SelectFileMergeAdapter(this, myApplication.mergeVideolist);
        ((HorizontalListView) findViewById(R.id.mergevideo_listview)).setAdapter(selectFileMergeAdapter);
        findViewById(R.id.mergevideo_addstart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addVideo(true);
            }
        });
        findViewById(R.id.mergevideo_addend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addVideo(false);
            }
        });
        findViewById(R.id.mergevideo_framesize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PopupwindowManager(MergeVideoActivity.this).framesizeSame(MergeVideoActivity.this, v);
            }
        });
        findViewById(R.id.baseedit_cancal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abandon(v);
            }
        });
        baseedit_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The merge starts in the ad callback whatever statusCode it gives.
                AdManager.showAd(MergeVideoActivity.this, new AdManager.AdShowListener() {
                    @Override
                    public void showFinish(int statusCode) {
                        // The paths are handed over in the list's order, so a clip added at the
                        // start comes first.
                        List<String> paths = new ArrayList<String>();
                        for (VideoInfo videoInfo : myApplication.mergeVideolist) {
                            paths.add(videoInfo.getPath());
                        }
                        new LibFfmpegSoUse(MergeVideoActivity.this, MergeVideoActivity.this, paths, v);
                    }
                });
            }
        });
    }

    /** Picks one more clip, for the front (atStart) or the end of the list. */
    private void addVideo(boolean atStart) {
        // The choice is recorded on the shared state before the picker opens; the intent carries
        // no extras.
        myApplication.isAddStart = atStart;
        myApplication.selecttask = MyContacts.SELECTTASK.mergevedio;
        startActivity(new Intent(this, SelectFileActivity.class));
    }

    /** Asks, and when confirmed drops the chosen clips and closes. */
    private void abandon(View view) {
        new PopupwindowManager(this).IsAbandonAction(view, new onPopDelete() {
            @Override
            public void onDelete() {
                // Clearing here means the next merge screen starts with no clips.
                myApplication.mergeVideolist.clear();
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the strip after returning from the picker, which may have grown the shared list.
        selectFileMergeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same confirmation, anchored on the confirm button, and
        // super is not called.
        abandon(baseedit_sure);
    }
}
