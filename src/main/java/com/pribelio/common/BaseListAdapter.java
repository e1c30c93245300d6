/*
 * A ListAdapter base that leaves list diffing to the given DiffUtil callback, such as
 * MediaInfo.diffCallback, and passes clicks on a row to an optional listener.
 */
package com.pribelio.common;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder> extends ListAdapter<T, VH> {

    public BaseListAdapter(@NonNull DiffUtil.ItemCallback<T> diffCallback) {
        super(diffCallback);
    }

    public OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Position comes from getLayoutPosition, the position on screen, which can differ from the
     * adapter position while an update is pending. Nothing happens when no listener is set.
     */
    public void notifyItemClick(BaseViewHolder baseViewHolder, View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, baseViewHolder.getLayoutPosition());
        }
    }
}
