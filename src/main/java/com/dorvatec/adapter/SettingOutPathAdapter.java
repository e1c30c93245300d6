package com.dorvatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import media.video.editor.R;

/**
 * The folders to choose an output folder from, by name.
 */
public class SettingOutPathAdapter extends BaseAdapter {
    private Context context;
    private List<File> list;

    public SettingOutPathAdapter(Context context, List<File> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.settingoutpath_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.settingoutpath_item_name)).setText(list.get(position).getName());
        return convertView;
    }
}
