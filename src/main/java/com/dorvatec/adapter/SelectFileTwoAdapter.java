/*
 * Grid cells for one folder's videos. The length shown is the stored duration text passed to
 * StringUtils.secsToTime, and the picture is loaded by Glide from the video's path.
 */
package com.dorvatec.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvatec.bean.VideoInfo;

import fastjianlibrary.tool.StringUtils;

import java.util.List;

import media.video.editor.R;

/**
 * The videos of one folder, for a grid: each with its picture, name and length.
 */
public class SelectFileTwoAdapter extends ListItemAdapter<VideoInfo> {
    public SelectFileTwoAdapter(Context context, List<VideoInfo> list) {
        super(context, list, R.layout.selectfiletwo_item);
    }

    @Override
    protected void bindView(View row, VideoInfo item) {
        ((TextView) row.findViewById(R.id.selectfiletwo_item_title)).setText(item.getTitle());
        ((TextView) row.findViewById(R.id.selectfiletwo_item_time)).setText(StringUtils.secsToTime("" + item.getDuration()));
        // Glide.with(context) ties the request to that screen's lifecycle when the context is an
        // Activity.
        Glide.with(context).load(item.getPath()).into((ImageView) row.findViewById(R.id.selectfiletwo_item_image));
    }
}
