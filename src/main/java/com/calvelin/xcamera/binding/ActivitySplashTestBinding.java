/*
 * Abstract binding base that exposes a layout's test button and texture view as final public
 * fields, set once from the constructor arguments, and passes the local field count to
 * ViewDataBinding.
 */
package com.calvelin.xcamera.binding;

import android.view.TextureView;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActivitySplashTestBinding extends ViewDataBinding {

    @NonNull
    public final Button testButton;

    public final TextureView videoView;

    protected ActivitySplashTestBinding(Object bindingComponent, View root, int localFieldCount,
                                        Button testButton, TextureView videoView) {
        super(bindingComponent, root, localFieldCount);
        this.testButton = testButton;
        this.videoView = videoView;
    }
}
