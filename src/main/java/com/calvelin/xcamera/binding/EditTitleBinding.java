/*
 * Declares the binding for an edit title bar. It holds final references to the root layout, action
 * icon and title text, set once by a subclass constructor, plus a nullable bindable edit view
 * model that the subclass uses to route action icon clicks.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.newEdit.WatermarkEditViewModel;

public abstract class EditTitleBinding extends ViewDataBinding {

    @Nullable
    @Bindable
    protected WatermarkEditViewModel editViewModel;

    /**
     * This layout is bound from slot 2, not from the root view; the subclass keeps the actual root
     * separately.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final AppCompatImageView actionIcon;

    @NonNull
    public final AppCompatTextView titleText;

    protected EditTitleBinding(Object bindingComponent, View view, int localFieldCount,
                               ConstraintLayout rootLayout, AppCompatImageView actionIcon, AppCompatTextView titleText) {
        super(bindingComponent, view, localFieldCount);

        this.rootLayout = rootLayout;
        this.actionIcon = actionIcon;
        this.titleText = titleText;
    }
}
