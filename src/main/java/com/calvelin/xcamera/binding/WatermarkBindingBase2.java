/*
 * Abstract data binding base for a watermark layout. It holds an icon and two text views plus a
 * bindable WaterMarkViewModel2 variable, and subclasses pass in the views they found in the
 * layout.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.watermark.WaterMarkViewModel2;

public abstract class WatermarkBindingBase2 extends ViewDataBinding {
    public final AppCompatImageView ivIcon;
    public final AppCompatTextView tvSubtitle;
    public final AppCompatTextView tvTitle;
    @Bindable
    protected WaterMarkViewModel2 watermark;

    /**
     * localFieldCount goes to ViewDataBinding as the number of observable slots that a subclass
     * may register.
     */
    protected WatermarkBindingBase2(Object bindingComponent, View root, int localFieldCount, AppCompatImageView ivIcon, AppCompatTextView tvTitle, AppCompatTextView tvSubtitle) {
        super(bindingComponent, root, localFieldCount);
        this.ivIcon = ivIcon;
        this.tvTitle = tvTitle;
        this.tvSubtitle = tvSubtitle;
    }
}
