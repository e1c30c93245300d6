package com.dorvatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
public class SelectFileTwoAdapter extends BaseAdapter {
    private Context context;
    private List<VideoInfo> list;

    public SelectFileTwoAdapter(Context context, List<VideoInfo> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.selectfiletwo_item, parent, false);
        }
        VideoInfo videoInfo = list.get(position);
        ((TextView) convertView.findViewById(R.id.selectfiletwo_item_title)).setText(videoInfo.getTitle());
        ((TextView) convertView.findViewById(R.id.selectfiletwo_item_time)).setText(StringUtils.secsToTime("" + videoInfo.getDuration()));
        Glide.with(context).load(videoInfo.getPath()).into((ImageView) convertView.findViewById(R.id.selectfiletwo_item_image));
        return convertView;
    }
}
