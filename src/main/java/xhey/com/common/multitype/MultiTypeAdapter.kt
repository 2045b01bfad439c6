package xhey.com.common.multitype

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import xhey.com.common.holder.BindingViewHolder
import xhey.com.common.multitype.binder.BaseBinder

/**
 * A list adapter whose rows are made by the binder registered for each item's class (or the
 * nearest registered superclass).
 */
open class MultiTypeAdapter(items: List<Any?>? = null) : RecyclerView.Adapter<BindingViewHolder<ViewDataBinding>>() {

    var items: List<Any?> = items ?: emptyList()

    private val classes = ArrayList<Class<*>>()
    private val binders = ArrayList<BaseBinder<*, *>>()

    fun <T> register(cls: Class<out T>, binder: BaseBinder<T, *>) {
        binder.adapter = this
        val index = classes.indexOf(cls)
        if (index >= 0) {
            binders[index] = binder
        } else {
            classes.add(cls)
            binders.add(binder)
        }
    }

    /** Lets the binder register itself, through its registerTo. */
    fun addBinder(binder: BaseBinder<*, *>) {
        binder.adapter = this
        binder.registerTo(this)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        val item = items[position] ?: throw IllegalStateException("null item at $position")
        val exact = classes.indexOf(item.javaClass)
        if (exact >= 0) return exact
        val nearest = classes.indexOfFirst { it.isAssignableFrom(item.javaClass) }
        if (nearest >= 0) return nearest
        throw IllegalStateException("no binder registered for ${item.javaClass.name}")
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<ViewDataBinding> {
        val binder = binders[viewType] as BaseBinder<Any?, ViewDataBinding>
        return binder.onCreateViewHolder(LayoutInflater.from(parent.context), parent)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: BindingViewHolder<ViewDataBinding>, position: Int) {
        val binder = binders[holder.itemViewType] as BaseBinder<Any?, ViewDataBinding>
        binder.onBindViewHolder(holder, items[position])
    }
}
