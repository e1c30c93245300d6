/*
 * Rows for choosing an output folder; each File shows only its last name part, so two folders with
 * one name in different places look alike.
 */
package com.dorvatec.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import media.video.editor.R;

/**
 * The folders to choose an output folder from, by name.
 */
public class SettingOutPathAdapter extends ListItemAdapter<File> {
    public SettingOutPathAdapter(Context context, List<File> list) {
        super(context, list, R.layout.settingoutpath_item);
    }

    @Override
    protected void bindView(View row, File item) {
        ((TextView) row.findViewById(R.id.settingoutpath_item_name)).setText(item.getName());
    }
}
