/*
 * Shows an adapter's items side by side in one row and scrolls them sideways under a finger drag.
 * A data-set observer marks the data as changed and asks for layout. onLayout then rebuilds every
 * child from the adapter, measures each child to its own width at the row's height, clamps the
 * scroll offset and places the children left to right, shifted by that offset. A GestureDetector
 * handles touches: a scroll changes offset and asks for layout again, and a tap finds the child
 * under the finger and reports it as an item click.
 */
package com.dorvatec.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list that lays its items out in a row, left to right, and scrolls sideways when they don't fit.
 * It is meant for short lists: every item has its view.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Starts true so the first layout after setAdapter builds the children; onLayout clears it
     * once it has rebuilt them.
     */
    private boolean dataChanged = true;
    /** How far the row is scrolled, in pixels. */
    private int offset;
    private final GestureDetector gestureDetector;

    /**
     * Registered on the current adapter; any change or invalidation forces a full rebuild on the
     * next layout.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes the detector return true, so this view keeps
                // getting the rest of the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current one, so dragging the finger left
                // raises offset and moves the items left; onLayout clamps the new value.
                offset += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        // The child index doubles as the adapter position because onLayout adds
                        // exactly one child per item, in adapter order.
                        performItemClick(getChildAt(i), i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Detaches from the old adapter first so its changes stop reaching this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        observer.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        if (dataChanged) {
            dataChanged = false;
            // The in-layout remove and add calls don't request another layout, so rebuilding here
            // doesn't loop.
            removeAllViewsInLayout();
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                addViewInLayout(child, -1, params != null ? params : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
            }
        }
        int height = bottom - top - getPaddingTop() - getPaddingBottom();
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The width is left unspecified so each child takes its own width; the height is
            // forced to the padded row height.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            width += child.getMeasuredWidth();
        }
        // Keeps offset between 0 and the overflow, which is the content width minus the inner
        // width. With 1000 px of items in a 400 px row, offset stays within 0 to 600. When the
        // items fit, the overflow is negative and offset becomes 0.
        offset = Math.max(0, Math.min(offset, width - (right - left - getPaddingLeft() - getPaddingRight())));
        int x = getPaddingLeft() - offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + height);
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
