/*
 * Abstract data binding base that holds the bindable filter handler and filter info and exposes
 * the label and circular image views. Only setFilterHandler is abstract, so a subclass sets the
 * info through a method of its own.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.data.model.bean.FilterInfo;
import com.calvelin.xcamera.ui.filter.FilterSelectListener;

public abstract class FilterItemBindingBase extends ViewDataBinding {
    @Bindable
    protected FilterSelectListener filterHandler;
    @Bindable
    protected FilterInfo filterInfo;
    public final androidx.appcompat.widget.AppCompatTextView labelView;
    public final com.calvelin.xcamera.ui.widget.CircleImageView imageView;

    /**
     * The views arrive already located by the subclass, image first and then label.
     */
    protected FilterItemBindingBase(Object bindingComponent, View root, int localFieldCount, com.calvelin.xcamera.ui.widget.CircleImageView imageView, androidx.appcompat.widget.AppCompatTextView labelView) {
        super(bindingComponent, root, localFieldCount);
        this.imageView = imageView;
        this.labelView = labelView;
    }

    public abstract void setFilterHandler(FilterSelectListener filterHandler);
}
