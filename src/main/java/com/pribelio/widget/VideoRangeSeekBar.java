/*
 * Draws a row of frames taken from a video and lets the user pick a span with two thumbs, and move
 * a play marker inside that span. setVideoSource fills the frames from a worker thread, posting
 * each one to the UI thread. toX turns every progress into pixels, leaving a thumb's width free at
 * both ends. A touch picks what to drag on the down event, clamps it on each move, and reports
 * every step to the listener.
 */
package com.pribelio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

/**
 * A strip of a video's frames with two thumbs that pick a range and a play marker inside it. All
 * progress values are fractions of the video's length, 0 to 1; the thumbs stay at least
 * minProgressDiff apart.
 */
public class VideoRangeSeekBar extends View {
    public static final int FRAME_COUNT = 10;
    /**
     * Values of dragging: what the current touch moves, or NONE between drags.
     */
    public static final int NONE = 0;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int PLAY = 3;

    public final Bitmap[] frames = new Bitmap[FRAME_COUNT];
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float thumbWidth;
    public int color = Color.RED;
    public float leftProgress;
    public float rightProgress = 1f;
    public float playProgress;
    public float minProgressDiff = 0.05f;
    public int dragging = NONE;
    public VideoRangeSeekBarListener listener;

    public VideoRangeSeekBar(Context context) {
        super(context);
        // 12 dp in pixels, so the thumbs keep their size across screen densities.
        thumbWidth = 12 * getResources().getDisplayMetrics().density;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    /**
     * Reads FRAME_COUNT frames spread over the video on a worker thread; each is drawn as it comes.
     */
    public void setVideoSource(Context context, Uri uri) {
        new Thread(() -> {
            FrameHandler frameHandler = new VideoFrameHandler(context, uri);
            if (frameHandler.isAvailable()) {
                // Evenly spaced times from the start, using integer division. A duration of 25000
                // gives a step of 2500 and frames at 0 up to 22500. A duration under FRAME_COUNT
                // gives a step of 0, so every frame is read at time 0.
                long step = frameHandler.getDuration() / FRAME_COUNT;
                for (int i = 0; i < FRAME_COUNT; i++) {
                    Bitmap frame = frameHandler.getFrameAtTime(i * step);
                    // A copy of i, because the posted lambda needs an effectively final value.
                    int index = i;
                    // The array and invalidate are touched only on the UI thread, and each frame
                    // shows as soon as it arrives.
                    post(() -> {
                        frames[index] = frame;
                        invalidate();
                    });
                }
            }
            // Released whether or not any frames could be read.
            frameHandler.onDestroy();
        }).start();
    }

    public void setOnVideoRangeSeekBarListener(VideoRangeSeekBarListener listener) {
        this.listener = listener;
    }

    public void setPlayProgress(float progress) {
        playProgress = progress;
        invalidate();
    }

    public void setLeftProgress(float progress) {
        // Stored as given: unlike a drag, these setters neither clamp to 0 to 1 nor keep
        // minProgressDiff between the thumbs.
        leftProgress = progress;
        invalidate();
    }

    public void setRightProgress(float progress) {
        rightProgress = progress;
        invalidate();
    }

    public float getMinProgressDiff() {
        return minProgressDiff;
    }

    /** The x of a progress on the strip, which lies between the two thumb widths at the ends. */
    public float toX(float progress) {
        // With a 200 px view and 12 px thumbs, progress 0 maps to 12, 1 to 188 and 0.5 to 100.
        return thumbWidth + progress * (getWidth() - 2 * thumbWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float frameWidth = (toX(1) - toX(0)) / FRAME_COUNT;
        for (int i = 0; i < FRAME_COUNT; i++) {
            if (frames[i] != null) {
                float x = toX(0) + i * frameWidth;
                // A null source rect draws the whole bitmap scaled into its slot; slots whose
                // frame hasn't arrived stay empty.
                canvas.drawBitmap(frames[i], null, new RectF(x, 0, x + frameWidth, height), null);
            }
        }
        float left = toX(leftProgress);
        float right = toX(rightProgress);
        float line = thumbWidth / 4;
        // outside the range is shaded; the range is framed in the colour with a thumb at each end
        paint.setColor(0x99000000);
        canvas.drawRect(toX(0), 0, left, height, paint);
        canvas.drawRect(right, 0, toX(1), height, paint);
        paint.setColor(color);
        // The thumbs sit outside the range, left of left and right of right, which is why toX
        // keeps a thumb width free at each end.
        canvas.drawRect(left - thumbWidth, 0, left, height, paint);
        canvas.drawRect(right, 0, right + thumbWidth, height, paint);
        canvas.drawRect(left, 0, right, line, paint);
        canvas.drawRect(left, height - line, right, height, paint);
        paint.setColor(Color.WHITE);
        float play = toX(playProgress);
        canvas.drawRect(play - line / 2, 0, play + line / 2, height, paint);
    }

    /**
     * A touch on a thumb drags that end of the range; a touch inside the range drags the play
     * marker.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        // Turns the touch back into a progress, clamped to 0 to 1 so a touch in either margin maps
        // to that end.
        float progress = Math.max(0f, Math.min(1f, (x - toX(0)) / (toX(1) - toX(0))));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each thumb's hit zone is centred on the thumb and reaches one thumb width either
                // side. With 12 px thumbs and the left edge at x 100, the centre is 94 and x from
                // 82 to 106 hits. The left thumb is tested first, so it wins where the zones
                // overlap.
                if (Math.abs(x - (toX(leftProgress) - thumbWidth / 2)) <= thumbWidth) {
                    dragging = LEFT;
                } else if (Math.abs(x - (toX(rightProgress) + thumbWidth / 2)) <= thumbWidth) {
                    dragging = RIGHT;
                } else if (progress > leftProgress && progress < rightProgress) {
                    dragging = PLAY;
                } else {
                    // Declining the down event leaves the rest of the gesture to other views.
                    return false;
                }
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.didStartDragging();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == LEFT) {
                    // Keeps the thumbs minProgressDiff apart: with the right thumb at 0.5 and a
                    // finger at 0.6, the left thumb stops at 0.45.
                    leftProgress = Math.min(progress, rightProgress - minProgressDiff);
                    if (listener != null) {
                        listener.onLeftProgressChanged(leftProgress);
                    }
                } else if (dragging == RIGHT) {
                    rightProgress = Math.max(progress, leftProgress + minProgressDiff);
                    if (listener != null) {
                        listener.onRightProgressChanged(rightProgress);
                    }
                } else if (dragging == PLAY) {
                    playProgress = Math.max(leftProgress, Math.min(progress, rightProgress));
                    if (listener != null) {
                        listener.onPlayProgressChanged(playProgress);
                    }
                }
                invalidate();
                return dragging != NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != NONE) {
                    dragging = NONE;
                    if (listener != null) {
                        listener.didStopDragging();
                    }
                }
                return true;
            default:
                return false;
        }
    }

    public interface VideoRangeSeekBarListener {
        void onLeftProgressChanged(float progress);

        void onRightProgressChanged(float progress);

        void onPlayProgressChanged(float progress);

        void didStartDragging();

        void didStopDragging();
    }
}
