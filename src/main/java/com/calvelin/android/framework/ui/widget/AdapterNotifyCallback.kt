/*
 * Forwards each change reported by an ObservableList to a RecyclerView adapter as the matching
 * notify call, then runs the onAfterChange hook, so the list view stays in step with the data
 * without manual notifications. Every callback notifies first and calls the hook second.
 */
package com.calvelin.android.framework.ui.widget

import androidx.databinding.ObservableList
import androidx.recyclerview.widget.RecyclerView

/**
 * A null adapter is allowed; then every callback skips the notify and only runs onAfterChange.
 */
open class AdapterNotifyCallback(private val adapter: RecyclerView.Adapter<*>?) :
    ObservableList.OnListChangedCallback<ObservableList<*>>() {
    override fun onChanged(sender: ObservableList<*>) {
        adapter?.notifyDataSetChanged()
        onAfterChange()
    }

    override fun onItemRangeChanged(sender: ObservableList<*>, positionStart: Int, itemCount: Int) {
        adapter?.notifyItemRangeChanged(positionStart, itemCount)
        onAfterChange()
    }

    override fun onItemRangeInserted(sender: ObservableList<*>, positionStart: Int, itemCount: Int) {
        adapter?.notifyItemRangeInserted(positionStart, itemCount)
        onAfterChange()
    }

    override fun onItemRangeMoved(sender: ObservableList<*>, fromPosition: Int, toPosition: Int, itemCount: Int) {
        adapter?.notifyItemMoved(fromPosition, toPosition)
        onAfterChange()
    }

    override fun onItemRangeRemoved(sender: ObservableList<*>, positionStart: Int, itemCount: Int) {
        adapter?.notifyItemRangeRemoved(positionStart, itemCount)
        onAfterChange()
    }

    // Hook for subclasses, called after the adapter has been notified
    protected open fun onAfterChange() {

    }
}
