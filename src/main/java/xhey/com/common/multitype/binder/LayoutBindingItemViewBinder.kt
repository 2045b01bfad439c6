package xhey.com.common.multitype.binder

import androidx.databinding.ViewDataBinding

/** A binder whose row layout is given when it is made. */
open class LayoutBindingItemViewBinder<T, B : ViewDataBinding>(private val layoutId: Int) : BaseBinder<T, B>() {

    override fun getLayoutId(): Int = layoutId
}
