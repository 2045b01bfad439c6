package com.calvelin.android.framework.ui.load

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener

/**
 * Base RecyclerView holder that records the bound item and position for subclasses, exposed as
 * item. Both bind overloads store the same two fields; addSpacing is ignored here. clickListener
 * defaults to a ThrottledClickListener around this holder, whose onClick only reports the view to
 * the SensorsData tracker, so subclasses override onClick for behaviour. hostActivity unwraps one
 * ContextThemeWrapper layer to reach a FragmentActivity and returns null otherwise.
 */
open class ItemViewHolder<D : Any>(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    val gridColumns: Int = 4
    val maxItems: Int = 11

    open var clickListener: View.OnClickListener = ThrottledClickListener(this)

    protected var data: D? = null

    protected var itemPosition: Int = 0

    open fun bind(data: D?, position: Int) {
        this.data = data
        this.itemPosition = position
    }

    open fun bind(data: D?, position: Int, addSpacing: Boolean) {
        this.data = data
        this.itemPosition = position
    }

    override fun onClick(v: View?) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    val item: D?
        get() = this.data

    // Resolves the hosting activity, unwrapping a themed context if needed.
    val hostActivity: FragmentActivity?
        get() {
            var context: Context? = this.itemView?.context
            if (context !is FragmentActivity && context is ContextThemeWrapper) {
                context = context.baseContext
            }
            return context as? FragmentActivity
        }
}
