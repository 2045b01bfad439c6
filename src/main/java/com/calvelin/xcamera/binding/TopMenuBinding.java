/*
 * Holds five top-menu views, four image views and a text view, as public final fields set once by
 * the constructor.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class TopMenuBinding extends ViewDataBinding {
    public final AppCompatImageView menuIcon;
    public final AppCompatImageView updateRedIcon;
    public final AppCompatImageView flashIcon;
    public final AppCompatImageView linkIcon;
    public final AppCompatTextView weatherText;

    /**
     * TopMenuLayoutBinding passes slots 1 to 5 in parameter order. Its casts to the AppCompat
     * types fail with ClassCastException if the layout view is of another class.
     */
    protected TopMenuBinding(final Object bindingComponent, final View view, final int localFieldCount, final AppCompatImageView menuIcon, final AppCompatImageView updateRedIcon, final AppCompatImageView flashIcon, final AppCompatImageView linkIcon, final AppCompatTextView weatherText) {
        super(bindingComponent, view, localFieldCount);
        this.menuIcon = menuIcon;
        this.updateRedIcon = updateRedIcon;
        this.flashIcon = flashIcon;
        this.linkIcon = linkIcon;
        this.weatherText = weatherText;
    }
}
