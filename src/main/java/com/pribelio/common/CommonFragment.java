/*
 * Fragment base that inflates a data-binding layout named by the subclass and stores it in
 * binding. Its host must be a CommonActivity.
 */
package com.pribelio.common;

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
import androidx.fragment.app.Fragment;

public abstract class CommonFragment<V extends ViewDataBinding> extends Fragment {

    public V binding;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast makes attachment to any host other than a CommonActivity throw
        // ClassCastException. The reference is not kept.
        CommonActivity commonActivity = (CommonActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // binding is null until this runs. attachToParent is false because the fragment manager
        // attaches the returned root.
        binding = DataBindingUtil.inflate(inflater, getLayoutResId(), container, false);
        return binding.getRoot();
    }

    @LayoutRes
    public abstract int getLayoutResId();

}
