/*
 * Declares the abstract binding for a watermark info layout, holding final references to its two
 * ConstraintLayouts, four ImageViews, one RecyclerView and five TextViews, plus two bindable
 * variables. A subclass must call the protected constructor to supply every view and is the one
 * that assigns the variables. getViewModel hands out the current view model to callers.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public abstract class WatermarkInfoBinding4 extends ViewDataBinding {

    /**
     * Forwards the binding component, root view and count of observed field slots to
     * ViewDataBinding, then stores each view. The fields are final, so a binding keeps the same
     * views for its whole life.
     */
    protected WatermarkInfoBinding4(@Nullable Object _bindingComponent, @NonNull View _root,
                                int _localFieldCount, @NonNull ConstraintLayout rootLayout, @NonNull ConstraintLayout containerLayout, @NonNull ImageView ivBackground, @NonNull ImageView ivDivider, @NonNull ImageView ivBadge, @NonNull ImageView ivLock, @NonNull RecyclerView rvItems, @NonNull TextView tvTitle, @NonNull TextView tvSubtitle, @NonNull TextView tvLocation, @NonNull TextView tvDetail, @NonNull TextView tvFooter) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.containerLayout = containerLayout;
        this.ivBackground = ivBackground;
        this.ivDivider = ivDivider;
        this.ivBadge = ivBadge;
        this.ivLock = ivLock;
        this.rvItems = rvItems;
        this.tvTitle = tvTitle;
        this.tvSubtitle = tvSubtitle;
        this.tvLocation = tvLocation;
        this.tvDetail = tvDetail;
        this.tvFooter = tvFooter;
    }

    public final ConstraintLayout rootLayout;

    public final ConstraintLayout containerLayout;

    public final ImageView ivBackground;

    public final ImageView ivDivider;

    public final ImageView ivBadge;

    public final ImageView ivLock;

    public final RecyclerView rvItems;

    public final TextView tvTitle;

    public final TextView tvSubtitle;

    public final TextView tvLocation;

    public final TextView tvDetail;

    public final TextView tvFooter;

    /**
     * Starts null and is written by a subclass, so getViewModel returns null until one is assigned
     * and callers must check for it.
     */
    @Bindable
    protected WatermarkViewModel viewModel;

    /**
     * Also starts null; this class only declares it and never reads it.
     */
    @Bindable
    protected PictureCallback pictureModel;

    @Nullable
    public WatermarkViewModel getViewModel() {
        return viewModel;
    }
}
