/*
 * Contract for a source that reports a duration and returns a frame Bitmap for a given time.
 */
package com.pribelio.widget;

import android.graphics.Bitmap;

public interface FrameHandler {
    boolean isAvailable();

    long getDuration();

    Bitmap getFrameAtTime(long time);

    void onDestroy();
}
