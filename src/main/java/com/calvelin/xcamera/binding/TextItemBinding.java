/*
 * Abstract base for a titled list item binding. It keeps four view references from its subclass
 * and declares setters for a selected flag, title, subtitle, description and click listener. Each
 * value is backed by a protected @Bindable field that the subclass writes and reads when it
 * rebinds.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class TextItemBinding extends ViewDataBinding {

    @NonNull
    public final ImageView imageIcon;
    @NonNull
    public final TextView textTitle;
    @NonNull
    public final TextView textSubtitle;
    @NonNull
    public final View viewDivider;

    protected TextItemBinding(Object bindingComponent, View root, int localFieldCount, ImageView imageIcon,
                              TextView textTitle, TextView textSubtitle, View viewDivider) {
        super(bindingComponent, root, localFieldCount);
        this.imageIcon = imageIcon;
        this.textTitle = textTitle;
        this.textSubtitle = textSubtitle;
        this.viewDivider = viewDivider;
    }

    public abstract void setSelected(@Nullable Boolean selected);

    /**
     * Boxed, so it is null until setSelected is called.
     */
    @Bindable
    protected Boolean mSelected;

    public abstract void setSubtitle(@Nullable String subtitle);

    @Bindable
    protected String mSubtitle;

    public abstract void setTitle(@Nullable String title);

    @Bindable
    protected String mTitle;

    public abstract void setDescription(@Nullable String desc);

    @Bindable
    protected String mDescription;

    /**
     * The listener is kept in mItemClick rather than in a field named after the setter.
     */
    public abstract void setOnItemClick(@Nullable android.view.View.OnClickListener onItemClick);

    @Bindable
    protected android.view.View.OnClickListener mItemClick;
}
