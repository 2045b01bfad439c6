/*
 * Abstract binding for a title bar that holds the root ConstraintLayout, an included
 * DrawableTextBinding and three nullable Boolean flags. A subclass implements the setters and
 * turns the flags into visibility.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class PreviewTitleBinding extends ViewDataBinding {
    @NonNull
    public final DrawableTextBinding contentBinding;

    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * These flags are written only through the subclass setters; a null flag unboxes to false when
     * the subclass computes visibility.
     */
    @Bindable
    protected Boolean showCancel;
    @Bindable
    protected Boolean showConfirm;
    @Bindable
    protected Boolean showMenu;

    protected PreviewTitleBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout rootLayout, DrawableTextBinding contentBinding) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.contentBinding = contentBinding;
        // Links the included binding to this one, so a rebind request inside it is forwarded here
        // and executed as part of this binding.
        setContainedBinding(this.contentBinding);
    }

    /**
     * An implementation must store the value and schedule a rebind so the visibility follows the
     * new flag.
     */
    public abstract void setShowCancel(@Nullable Boolean showCancel);

    public abstract void setShowConfirm(@Nullable Boolean showConfirm);

    public abstract void setShowMenu(@Nullable Boolean showMenu);

    @Nullable
    public Boolean getShowCancel() {
        return showCancel;
    }

    @Nullable
    public Boolean getShowConfirm() {
        return showConfirm;
    }

    @Nullable
    public Boolean getShowMenu() {
        return showMenu;
    }
}
