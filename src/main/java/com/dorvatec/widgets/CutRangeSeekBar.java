/*
 * Positions are kept as fractions from 0 to 1: normalize turns a value into one, toScreen turns
 * one into a pixel, drag turns a touch x back into one, and value turns one into a T for the
 * listener. A touch-down picks the nearer thumb and moves update it. The listener hears the range
 * on release, or on every move when notifyWhileDragging is set.
 */
package com.dorvatec.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that pick a range between an absolute minimum and maximum, e.g. the part
 * of a video to cut, in milliseconds. The bar keeps 12 dp free at each end for the thumbs.
 */
public class CutRangeSeekBar<T extends Number> extends View {

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(CutRangeSeekBar<?> bar, T minValue, T maxValue);
    }

    private final T absoluteMinValue, absoluteMaxValue;
    /** The thumbs' places on the bar, 0 at the minimum and 1 at the maximum. */
    private double normalizedMin = 0, normalizedMax = 1;
    private boolean notifyWhileDragging = false;
    private OnRangeSeekBarChangeListener<T> listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float padding;
    /** Which thumb is dragged: 0 none, 1 the minimum, 2 the maximum. */
    private int pressedThumb = 0;

    public CutRangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;
        // The padding is 12 dp in pixels and also sets the thumb radius, the track width and the
        // view height; at density 3.0 it is 36 px.
        padding = 12 * context.getResources().getDisplayMetrics().density;
    }

    public T getAbsoluteMaxValue() {
        return absoluteMaxValue;
    }

    /**
     * Does not notify the listener and does not compare with the other thumb; the value is clamped
     * into the bar's range.
     */
    public void setSelectedMinValue(T value) {
        normalizedMin = normalize(value);
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        normalizedMax = normalize(value);
        invalidate();
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a width limit the bar takes 200 px; the height is always three paddings, e.g.
        // 108 px at density 3.0.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 200 : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) (padding * 3));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        // The track is a third of the padding wide: the whole track first, then the selected span
        // and the minimum thumb in one color, then the maximum thumb in another, drawn last so
        // that it sits on top.
        paint.setStrokeWidth(padding / 3);
        paint.setColor(Color.GRAY);
        canvas.drawLine(padding, y, getWidth() - padding, y, paint);
        paint.setColor(0xFF2E7D32);
        canvas.drawLine(toScreen(normalizedMin), y, toScreen(normalizedMax), y, paint);
        canvas.drawCircle(toScreen(normalizedMin), y, padding, paint);
        paint.setColor(0xFFC62828);
        canvas.drawCircle(toScreen(normalizedMax), y, padding, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float toMin = Math.abs(x - toScreen(normalizedMin));
                float toMax = Math.abs(x - toScreen(normalizedMax));
                // Thumbs on one spot: the one on the side of the touch moves.
                pressedThumb = toMin < toMax || (toMin == toMax && x < toScreen(normalizedMin)) ? 1 : 2;
                // Stops a scrolling parent from taking over the gesture mid-drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                setPressed(true);
                drag(x);
                break;
            case MotionEvent.ACTION_MOVE:
                drag(x);
                break;
            case MotionEvent.ACTION_UP:
                // The release point is applied and the listener always hears the final range,
                // whatever notifyWhileDragging says.
                drag(x);
                pressedThumb = 0;
                setPressed(false);
                notifyListener();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture keeps the thumb where the last move left it and does not
                // notify.
                pressedThumb = 0;
                setPressed(false);
                break;
        }
        return true;
    }

    private void drag(float x) {
        // Maps the touch into the padded track and clamps it. A width of 300 px with a padding of
        // 36 px gives 228 px of track, so x=150 becomes (150-36)/228 = 0.5. A touch past either
        // end gives 0 or 1.
        double value = Math.max(0, Math.min(1, (x - padding) / (getWidth() - 2 * padding)));
        if (pressedThumb == 1) {
            // Clamped against the other thumb, so the minimum can reach the maximum but never pass
            // it, and the reverse holds below.
            normalizedMin = Math.min(value, normalizedMax);
        } else if (pressedThumb == 2) {
            normalizedMax = Math.max(value, normalizedMin);
        }
        invalidate();
        // drag also runs on release while pressedThumb is still set, so with the flag on, the
        // listener hears the final range twice.
        if (notifyWhileDragging && pressedThumb != 0) {
            notifyListener();
        }
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, value(normalizedMin), value(normalizedMax));
        }
    }

    private float toScreen(double normalized) {
        // The inverse of the mapping in drag: with a padding of 36 px and a width of 300 px, 0.25
        // lands at 36 + 0.25 × 228 = 93 px.
        return (float) (padding + normalized * (getWidth() - 2 * padding));
    }

    private double normalize(T value) {
        double range = absoluteMaxValue.doubleValue() - absoluteMinValue.doubleValue();
        // A zero-width range maps every value to 0. Otherwise, with min 0 and max 10000, the value
        // 2500 gives 0.25, and values outside the range clamp to 0 or 1.
        return range == 0 ? 0 : Math.max(0, Math.min(1, (value.doubleValue() - absoluteMinValue.doubleValue()) / range));
    }

    /** The value at a place on the bar, in the type of the bar's values. */
    @SuppressWarnings("unchecked")
    private T value(double normalized) {
        // Rounds for whole-number types: with Long bounds 0 and 10000, 0.33333 gives 3333.3 and
        // returns 3333; any type other than Integer, Long or Float comes back as a Double.
        double v = absoluteMinValue.doubleValue() + normalized * (absoluteMaxValue.doubleValue() - absoluteMinValue.doubleValue());
        if (absoluteMinValue instanceof Integer) {
            return (T) Integer.valueOf((int) Math.round(v));
        } else if (absoluteMinValue instanceof Long) {
            return (T) Long.valueOf(Math.round(v));
        } else if (absoluteMinValue instanceof Float) {
            return (T) Float.valueOf((float) v);
        }
        return (T) Double.valueOf(v);
    }
}
