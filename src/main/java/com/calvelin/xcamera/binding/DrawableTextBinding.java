/*
 * Declares two text views and four observable properties, two drawables and two colors.
 * DrawableTextLayoutBinding implements the setters by assigning the field, flagging it dirty and
 * scheduling a rebind.
 */
package com.calvelin.xcamera.binding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class DrawableTextBinding extends ViewDataBinding {

    public final TextView leftText;

    public final TextView rightText;

    @Bindable
    protected Drawable leftDrawable;

    /**
     * The colors are boxed Integers so null can be stored, and the subclass unboxes null to 0
     * before use.
     */
    @Bindable
    protected Integer leftColor;

    @Bindable
    protected Integer rightColor;

    @Bindable
    protected Drawable rightDrawable;

    protected DrawableTextBinding(Object bindingComponent, View view, int localFieldCount, TextView leftText, TextView rightText) {
        super(bindingComponent, view, localFieldCount);
        this.leftText = leftText;
        this.rightText = rightText;
    }

    public abstract void setLeftDrawable(Drawable drawable);

    public abstract void setLeftColor(Integer num);

    public abstract void setRightDrawable(Drawable drawable);

    public abstract void setRightColor(Integer num);
}
