/*
 * Each SelectFileObject carries a folder path as its title, and the row shows only the last part
 * of it, e.g. /sdcard/DCIM/Camera shows as Camera. The count goes in through String.valueOf,
 * because an int passed to setText would be read as a resource id. The thumbnail is loaded by
 * Glide from the path of the folder's first video.
 */
package com.dorvatec.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvatec.bean.SelectFileObject;

import java.io.File;
import java.util.List;

import media.video.editor.R;

/**
 * The folders that hold videos: each with the picture of its first video, its name and its count.
 */
public class SelectFileAdapter extends ListItemAdapter<SelectFileObject> {
    public SelectFileAdapter(Context context, List<SelectFileObject> list) {
        super(context, list, R.layout.selectfile_item);
    }

    @Override
    protected void bindView(View row, SelectFileObject item) {
        ((TextView) row.findViewById(R.id.selectfile_item_title)).setText(new File(item.getTitle()).getName());
        ((TextView) row.findViewById(R.id.selectfile_item_count)).setText(String.valueOf(item.getCount()));
        // No image request is made when the folder has no first video.
        if (item.getVideoInfo() != null) {
            Glide.with(context).load(item.getVideoInfo().getPath()).into((ImageView) row.findViewById(R.id.selectfile_item_image));
        }
    }
}
