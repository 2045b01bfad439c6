/*
 * Holds six layout views for a binding as public final fields, set once by the constructor so
 * callers reach them without searching the view tree.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ActionBinding extends ViewDataBinding {
    public final ConstraintLayout rootLayout;

    public final ConstraintLayout contentLayout;

    public final TextView leftText;

    public final TextView rightText;

    public final AppCompatTextView leftHint;

    public final AppCompatTextView rightHint;

    /**
     * Subclasses pass each view already cast. PicSyncFrameBinding takes them from its mapBindings
     * array in a different order than the indexes, so rootLayout there comes from slot 3, not from
     * the root view.
     */
    protected ActionBinding(Object bindingComponent, View view, int localFieldCount, ConstraintLayout rootLayout, ConstraintLayout contentLayout, TextView leftText, TextView rightText, AppCompatTextView leftHint, AppCompatTextView rightHint) {
        super(bindingComponent, view, localFieldCount);
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.leftText = leftText;
        this.rightText = rightText;
        this.leftHint = leftHint;
        this.rightHint = rightHint;
    }
}
