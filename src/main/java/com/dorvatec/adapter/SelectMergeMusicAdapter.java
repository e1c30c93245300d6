/*
 * Rows of the music picker, bound to MusicInfo items. The row index equals the index in the
 * caller's list, because the adapter shows that list itself.
 */
package com.dorvatec.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorvatec.bean.MusicInfo;

import fastjianlibrary.tool.StringUtils;

import java.util.List;

import media.video.editor.R;

/**
 * The device's music: each track with its title and length.
 */
public class SelectMergeMusicAdapter extends ListItemAdapter<MusicInfo> {
    public SelectMergeMusicAdapter(Context context, List<MusicInfo> list) {
        super(context, list, R.layout.selectmergemusic_item);
    }

    @Override
    protected void bindView(View row, MusicInfo item) {
        ((TextView) row.findViewById(R.id.selectmergemusic_item_title)).setText(item.getTitle());
        ((TextView) row.findViewById(R.id.selectmergemusic_item_time)).setText(StringUtils.secsToTime("" + item.getTime()));
    }
}
