package xhey.com.common.multitype.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import xhey.com.common.holder.BindingViewHolder
import xhey.com.common.multitype.AdapterRegistrar
import xhey.com.common.multitype.MultiTypeAdapter

/**
 * Makes and fills the rows of one item type T from the data-binding layout getLayoutId names.
 */
abstract class BaseBinder<T, B : ViewDataBinding> : AdapterRegistrar {

    /** The adapter this binder is registered on. */
    lateinit var adapter: MultiTypeAdapter

    abstract fun getLayoutId(): Int

    /** Makes a row from the layout getLayoutId names; binders that size their rows override it. */
    open fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BindingViewHolder<B> {
        return BindingViewHolder(DataBindingUtil.inflate<B>(inflater, getLayoutId(), parent, false))
    }

    /** Fills a row; by default it hands the row's binding and item to bindData. */
    open fun onBindViewHolder(holder: BindingViewHolder<B>, item: T) {
        bindData(holder.binding, item)
    }

    /** Binds the item's fields to the row; binders with fields to show override it. */
    open fun bindData(binding: B, item: T) {
    }

    /** Registers this binder for its item class; binders that are added by addBinder say how. */
    override fun registerTo(adapter: MultiTypeAdapter) {
    }

    /** The row's position in the adapter, or RecyclerView.NO_POSITION once it has left. */
    fun getPosition(holder: BindingViewHolder<B>): Int = holder.bindingAdapterPosition
}
