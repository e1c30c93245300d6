/*
 * Each row's delete button asks through PopupwindowManager. On confirmation it removes the file
 * from disk, drops it from the list the caller passed in and redraws. The path label is hidden
 * only when the list runs empty and is never shown again here.
 */
package com.dorvatec.adapter;

import android.content.Context;
import android.view.View;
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
public class SuccessImageAdapter extends ListItemAdapter<File> {

    /**
     * Callback run once the user confirms a delete.
     */
    public interface successDelete {
        void OnDelete();
    }

    private TextView pathText;

    public SuccessImageAdapter(Context context, List<File> list, TextView pathText) {
        super(context, list, R.layout.success_image_item);
        this.pathText = pathText;
    }

    @Override
    protected void bindView(View row, final File item) {
        ((TextView) row.findViewById(R.id.success_image_item_name)).setText(item.getName());
        Glide.with(context).load(item).into((ImageView) row.findViewById(R.id.success_image_item_image));
        row.findViewById(R.id.success_image_item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PopupwindowManager(context).success_imagedelete(v, new successDelete() {
                    @Override
                    public void OnDelete() {
                        // The list entry goes whatever delete() returns; remove matches the File
                        // by its path through File.equals.
                        item.delete();
                        list.remove(item);
                        notifyDataSetChanged();
                        // Checked after the removal, so deleting the last picture hides the label.
                        if (list.isEmpty()) {
                            pathText.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }
}
