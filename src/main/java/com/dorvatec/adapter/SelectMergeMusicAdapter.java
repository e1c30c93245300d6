package com.dorvatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvatec.bean.MusicInfo;

import fastjianlibrary.tool.StringUtils;

import java.util.List;

import media.video.editor.R;

/**
 * The device's music: each track with its title and length.
 */
public class SelectMergeMusicAdapter extends BaseAdapter {
    private Context context;
    private List<MusicInfo> list;

    public SelectMergeMusicAdapter(Context context, List<MusicInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.selectmergemusic_item, parent, false);
        }
        MusicInfo musicInfo = list.get(position);
        ((TextView) convertView.findViewById(R.id.selectmergemusic_item_title)).setText(musicInfo.getTitle());
        ((TextView) convertView.findViewById(R.id.selectmergemusic_item_time)).setText(StringUtils.secsToTime("" + musicInfo.getTime()));
        return convertView;
    }
}
