/*
 * Supplies a LifecycleOwner whose state is driven by hand rather than by a screen: construction
 * moves it to CREATED, and startLifecycle advances it once to STARTED and then RESUMED.
 */
package com.calvelin.xcamerasdk.product;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public class CameraLifecycleOwner implements LifecycleOwner {

    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public CameraLifecycleOwner() {
        lifecycleRegistry.setCurrentState(Lifecycle.State.INITIALIZED);
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
    }

    public void startLifecycle() {
        // A second call, or any state other than CREATED, throws instead of repeating the
        // transitions.
        if (lifecycleRegistry.getCurrentState() != Lifecycle.State.CREATED) {
            throw new IllegalStateException("Invalid state transition.");
        }
        lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
        lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
    }
}
