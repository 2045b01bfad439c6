/*
 * Declares the included title bar binding and three bindable list inputs, item decoration, back
 * listener and adapter, for a screen with a title bar and a list, each with an abstract setter.
 * The constructor registers the title bar with setContainedBinding, which ties it to this binding.
 * Only the adapter has a getter, and it returns the stored adapter as it is.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class TitleBarListBindingBase extends ViewDataBinding {
    /**
     * 列表装饰
     */
    @Nullable
    @Bindable
    protected RecyclerView.ItemDecoration itemDecoration;

    /**
     * 返回标题栏
     */
    @NonNull
    public final BackTitleBaseBinding titleBar;
    /**
     * 返回按键监听
     */
    @Nullable
    @Bindable
    protected View.OnClickListener backListener;
    /**
     * 列表适配器
     */
    @Nullable
    @Bindable
    protected RecyclerView.Adapter adapter;

    /**
     * localFieldCount goes to ViewDataBinding, which keeps that many observed slots for the
     * subclass.
     */
    protected TitleBarListBindingBase(final Object bindingComponent, final View root, final int localFieldCount, final BackTitleBaseBinding titleBar) {
        super(bindingComponent, root, localFieldCount);
        this.titleBar = titleBar;
        this.setContainedBinding(titleBar);
    }

    /**
     * A subclass decides which dirty bit each of these setters marks and how the value reaches the
     * views.
     */
    public abstract void setAdapter(@Nullable final RecyclerView.Adapter adapter);

    public abstract void setItemDecoration(@Nullable final RecyclerView.ItemDecoration itemDecoration);

    public abstract void setOnBackListener(@Nullable final View.OnClickListener onBackListener);

    @Nullable
    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }
}
