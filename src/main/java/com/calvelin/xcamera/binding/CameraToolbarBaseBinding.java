/*
 * Abstract data-binding base for a camera toolbar layout: it keeps the container, title, subtitle,
 * action text and left, right and more icons passed in by a subclass, and it declares bindable
 * WatermarkViewModel and PictureCallback variables for that subclass to bind.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public abstract class CameraToolbarBaseBinding extends ViewDataBinding {
    public final AppCompatTextView actionText;
    public final RelativeLayout container;
    public final AppCompatImageView leftIcon;
    @Bindable
    protected WatermarkViewModel mCameraViewModel;
    @Bindable
    protected PictureCallback mPictureViewModel;
    public final AppCompatImageView moreIcon;
    public final AppCompatImageView rightIcon;
    public final AppCompatTextView subtitleText;
    public final AppCompatTextView titleText;

    /**
     * The parameter order differs from the field order, with rightIcon and subtitleText before
     * moreIcon and container, so a subclass must match parameter positions rather than field
     * declarations.
     */
    protected CameraToolbarBaseBinding(Object bindingComponent, View view, int localFieldCount, AppCompatTextView actionText, AppCompatImageView leftIcon, AppCompatImageView rightIcon, AppCompatTextView subtitleText, AppCompatImageView moreIcon, RelativeLayout container, AppCompatTextView titleText) {
        super(bindingComponent, view, localFieldCount);
        this.actionText = actionText;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.subtitleText = subtitleText;
        this.moreIcon = moreIcon;
        this.container = container;
        this.titleText = titleText;
    }
}
