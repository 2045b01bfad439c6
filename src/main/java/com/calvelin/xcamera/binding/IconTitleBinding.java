/*
 * Holds the icon, the two text views and the divider of a title row, plus a nullable visibility
 * and title that implementations bind. The four views are fixed when the binding is built. The two
 * values change only through the abstract setters.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class IconTitleBinding extends ViewDataBinding {
    @NonNull

    public final android.widget.ImageView iconView;
    @NonNull

    public final android.widget.TextView primaryText;
    @NonNull

    public final android.widget.TextView secondaryText;
    @NonNull

    public final android.view.View divider;

    /**
     * Nullable. The shown implementation applies null as 0 to the badge view.
     */
    @Bindable
    protected Integer visibility;

    protected IconTitleBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView iconView
        , android.widget.TextView primaryText
        , android.widget.TextView secondaryText
        , android.view.View divider
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.divider = divider;
    }
    @Bindable
    protected String title;

    /**
     * Implementations store the value, set a dirty bit and request a rebind, so the view updates
     * on the next binding pass.
     */
    public abstract void setVisibility(@Nullable Integer visibility);

    public abstract void setTitle(@Nullable String title);
}
