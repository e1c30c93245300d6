/*
 * Declares the clip dialog's views (two time inputs, the confirm and cancel buttons and the two
 * time labels) plus the bindable ClipDialog. DialogClipBindingImpl passes in every mapped view,
 * including the divider line, the two title texts and the heading, and implements setClipDialog.
 */
package com.pribelio.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.pribelio.modules.ClipDialog;

public abstract class DialogClipBinding extends ViewDataBinding {
  @NonNull
  public final EditText endTimeInput;

  @NonNull
  public final EditText startTimeInput;

  @NonNull
  public final MaterialButton confirmButton;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView endTimeLabel;

  @NonNull
  public final TextView startTimeLabel;

  /**
   * Set through setClipDialog; executeBindings reads it to point the confirm and cancel listeners
   * at this dialog.
   */
  @Bindable
  public ClipDialog mClipDialog;

  /**
   * endTimeLabel and startTimeLabel take the tv_end_time and tv_start_time views. The EditTexts
   * come from et_end_time and et_start_time.
   */
  public DialogClipBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText endTimeInput, EditText startTimeInput, View line,
      MaterialButton confirmButton, TextView cancelButton, TextView tvEndTime, TextView tvEndTimeTitle,
      TextView tvStartTime, TextView tvStartTimeTitle, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.endTimeInput = endTimeInput;
    this.startTimeInput = startTimeInput;
    this.confirmButton = confirmButton;
    this.cancelButton = cancelButton;
    this.endTimeLabel = tvEndTime;
    this.startTimeLabel = tvStartTime;
  }

  public abstract void setClipDialog(@Nullable ClipDialog clipDialog);
}
