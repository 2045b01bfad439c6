/*
 * Holds a scale container, an image view and a video view, plus an observable drawable that
 * subclasses set through setDrawable and callers read back with getDrawable.
 */
package com.calvelin.xcamera.binding;

import androidx.annotation.Nullable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.player.core.player.VideoView;

public abstract class VideoBackgroundBinding extends ViewDataBinding {
    public final FrameLayout scaleContainer;
    public final ImageView imageView;
    public final VideoView videoView;
    @Bindable
    protected Drawable drawable;

    protected VideoBackgroundBinding(final Object bindingComponent, final View view, final int localFieldCount, final FrameLayout scaleContainer, final ImageView imageView, final VideoView videoView) {
        super(bindingComponent, view, localFieldCount);
        this.scaleContainer = scaleContainer;
        this.imageView = imageView;
        this.videoView = videoView;
    }

    /**
     * VideoScaleBinding implements this by storing the field, marking it dirty and scheduling a
     * rebind that shows the drawable in imageView.
     */
    public abstract void setDrawable(final Drawable drawable);

    @Nullable
    public Drawable getDrawable() {
        return drawable;
    }
}
