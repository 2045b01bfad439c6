package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the bottom_fragment_label binding: the label text, the shape icons and the label list\nthat LabelBinding hands up.
 */
public abstract class LabelBaseBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView aivArrow;

    @NonNull
    public final AppCompatImageView aivLine;

    @NonNull
    public final AppCompatImageView aivOval;

    @NonNull
    public final AppCompatImageView aivRectangle;

    @NonNull
    public final AppCompatTextView atvLabel;

    @NonNull
    public final LinearLayout llLabelList;

    @NonNull
    public final RelativeLayout rootLayout;

    protected LabelBaseBinding(Object bindingComponent, View root, int localFieldCount,
            AppCompatImageView aivArrow, AppCompatImageView aivLine, AppCompatImageView aivOval,
            AppCompatImageView aivRectangle, AppCompatTextView atvLabel, LinearLayout llLabelList,
            RelativeLayout rootLayout) {
        super(bindingComponent, root, localFieldCount);
        this.aivArrow = aivArrow;
        this.aivLine = aivLine;
        this.aivOval = aivOval;
        this.aivRectangle = aivRectangle;
        this.atvLabel = atvLabel;
        this.llLabelList = llLabelList;
        this.rootLayout = rootLayout;
    }
}
