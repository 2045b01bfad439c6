/*
 * Abstract base for the reminder screen binding, exposing five views and two included bindings as
 * final fields. It also holds four bindable values that concrete subclasses fill through the
 * abstract setters. The constructor stores the views and registers both included bindings as
 * contained by this one.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.TitleBar;

public abstract class TakePhotoBaseBinding extends ViewDataBinding {

    @NonNull
    public final Group group;

    @NonNull
    public final TryButtonBinding netLoadFailLayout;

    @NonNull
    public final DateTitleBaseBinding takePhotoRemindLayout;

    @NonNull
    public final ImageView guideImage;

    @NonNull
    public final TextView someText;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView actionText;

    /**
     * All four values are nullable; ActivityTakePhotoRemindBinding unboxes a null Boolean as
     * false.
     */
    @Bindable
    protected Boolean netLoadFailVisible;
    @Bindable
    protected Boolean lightMode;
    @Bindable
    protected Boolean remindVisible;
    @Bindable
    protected View.OnClickListener onCreateListener;

    protected TakePhotoBaseBinding(Object bindingComponent, View root, int localFieldCount,
                                   Group group, TryButtonBinding netLoadFailLayout,
                                   DateTitleBaseBinding takePhotoRemindLayout,
                                   ImageView guideImage, TextView someText, TitleBar titleBar,
                                   TextView actionText) {
        super(bindingComponent, root, localFieldCount);
        this.group = group;
        this.netLoadFailLayout = netLoadFailLayout;
        // Marks each included binding as contained here, so its rebind requests go through this
        // binding.
        setContainedBinding(this.netLoadFailLayout);
        this.takePhotoRemindLayout = takePhotoRemindLayout;
        setContainedBinding(this.takePhotoRemindLayout);
        this.guideImage = guideImage;
        this.someText = someText;
        this.titleBar = titleBar;
        this.actionText = actionText;
    }

    /**
     * ActivityTakePhotoRemindBinding implements each setter by storing the value, setting a dirty
     * bit, notifying the property id and requesting a rebind.
     */
    public abstract void setNetLoadFailVisible(@Nullable Boolean netLoadFailVisible);

    public abstract void setLightMode(@Nullable Boolean lightMode);

    public abstract void setRemindVisible(@Nullable Boolean remindVisible);

    public abstract void setOnCreateListener(@Nullable View.OnClickListener onCreateListener);

}
