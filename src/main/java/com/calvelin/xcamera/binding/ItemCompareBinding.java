/*
 * Abstract binding for a compare item with a bottom image and an over image. It also holds four
 * bindable values: background drawable, text, click listener and enabled flag. Subclasses store
 * these in the protected fields through the abstract setters and then rebind.
 */
package com.calvelin.xcamera.binding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ItemCompareBinding extends ViewDataBinding {
    public final ImageView bottomImage;
    public final ImageView overImage;
    /**
     * Protected so the concrete binding can write and read them; each stays null until its setter
     * runs.
     */
    @Bindable
    protected Drawable mBackgroundDrawable;
    @Bindable
    protected String mText;
    @Bindable
    protected View.OnClickListener mClickListener;
    @Bindable
    protected Boolean mEnabled;

    protected ItemCompareBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                 ImageView bottomImage, ImageView overImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomImage = bottomImage;
        this.overImage = overImage;
    }

    public abstract void setBackgroundDrawable(Drawable drawable);

    public abstract void setEnabled(Boolean enabled);

    public abstract void setText(String text);

    public abstract void setOnClick(View.OnClickListener click);
}
