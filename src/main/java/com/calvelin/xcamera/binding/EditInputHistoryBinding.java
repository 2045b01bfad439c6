/*
 * Declares the views of the edit-input-with-history layout and one bindable Boolean, editable,
 * whose setter a subclass must supply. VoiceInputPanelBinding includes this layout and casts the
 * included binding to this type. The constructor only stores the views it is given and passes the
 * local field count on to ViewDataBinding.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class EditInputHistoryBinding extends ViewDataBinding {

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView titleView;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView iconView;
    @NonNull
    public final android.widget.TextView countView;
    @NonNull
    public final android.widget.TextView hintView;
    @NonNull
    public final android.widget.RelativeLayout inputBox;
    /**
     * One of two InputSizeDelEditView fields; secondInput is the other, so code must pick the
     * right one by field.
     */
    @NonNull
    public final com.calvelin.xcamera.ui.widget.edit.InputSizeDelEditView nameInput;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
    @NonNull
    public final com.calvelin.xcamera.ui.widget.ExpandableTextView descriptionView;
    @NonNull
    public final android.widget.TextView errorView;
    @NonNull
    public final android.view.View divider;
    @NonNull
    public final android.widget.LinearLayout historyContainer;
    @NonNull
    public final android.widget.ImageView clearIcon;
    @NonNull
    public final android.widget.LinearLayout historyFooter;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView historyList;
    @NonNull
    public final android.widget.TextView clearButton;
    @NonNull
    public final com.calvelin.xcamera.ui.widget.edit.InputSizeDelEditView secondInput;
    @NonNull
    public final android.widget.RelativeLayout footerLayout;
    @NonNull
    public final android.widget.TextView footerText;
    @Bindable
    protected Boolean editable;

    /**
     * Declared after editable but passed last to the constructor. Only the constructor's parameter
     * order matters to subclasses.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout bottomLayout;

    /**
     * Subclasses must pass the views in exactly this parameter order. Several share a type, such
     * as the TextViews and the two InputSizeDelEditViews, so a swapped argument compiles without
     * error but binds the wrong view.
     */
    protected EditInputHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.appcompat.widget.AppCompatTextView titleView, androidx.appcompat.widget.AppCompatImageView iconView, android.widget.TextView countView, android.widget.TextView hintView, android.widget.RelativeLayout inputBox, com.calvelin.xcamera.ui.widget.edit.InputSizeDelEditView nameInput, androidx.constraintlayout.widget.ConstraintLayout contentLayout, com.calvelin.xcamera.ui.widget.ExpandableTextView descriptionView, android.widget.TextView errorView, android.view.View divider, android.widget.LinearLayout historyContainer, android.widget.ImageView clearIcon, android.widget.LinearLayout historyFooter, androidx.recyclerview.widget.RecyclerView historyList, android.widget.TextView clearButton, com.calvelin.xcamera.ui.widget.edit.InputSizeDelEditView secondInput, android.widget.RelativeLayout footerLayout, android.widget.TextView footerText, androidx.constraintlayout.widget.ConstraintLayout bottomLayout) {
        // The local field count tells ViewDataBinding how many observable slots to track for this
        // binding.
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.iconView = iconView;
        this.countView = countView;
        this.hintView = hintView;
        this.inputBox = inputBox;
        this.nameInput = nameInput;
        this.contentLayout = contentLayout;
        this.descriptionView = descriptionView;
        this.errorView = errorView;
        this.divider = divider;
        this.historyContainer = historyContainer;
        this.clearIcon = clearIcon;
        this.historyFooter = historyFooter;
        this.historyList = historyList;
        this.clearButton = clearButton;
        this.secondInput = secondInput;
        this.footerLayout = footerLayout;
        this.footerText = footerText;
        this.bottomLayout = bottomLayout;
    }

    /**
     * Implementations are expected to store the value and request a rebind, as the other setters
     * in this package do.
     */
    public abstract void setEditable(@Nullable Boolean editable);
}
