package com.dorvatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
public class SelectFileAdapter extends BaseAdapter {
    private Context context;
    private List<SelectFileObject> list;

    public SelectFileAdapter(Context context, List<SelectFileObject> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.selectfile_item, parent, false);
        }
        SelectFileObject folder = list.get(position);
        ((TextView) convertView.findViewById(R.id.selectfile_item_title)).setText(new File(folder.getTitle()).getName());
        ((TextView) convertView.findViewById(R.id.selectfile_item_count)).setText(String.valueOf(folder.getCount()));
        if (folder.getVideoInfo() != null) {
            Glide.with(context).load(folder.getVideoInfo().getPath()).into((ImageView) convertView.findViewById(R.id.selectfile_item_image));
        }
        return convertView;
    }
}
