/*
 * Exposes the views of one layout as final public fields: two image views, four text views, three
 * constraint layouts, a button, an edit text and a plain divider view. The constructor receives
 * them in a fixed order and assigns each to its field. A subclass finds the views and must pass
 * them in exactly this parameter order, because several share a type and a swapped pair would
 * still compile.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class WatermarkEditBinding2 extends ViewDataBinding {
    public final AppCompatImageView ivDirection;
    public final AppCompatTextView tvUnitRight;
    public final AppCompatTextView tvTitle;
    public final AppCompatImageView ivSwitch;
    public final ConstraintLayout clRoot;
    public final AppCompatButton btnConfirm;
    public final AppCompatTextView tvLabel;
    public final ConstraintLayout clSecond;
    public final AppCompatTextView tvHint;
    public final ConstraintLayout clThird;
    public final EditText etInput;
    public final View viewDivider;

    /**
     * Parameters of the same type sit next to each other, such as tvUnitRight and tvTitle. Only
     * the caller's argument order decides which view each field refers to.
     */
    protected WatermarkEditBinding2(
        Object _bindingComponent
        , View _root
        , int _localFieldCount
        , AppCompatImageView ivDirection
        , AppCompatTextView tvUnitRight
        , AppCompatTextView tvTitle
        , AppCompatImageView ivSwitch
        , ConstraintLayout clRoot
        , AppCompatButton btnConfirm
        , AppCompatTextView tvLabel
        , ConstraintLayout clSecond
        , AppCompatTextView tvHint
        , ConstraintLayout clThird
        , EditText etInput
        , View viewDivider
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivDirection = ivDirection;
        this.tvUnitRight = tvUnitRight;
        this.tvTitle = tvTitle;
        this.ivSwitch = ivSwitch;
        // clRoot is whatever view the subclass passes here. It does not have to be the layout's
        // root view.
        this.clRoot = clRoot;
        this.btnConfirm = btnConfirm;
        this.tvLabel = tvLabel;
        this.clSecond = clSecond;
        this.tvHint = tvHint;
        this.clThird = clThird;
        this.etInput = etInput;
        this.viewDivider = viewDivider;
    }
}
