/*
 * Declares the shared view references and bound variables for an AI watermark item layout, for
 * subclasses to fill and bind. The constructor hands the binding component, root view and local
 * field count to ViewDataBinding and keeps fifteen view references in final fields. The view model
 * and picture callback are held in protected @Bindable fields. Only the view model has a getter
 * here.
 */
package com.calvelin.xcamera.binding;

import androidx.annotation.Nullable;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.ui.camera.UnderlineTextView;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;
import com.calvelin.xcamera.ui.roundcorner.RoundFrameLayout;

public abstract class AiItemBinding extends ViewDataBinding {
    public final AppCompatImageView aiIcon;
    /**
     * Starts null by field default and keeps whatever a subclass or same-package code later
     * assigns.
     */
    @Bindable
    protected WatermarkViewModel cameraViewModel;
    public final AppCompatTextView detailText;
    public final View divider;
    public final AppCompatTextView extraText;
    public final RoundFrameLayout flStart;
    public final AppCompatImageView iconView;
    public final ConstraintLayout itemLayout;
    public final RecyclerView recyclerView;
    @Bindable
    protected PictureCallback pictureActions;
    public final ConstraintLayout rowLayout;
    public final ConstraintLayout rowSecondaryLayout;
    public final RoundFrameLayout flEnd;
    public final AppCompatTextView subtitleText;
    public final AppCompatTextView titleText;
    public final UnderlineTextView underline;
    public final AppCompatTextView valueText;

    /**
     * localFieldCount tells ViewDataBinding how many observer slots to reserve. The parameter
     * order differs from the field declaration order, so callers must pass the views in exactly
     * the order listed here.
     */
    protected AiItemBinding(Object bindingComponent, View root, int localFieldCount, AppCompatTextView titleText, UnderlineTextView underline, AppCompatTextView subtitleText, AppCompatImageView iconView, AppCompatTextView valueText, AppCompatTextView detailText, AppCompatTextView extraText, ConstraintLayout rowLayout, ConstraintLayout rowSecondaryLayout, ConstraintLayout itemLayout, AppCompatImageView aiIcon, RecyclerView recyclerView, RoundFrameLayout flStart, RoundFrameLayout flEnd, View divider) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.underline = underline;
        this.subtitleText = subtitleText;
        this.iconView = iconView;
        this.valueText = valueText;
        this.detailText = detailText;
        this.extraText = extraText;
        this.rowLayout = rowLayout;
        this.rowSecondaryLayout = rowSecondaryLayout;
        this.itemLayout = itemLayout;
        this.aiIcon = aiIcon;
        this.recyclerView = recyclerView;
        this.flStart = flStart;
        this.flEnd = flEnd;
        this.divider = divider;
    }

    /**
     * Nullable because the field is null until something assigns it.
     */
    @Nullable
    public WatermarkViewModel getCameraViewModel() {
        return cameraViewModel;
    }
}
