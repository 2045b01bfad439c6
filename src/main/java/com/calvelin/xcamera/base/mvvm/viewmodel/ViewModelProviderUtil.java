/*
 * Builds a ViewModelProvider scoped to an activity or fragment whose factory hands back a
 * caller-made instance, so get returns that instance unless the scope's store already holds one
 * for the requested class.
 */
package com.calvelin.xcamera.base.mvvm.viewmodel;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

public class ViewModelProviderUtil {
    public static <T extends ViewModel> ViewModelProvider createProvider(FragmentActivity fragmentActivity, T t) {
        return ViewModelProviders.of(fragmentActivity, new SingleViewModelFactory<>(t));
    }

    public static <T extends ViewModel> ViewModelProvider createProvider(Fragment fragment, T t) {
        return ViewModelProviders.of(fragment, new SingleViewModelFactory<>(t));
    }
}
