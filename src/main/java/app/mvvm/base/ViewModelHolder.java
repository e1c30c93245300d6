/*
 * Generic over the ViewModel type, so each implementing screen returns its exact class.
 */
package app.mvvm.base;

import androidx.lifecycle.ViewModel;

/**
 * A screen that makes its own view model.
 */
public interface ViewModelHolder<VM extends ViewModel> {
    VM obtainViewModel();
}
