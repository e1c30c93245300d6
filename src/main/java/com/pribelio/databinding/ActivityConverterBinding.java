/*
 * Declares the converter screen's views as fields, among them the progress bar, the completed
 * group with its texts, and the play button. It also declares one bound variable, the
 * ConverterActivity, whose abstract setter the generated subclass implements.
 */
package com.pribelio.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.pribelio.modules.ConverterActivity;

public abstract class ActivityConverterBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout completedGroup;

  @NonNull
  public final TextView completedPathText;

  @NonNull
  public final TextView completedText;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final ProgressBar progressView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Set by setActivity in the subclass and read when bindings run to wire the play button.
   */
  @Bindable
  public ConverterActivity mActivity;

  /**
   * The subclass passes the views it found in the inflated layout, in this parameter order.
   */
  public ActivityConverterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout completedGroup, TextView completedPathText, TextView completedText,
      ImageView playButton, ProgressBar progressView, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.completedGroup = completedGroup;
    this.completedPathText = completedPathText;
    this.completedText = completedText;
    this.playButton = playButton;
    this.progressView = progressView;
    this.toolbar = toolbar;
  }

  public abstract void setActivity(@Nullable ConverterActivity activity);
}
