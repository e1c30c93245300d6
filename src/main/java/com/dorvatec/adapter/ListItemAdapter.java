/*
 * Subclasses supply only a row layout and bindView. Row views are inflated once and then reused,
 * so bindView gets recycled rows and must set every field it shows, or a row keeps the previous
 * item's content.
 */
package com.dorvatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the half's list adapters: shows the given list (the caller's own object, so its changes
 * show after notifyDataSetChanged), each item in one row layout that bindView fills.
 */
public abstract class ListItemAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> list;
    private int rowLayout;

    public ListItemAdapter(Context context, List<T> list, int rowLayout) {
        this.context = context;
        this.list = list;
        this.rowLayout = rowLayout;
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
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with the parent for its layout parameters but not attached, since the list
            // attaches the returned view itself.
            convertView = LayoutInflater.from(context).inflate(rowLayout, parent, false);
        }
        bindView(convertView, list.get(position));
        return convertView;
    }

    protected abstract void bindView(View row, T item);
}
