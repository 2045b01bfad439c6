/*
 * Groups the lifecycle owner, paged data source, layout manager and adapter that a paged list
 * needs, plus the load-more switch.
 */
package com.calvelin.android.framework.ui.load;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

public interface LoadBinding<D, VH extends ItemViewHolder<D>> {
    LifecycleOwner getLifecycleOwner();

    PagedDataSource<D> getDataSource();

    RecyclerView.LayoutManager getLayoutManager();

    LoadAdapter<D, VH> getAdapter();

    boolean isLoadMoreEnabled();
}
