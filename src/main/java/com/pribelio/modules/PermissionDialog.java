/*
 * Shows a permission explanation that cannot be cancelled. Its confirm button reads either open
 * settings or OK, chosen by the key_type boolean that MainActivity puts in its arguments. onCreate
 * copies that argument into openSettings before onActivityCreated uses it for the button text.
 */
package com.pribelio.modules;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.pribelio.common.BaseDialogFragment;
import com.pribelio.databinding.DialogPermissionBinding;

import media.video.editor.R;

public class PermissionDialog extends BaseDialogFragment<DialogPermissionBinding> {
    public boolean openSettings;
    public PermissionResultListener resultListener;

    @Override
    public boolean isDialogCancelable() {
        return false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_permission;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding.setPermissionDialog(this);
        binding.confirmButton.setText(getString(openSettings ? R.string.open_setting : R.string.permission_ok));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments openSettings keeps its default false, so the button shows the plain OK
        // text.
        if (getArguments() != null) {
            openSettings = getArguments().getBoolean("key_type");
        }
    }

    public interface PermissionResultListener {
        void onPermissionResult(boolean openSettings);
    }
}
