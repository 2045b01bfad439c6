/*
 * Adapter base whose bind takes the narrower holder type VH, while RecyclerView's holder type
 * stays ItemViewHolder<D>.
 */
package com.calvelin.android.framework.ui.load

import androidx.recyclerview.widget.RecyclerView

abstract class LoadAdapter2<D : Any, VH : ItemViewHolder<D>> : RecyclerView.Adapter<ItemViewHolder<D>>() {
    abstract fun bind(holder: VH, position: Int)
}
