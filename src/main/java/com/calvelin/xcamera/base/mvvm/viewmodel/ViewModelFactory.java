package com.calvelin.xcamera.base.mvvm.viewmodel;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Keeps a view model the screen built itself in the screen's ViewModelStore: the first get for a
 * class stores the given instance, later gets return the stored one.
 */
public class ViewModelFactory implements ViewModelProvider.Factory {
    private final ViewModel instance;

    private ViewModelFactory(ViewModel instance) {
        this.instance = instance;
    }

    public static ViewModelProvider of(Fragment fragment, ViewModel instance) {
        return new ViewModelProvider(fragment, new ViewModelFactory(instance));
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isInstance(instance)) {
            return (T) instance;
        }
        throw new IllegalArgumentException("no view model of " + modelClass.getName());
    }
}
