/*
 * Reuses CutRangeSeekBar unchanged and only gives it a listener type of its own.
 */
package com.dorvatec.widgets;

import android.content.Context;

/**
 * The range bar of the music under a video: the same bar as CutRangeSeekBar, whose listener names
 * this bar.
 */
public class MusicRangeSeekBar<T extends Number> extends CutRangeSeekBar<T> {

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(MusicRangeSeekBar<?> bar, T minValue, T maxValue);
    }

    public MusicRangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(absoluteMinValue, absoluteMaxValue, context);
    }

    /**
     * Wraps the caller's listener in a CutRangeSeekBar listener. That wrapper passes this bar on
     * in place of the bar it receives and leaves the two values unchanged.
     */
    public void setOnRangeSeekBarChangeListener(final OnRangeSeekBarChangeListener<T> listener) {
        super.setOnRangeSeekBarChangeListener(new CutRangeSeekBar.OnRangeSeekBarChangeListener<T>() {
            @Override
            public void onRangeSeekBarValuesChanged(CutRangeSeekBar<?> bar, T minValue, T maxValue) {
                listener.onRangeSeekBarValuesChanged(MusicRangeSeekBar.this, minValue, maxValue);
            }
        });
    }
}
