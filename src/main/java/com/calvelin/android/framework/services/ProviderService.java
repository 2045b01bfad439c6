/*
 * Declares a provider of a LocationInfo<T> resource, with onAttach and onDetach hooks taking a
 * Context and a release method.
 */
package com.calvelin.android.framework.services;

import android.content.Context;

import com.calvelin.android.framework.ServiceModule;
import com.calvelin.android.framework.result.LocationInfo;

public interface ProviderService<T> extends ServiceModule {

    LocationInfo<T> getResource();

    void release();

    void onAttach(Context context);

    void onDetach(Context context);
}
