/*
 * Holds the video screen's RecyclerView, Toolbar and next button plus the bindable VideoActivity.
 * ActivityVideoBindingImpl supplies the views and implements setVideoActivity.
 */
package com.pribelio.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.modules.VideoActivity;

public abstract class ActivityVideoBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView nextButton;

  /**
   * Set through setVideoActivity and read by executeBindings to pick the target of next-button
   * clicks.
   */
  @Bindable
  public VideoActivity mVideoActivity;

  /**
   * _localFieldCount is passed on to ViewDataBinding, and the view arguments are stored as given.
   */
  public ActivityVideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, Toolbar toolbar, TextView nextButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.nextButton = nextButton;
  }

  public abstract void setVideoActivity(@Nullable VideoActivity videoActivity);
}
