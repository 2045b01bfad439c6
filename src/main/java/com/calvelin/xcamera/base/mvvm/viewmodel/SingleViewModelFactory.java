/*
 * Factory that returns the one instance it was built with whenever the requested class is a
 * supertype of that instance's class; otherwise create throws IllegalArgumentException.
 */
package com.calvelin.xcamera.base.mvvm.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class SingleViewModelFactory<V> implements ViewModelProvider.Factory {
    private V instance;

    public SingleViewModelFactory(V submitInfo) {
        this.instance = submitInfo;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        if (modelClass.isAssignableFrom(instance.getClass())) {
            return (T) instance;
        } else {
            throw new IllegalArgumentException("Unknown class name");
        }
    }
}
