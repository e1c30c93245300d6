/*
 * Declares the clip screen's views as fields, plus one bound variable, the ClipActivity. The
 * generated subclass implements its setter, and setting it makes the layout's buttons rebind.
 */
package com.pribelio.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;
import com.pribelio.modules.ClipActivity;

public abstract class ActivityClipBinding extends ViewDataBinding {
  @NonNull
  public final TextView endTimeText;

  @NonNull
  public final FrameLayout rangeView;

  @NonNull
  public final TextView showTimeDialogButton;

  @NonNull
  public final TextView startTimeText;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final PlayerView videoView;

  /**
   * Set by setClip in the subclass and read there whenever bindings run to wire the buttons.
   */
  @Bindable
  public ClipActivity mClip;

  /**
   * Receives the views the subclass already found in the inflated layout; the local field count
   * tells the base class how many observable fields to watch.
   */
  public ActivityClipBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView endTimeText, FrameLayout rangeView, TextView showTimeDialogButton,
      TextView startTimeText, Toolbar toolbar, PlayerView videoView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.endTimeText = endTimeText;
    this.rangeView = rangeView;
    this.showTimeDialogButton = showTimeDialogButton;
    this.startTimeText = startTimeText;
    this.toolbar = toolbar;
    this.videoView = videoView;
  }

  public abstract void setClip(@Nullable ClipActivity clip);
}
