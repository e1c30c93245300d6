/*
 * Declares the permission dialog's confirm and close buttons and its bindable PermissionDialog.
 * DialogPermissionBindingImpl passes in the image and title views too, and implements
 * setPermissionDialog.
 */
package com.pribelio.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.pribelio.modules.PermissionDialog;

public abstract class DialogPermissionBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton confirmButton;

  @NonNull
  public final TextView closeButton;

  /**
   * Set by setPermissionDialog; executeBindings reads it to aim both button listeners at the
   * dialog.
   */
  @Bindable
  public PermissionDialog mPermissionDialog;

  public DialogPermissionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivTitle, MaterialButton confirmButton, TextView closeButton, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmButton = confirmButton;
    this.closeButton = closeButton;
  }

  public abstract void setPermissionDialog(@Nullable PermissionDialog permissionDialog);
}
