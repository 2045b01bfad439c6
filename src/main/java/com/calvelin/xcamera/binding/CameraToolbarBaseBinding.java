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
     * Parameter order is action text, left icon, right icon, subtitle, more icon, container,
     * title. The three image views differ only by position.
     */
    protected CameraToolbarBaseBinding(Object obj, View view, int i, AppCompatTextView appCompatTextView, AppCompatImageView appCompatImageView, AppCompatImageView appCompatImageView2, AppCompatTextView appCompatTextView2, AppCompatImageView appCompatImageView3, RelativeLayout relativeLayout, AppCompatTextView appCompatTextView3) {
        super(obj, view, i);
        this.actionText = appCompatTextView;
        this.leftIcon = appCompatImageView;
        this.rightIcon = appCompatImageView2;
        this.subtitleText = appCompatTextView2;
        this.moreIcon = appCompatImageView3;
        this.container = relativeLayout;
        this.titleText = appCompatTextView3;
    }
}
