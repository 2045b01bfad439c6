/*
 * Declares the views and the three bindable values of the bottom camera layout and leaves the
 * setters abstract, so a concrete binding decides how each change is recorded and applied. The
 * constructor stores the views and registers each of the four included bindings with
 * setContainedBinding, which ties them to this parent binding.
 */
package com.calvelin.xcamera.binding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class BottomCameraBindingBase extends ViewDataBinding {
    /**
     * 可设置背景的布局
     */
    @NonNull
    public final ConstraintLayout topLayout;
    /**
     * 根布局
     */
    @NonNull
    public final ConstraintLayout bottomLayout;
    @NonNull
    public final SettingDialogBinding videoActionLayout;
    @NonNull
    public final ActionTitleBinding actionTitleLayout;
    @NonNull
    public final ActionBinding actionLayout;
    @NonNull
    public final TakeConfirmBinding takeConfirmLayout;
    @NonNull
    public final View titleBarBarrier;
    /**
     * 背景图
     */
    @Bindable
    protected Drawable backgroundDrawable;
    @Bindable
    protected Boolean confirmMode;
    @Bindable
    protected Boolean videoMode;

    /**
     * localFieldCount is passed on to ViewDataBinding, which keeps that many observed slots; the
     * shown subclass passes one slot per included binding.
     */
    protected BottomCameraBindingBase(final Object bindingComponent, final View root, final int localFieldCount, final ConstraintLayout topLayout, final ConstraintLayout bottomLayout, final SettingDialogBinding videoActionLayout, final ActionTitleBinding actionTitleLayout, final ActionBinding actionLayout, final TakeConfirmBinding takeConfirmLayout, final View titleBarBarrier) {
        super(bindingComponent, root, localFieldCount);
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
        this.videoActionLayout = videoActionLayout;
        // Each included binding is registered right after it is assigned; titleBarBarrier is a
        // plain view and is not registered.
        this.setContainedBinding(videoActionLayout);
        this.actionTitleLayout = actionTitleLayout;
        this.setContainedBinding(actionTitleLayout);
        this.actionLayout = actionLayout;
        this.setContainedBinding(actionLayout);
        this.takeConfirmLayout = takeConfirmLayout;
        this.setContainedBinding(takeConfirmLayout);
        this.titleBarBarrier = titleBarBarrier;
    }

    /**
     * The shown subclass stores the value, sets the matching dirty bit and requests a rebind, and
     * the getters below return the stored field directly.
     */
    public abstract void setBackgroundDrawable(@Nullable final Drawable backgroundDrawable);

    public abstract void setVideoMode(@Nullable final Boolean videoMode);

    public abstract void setConfirmMode(@Nullable final Boolean confirmMode);

    @Nullable
    public Drawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    @Nullable
    public Boolean getVideoMode() {
        return videoMode;
    }
}
