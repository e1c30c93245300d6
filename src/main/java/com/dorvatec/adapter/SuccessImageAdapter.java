package com.dorvatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvatec.commom.PopupwindowManager;

import java.io.File;
import java.util.List;

import media.video.editor.R;

/**
 * The saved pictures: each with its image, name and a delete button that asks first. Once none is
 * left, pathText (where they were saved) goes too.
 */
public class SuccessImageAdapter extends BaseAdapter {

    public interface successDelete {
        void OnDelete();
    }

    private Context context;
    private List<File> list;
    private TextView pathText;

    public SuccessImageAdapter(Context context, List<File> list, TextView pathText) {
        this.context = context;
        this.list = list;
        this.pathText = pathText;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.success_image_item, parent, false);
        }
        final File file = list.get(position);
        ((TextView) convertView.findViewById(R.id.success_image_item_name)).setText(file.getName());
        Glide.with(context).load(file).into((ImageView) convertView.findViewById(R.id.success_image_item_image));
        convertView.findViewById(R.id.success_image_item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PopupwindowManager(context).success_imagedelete(v, new successDelete() {
                    @Override
                    public void OnDelete() {
                        file.delete();
                        list.remove(file);
                        notifyDataSetChanged();
                        if (list.isEmpty()) {
                            pathText.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
        return convertView;
    }
}
