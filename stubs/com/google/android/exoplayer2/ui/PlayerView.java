package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Stand-in for ExoPlayer 2's PlayerView (not served): the player's video surface and a controller
 * (a play/pause button) that a tap on the view shows or hides, that hides itself after 5 seconds,
 * and whose visibility goes to the visibility listener.
 */
public class PlayerView extends FrameLayout {
    private final SurfaceView surfaceView;
    private final TextView controller;
    private final Runnable hideAction = () -> setControllerVisible(false);
    private SimpleExoPlayer player;
    private VisibilityListener visibilityListener;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        controller = new TextView(context);
        controller.setTextColor(Color.WHITE);
        controller.setBackgroundColor(0x99000000);
        controller.setPadding(40, 20, 40, 20);
        controller.setText("Pause");
        // The controller in this stub is only a play/pause text button, whereas ExoPlayer's
        // PlayerView shows a full control view with a seek bar and times.
        controller.setOnClickListener(v -> {
            if (player != null) {
                boolean play = !player.getPlayWhenReady();
                player.setPlayWhenReady(play);
                controller.setText(play ? "Pause" : "Play");
                setControllerVisible(true);
            }
        });
        addView(controller, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setOnClickListener(v -> setControllerVisible(controller.getVisibility() != View.VISIBLE));
        setControllerVisible(true);
    }

    /**
     * ExoPlayer's PlayerView detaches the previous player's video surface and listener when a new
     * player is set; this stub leaves the old player attached.
     */
    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
        if (player != null) {
            player.setVideoSurfaceView(surfaceView);
        }
    }

    public View getVideoSurfaceView() {
        return surfaceView;
    }

    public void setControllerVisibilityListener(VisibilityListener listener) {
        visibilityListener = listener;
    }

    private void setControllerVisible(boolean visible) {
        controller.setVisibility(visible ? View.VISIBLE : View.GONE);
        removeCallbacks(hideAction);
        if (visible) {
            postDelayed(hideAction, 5000);
        }
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChange(controller.getVisibility());
        }
    }

    /** PlayerControlView.VisibilityListener */
    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }
}
