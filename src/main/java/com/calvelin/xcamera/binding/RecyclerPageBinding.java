/*
 * Abstract binding for a page whose included back-and-title layout is exposed as contentBinding.
 * It carries a bindable title, a back listener, and a RecyclerView layout manager, adapter and
 * item decoration, which subclasses store and apply.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerPageBinding extends ViewDataBinding {
    public final BackTitleBaseBinding contentBinding;
    @Bindable
    protected String mTitle;
    @Bindable
    protected View.OnClickListener mBackClickListener;
    @Bindable
    protected RecyclerView.LayoutManager mLayoutManager;
    @Bindable
    protected RecyclerView.Adapter mAdapter;
    @Bindable
    protected RecyclerView.ItemDecoration mItemDecoration;

    protected RecyclerPageBinding(Object _bindingComponent, View _root, int _localFieldCount, BackTitleBaseBinding contentBinding) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentBinding = contentBinding;
        // Makes this binding the container of the included one, so the field must be assigned
        // first, as it is here.
        setContainedBinding(this.contentBinding);
    }

    public abstract void setTitle(String title);

    public abstract void setOnBackListener(View.OnClickListener click);

    public abstract void setLayoutManager(RecyclerView.LayoutManager layoutManager);

    public abstract void setAdapter(RecyclerView.Adapter adapter);

    public abstract void setItemDecoration(RecyclerView.ItemDecoration itemDecoration);
}
