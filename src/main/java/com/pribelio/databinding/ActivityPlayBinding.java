/*
 * Declares the typed view references and the bindable PlayActivity variable for the play screen.
 * setPlayActivity is left to ActivityPlayBindingImpl, which fills these fields from its mapped
 * view array and wires the screenshot button.
 */
package com.pribelio.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;
import com.pribelio.modules.PlayActivity;

public abstract class ActivityPlayBinding extends ViewDataBinding {
  @NonNull
  public final ImageView screenshotButton;

  @NonNull
  public final ImageView screenshotPage;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final PlayerView videoView;

  /**
   * Written only by setPlayActivity; executeBindings reads it to decide which activity receives
   * screenshot clicks.
   */
  @Bindable
  public PlayActivity mPlayActivity;

  public ActivityPlayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView screenshotButton, ImageView screenshotPage, Toolbar toolbar, PlayerView videoView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.screenshotButton = screenshotButton;
    this.screenshotPage = screenshotPage;
    this.toolbar = toolbar;
    this.videoView = videoView;
  }

  public abstract void setPlayActivity(@Nullable PlayActivity playActivity);
}
