/*
 * Rows of the merge strip, bound to VideoInfo items from the list the screen passes in; the title
 * is shown as stored and Glide loads each picture from the clip's file path.
 */
package com.dorvatec.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvatec.bean.VideoInfo;

import java.util.List;

import media.video.editor.R;

/**
 * The clips chosen for merging, for the strip: each with its picture and name.
 */
public class SelectFileMergeAdapter extends ListItemAdapter<VideoInfo> {
    public SelectFileMergeAdapter(Context context, List<VideoInfo> list) {
        super(context, list, R.layout.selectfile_merge_item);
    }

    @Override
    protected void bindView(View row, VideoInfo item) {
        ((TextView) row.findViewById(R.id.selectfile_merge_item_title)).setText(item.getTitle());
        // Glide is given a video path here and shows a frame from it.
        Glide.with(context).load(item.getPath()).into((ImageView) row.findViewById(R.id.selectfile_merge_item_image));
    }
}
