/*
 * Exposes the list, the two text views and viewA as public final fields, set once by the
 * constructor. The list has the project's max-height RecyclerView type, so the subclass cast of
 * slot 2 must match the view in the layout.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class RecyclerTitleBindingBase extends ViewDataBinding {

    public final com.calvelin.xcamera.ui.widget.MaxHeightRecyclerView recyclerView;
    public final TextView nowText;
    public final TextView titleText;
    public final View viewA;

    protected RecyclerTitleBindingBase(Object bindingComponent, View root, int localFieldCount
            , com.calvelin.xcamera.ui.widget.MaxHeightRecyclerView recyclerView
            , android.widget.TextView nowText
            , android.widget.TextView titleText
            , android.view.View viewA
    ) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
        this.nowText = nowText;
        this.titleText = titleText;
        this.viewA = viewA;
    }
}
