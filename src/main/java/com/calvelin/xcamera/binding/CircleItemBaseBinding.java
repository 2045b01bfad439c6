package com.calvelin.xcamera.binding;

import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the dialog_sync_guide_v2 binding: the views that CircleItemBinding hands up.
 */
public abstract class CircleItemBaseBinding extends ViewDataBinding {
    @NonNull
    public final Barrier brRy;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final ImageView ivArrow;

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final TextureView tvVideo;

    @NonNull
    public final View viewBg;

    @NonNull
    public final View viewCicle;

    @NonNull
    public final View viewOver;

    protected CircleItemBaseBinding(Object bindingComponent, View root, int localFieldCount,
            Barrier brRy, FrameLayout contentFrame, ImageView ivArrow, ConstraintLayout rootLayout,
            TextureView tvVideo, View viewBg, View viewCicle, View viewOver) {
        super(bindingComponent, root, localFieldCount);
        this.brRy = brRy;
        this.contentFrame = contentFrame;
        this.ivArrow = ivArrow;
        this.rootLayout = rootLayout;
        this.tvVideo = tvVideo;
        this.viewBg = viewBg;
        this.viewCicle = viewCicle;
        this.viewOver = viewOver;
    }
}
