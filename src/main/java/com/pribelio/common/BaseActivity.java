/*
 * Adds a view model to the activity base that handles data binding. The view model is obtained in
 * onBindingReady, which CommonActivity calls after the layout is bound and before initView, so
 * subclasses can use both binding and viewModel in initView.
 */
package com.pribelio.common;

import app.mvvm.base.ViewModelHolder;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public abstract class BaseActivity<B extends ViewDataBinding, VM extends ViewModel> extends
        CommonActivity<B> implements ViewModelHolder<VM> {
    public VM viewModel;

    @Override
    public void onBindingReady() {
        viewModel = obtainViewModel();
    }

    /**
     * Scoped to this activity through ViewModelProvider, so the instance is kept across
     * configuration changes. If the class implements LifecycleObserver, it is also registered with
     * this activity's lifecycle.
     */
    public <T extends ViewModel> T createViewModel(
            @NonNull final Class<T> viewModelClass) {
        T viewModel = new ViewModelProvider(this).get(viewModelClass);
        if (LifecycleObserver.class.isAssignableFrom(viewModelClass)) {
            getLifecycle().addObserver((LifecycleObserver) viewModel);
        }
        return viewModel;
    }
}
