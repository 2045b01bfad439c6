package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;

/**
 * Base of the activity_contain_fragment binding: the toolbar, its title, the tabs and the\nfragment container that ToolbarTabBinding hands up.
 */
public abstract class MainContentBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout container;

    @NonNull
    public final CoordinatorLayout coordinator;

    @NonNull
    public final TabLayout tab;

    @NonNull
    public final TextView title;

    @NonNull
    public final Toolbar toolbar;

    protected MainContentBinding(Object bindingComponent, View root, int localFieldCount,
            FrameLayout container, CoordinatorLayout coordinator, TabLayout tab, TextView title,
            Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.coordinator = coordinator;
        this.tab = tab;
        this.title = title;
        this.toolbar = toolbar;
    }
}
