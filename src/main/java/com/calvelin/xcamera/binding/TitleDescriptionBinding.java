/*
 * Base for a panel with a title, an optional description and a RecyclerView list. It holds three
 * view references and five bindable properties. It declares the setters, which
 * TitleDescriptionItemBinding implements, and plain getters that return the stored fields, so each
 * getter returns null until its setter is called.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class TitleDescriptionBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView list;
    @NonNull
    public final TextView descriptionView;
    @NonNull
    public final View panel;
    @Bindable
    protected String description;
    @Bindable
    protected RecyclerView.Adapter adapter;
    @Bindable
    protected RecyclerView.ItemDecoration itemDecoration;
    @Bindable
    protected android.view.View.OnClickListener cancelListener;
    @Bindable
    protected String title;

    /**
     * Only three views are exposed publicly. The title view, the divider and the root are kept
     * private in the subclass.
     */
    protected TitleDescriptionBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView list, TextView descriptionView, View panel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.list = list;
        this.descriptionView = descriptionView;
        this.panel = panel;
    }

    public abstract void setAdapter(@Nullable RecyclerView.Adapter adapter);

    public abstract void setItemDecoration(@Nullable RecyclerView.ItemDecoration itemDecoration);

    public abstract void setDescription(@Nullable String description);

    public abstract void setTitle(@Nullable String title);

    /**
     * The setter name differs from the field name: it writes cancelListener, which
     * getCancelListener reads back.
     */
    public abstract void setOnCancelListener(@Nullable android.view.View.OnClickListener onCancelListener);

    @Nullable
    public String getDescription() {
        return description;
    }

    @Nullable
    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Nullable
    public RecyclerView.ItemDecoration getItemDecoration() {
        return itemDecoration;
    }

    @Nullable
    public android.view.View.OnClickListener getCancelListener() {
        return cancelListener;
    }

    @Nullable
    public String getTitle() {
        return title;
    }
}
