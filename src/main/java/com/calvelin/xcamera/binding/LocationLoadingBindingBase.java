package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the loc_show_pic binding: the loading and failure views that LocationLoadingBinding\nhands up.
 */
public abstract class LocationLoadingBindingBase extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView aivLoadingFail;

    @NonNull
    public final AppCompatTextView aivLoadingRefresh;

    @NonNull
    public final ProgressBar aivLocationLoading;

    @NonNull
    public final ConstraintLayout clLayoutLoading;

    @NonNull
    public final ConstraintLayout clLayoutLoadingFail;

    @NonNull
    public final ImageView ivLocShow;

    @NonNull
    public final FrameLayout rlLocContainer;

    protected LocationLoadingBindingBase(Object bindingComponent, View root, int localFieldCount,
            AppCompatImageView aivLoadingFail, AppCompatTextView aivLoadingRefresh,
            ProgressBar aivLocationLoading, ConstraintLayout clLayoutLoading,
            ConstraintLayout clLayoutLoadingFail, ImageView ivLocShow, FrameLayout rlLocContainer) {
        super(bindingComponent, root, localFieldCount);
        this.aivLoadingFail = aivLoadingFail;
        this.aivLoadingRefresh = aivLoadingRefresh;
        this.aivLocationLoading = aivLocationLoading;
        this.clLayoutLoading = clLayoutLoading;
        this.clLayoutLoadingFail = clLayoutLoadingFail;
        this.ivLocShow = ivLocShow;
        this.rlLocContainer = rlLocContainer;
    }
}
