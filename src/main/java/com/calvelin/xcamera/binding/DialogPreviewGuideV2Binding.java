package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the dialog_preview_guide_v2 binding: the preview guide's image card, the watermark frame,\nthe tip and the shutter circle that PreviewGuideController lays out and animates.
 */
public abstract class DialogPreviewGuideV2Binding extends ViewDataBinding {
    @NonNull
    public final FrameLayout flImgContainer;

    @NonNull
    public final ImageView imgPreview;

    @NonNull
    public final ConstraintLayout rootContainer;

    @NonNull
    public final View tipView;

    @NonNull
    public final View viewBg;

    @NonNull
    public final View viewCicle;

    @NonNull
    public final View viewWaterRect;

    protected DialogPreviewGuideV2Binding(Object bindingComponent, View root, int localFieldCount,
            FrameLayout flImgContainer, ImageView imgPreview, ConstraintLayout rootContainer,
            View tipView, View viewBg, View viewCicle, View viewWaterRect) {
        super(bindingComponent, root, localFieldCount);
        this.flImgContainer = flImgContainer;
        this.imgPreview = imgPreview;
        this.rootContainer = rootContainer;
        this.tipView = tipView;
        this.viewBg = viewBg;
        this.viewCicle = viewCicle;
        this.viewWaterRect = viewWaterRect;
    }
}
