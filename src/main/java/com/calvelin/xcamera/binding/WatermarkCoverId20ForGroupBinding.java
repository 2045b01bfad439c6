package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of watermark_cover_id20_for_group, the building cover shown with a team's watermark
 * content: the same views and variable as watermark_cover_id20, so the callers that take the
 * building cover as WatermarkCoverId20Binding take this one too.
 */
public class WatermarkCoverId20ForGroupBinding extends WatermarkCoverId20Binding {

    public WatermarkCoverId20ForGroupBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
