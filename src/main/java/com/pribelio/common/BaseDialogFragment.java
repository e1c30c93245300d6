/*
 * Base for dialog fragments whose content is a data-binding layout supplied by the subclass. It
 * stores the host activity on attach, sets cancelability and a no-title style in onCreate, and
 * inflates the binding in onCreateView.
 */
package com.pribelio.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;

import media.video.editor.R;

public abstract class BaseDialogFragment<V extends ViewDataBinding> extends DialogFragment {

    public Activity activity;
    public V binding;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        this.activity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both settings are applied in onCreate, before the dialog itself is created, which is
        // when setStyle has to run to have an effect.
        setCancelable(isDialogCancelable());
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root itself.
        // binding is null until this runs.
        binding = DataBindingUtil.inflate(inflater, getLayoutResId(), container, false);
        return binding.getRoot();
    }

    @LayoutRes
    public abstract int getLayoutResId();

    public abstract boolean isDialogCancelable();
}
