/*
 * Declares the main screen's views as fields: an image and a text each for clip, merge and
 * screenshot, set from the views the generated subclass finds. It also declares the bound
 * MainActivity variable and its abstract setter.
 */
package com.pribelio.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.pribelio.modules.MainActivity;

public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgVideoClip;

  @NonNull
  public final ImageView imgVideoMerge;

  @NonNull
  public final ImageView imgVideoScreenshot;

  @NonNull
  public final TextView tvVideoClip;

  @NonNull
  public final TextView tvVideoMerge;

  @NonNull
  public final TextView tvVideoScreenshot;

  /**
   * Set by the subclass's setActivity and read by the bindings it runs.
   */
  @Bindable
  public MainActivity mActivity;

  /**
   * The parameters follow the order of the fields: images first, then texts.
   */
  public ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgVideoClip, ImageView imgVideoMerge, ImageView imgVideoScreenshot,
      TextView tvVideoClip, TextView tvVideoMerge, TextView tvVideoScreenshot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgVideoClip = imgVideoClip;
    this.imgVideoMerge = imgVideoMerge;
    this.imgVideoScreenshot = imgVideoScreenshot;
    this.tvVideoClip = tvVideoClip;
    this.tvVideoMerge = tvVideoMerge;
    this.tvVideoScreenshot = tvVideoScreenshot;
  }

  public abstract void setActivity(@Nullable MainActivity activity);
}
