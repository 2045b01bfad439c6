package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the activity_crop binding: its root frame, which FrameLayoutBinding hands up.
 */
public abstract class ActivityCropBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout frameLayout;

    protected ActivityCropBinding(Object bindingComponent, View root, int localFieldCount,
            FrameLayout frameLayout) {
        super(bindingComponent, root, localFieldCount);
        this.frameLayout = frameLayout;
    }
}
