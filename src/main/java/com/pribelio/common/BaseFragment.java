/*
 * Fragment base that combines CommonFragment's layout binding with a view model holder, and
 * requests the view model in onCreate, before onCreateView inflates the binding.
 */
package com.pribelio.common;

import app.mvvm.base.ViewModelHolder;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;

public abstract class BaseFragment<V extends ViewDataBinding, VM extends ViewModel>
        extends CommonFragment<V>
        implements ViewModelHolder<VM> {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        obtainViewModel();
    }
}
