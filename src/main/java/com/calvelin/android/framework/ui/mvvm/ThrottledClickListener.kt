/*
 * Wraps a click listener so that repeated clicks on the same view within intervalMs are dropped,
 * and clicks whose activity is finishing are skipped. Every path through onClick reports the click
 * to the analytics helper once, whether or not the delegate runs.
 */
package com.calvelin.android.framework.ui.mvvm

import android.content.Context
import android.os.SystemClock
import android.util.SparseArray
import android.view.View
import android.view.ViewConfiguration
import androidx.appcompat.widget.TintContextWrapper
import androidx.fragment.app.FragmentActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class ThrottledClickListener : View.OnClickListener {
    private val delegate: View.OnClickListener?
    private val intervalMs: Int
    private val lastClickTimes : SparseArray<Long> = SparseArray(5)

    constructor(delegate: View.OnClickListener?, intervalMs: Int) {
        this.delegate = delegate
        this.intervalMs = intervalMs
    }

    constructor(delegate: View.OnClickListener?) {
        this.delegate = delegate
        this.intervalMs = ViewConfiguration.getJumpTapTimeout()
    }

    constructor(clickListener : (View)->Unit){
        val listener = View.OnClickListener {
            view ->
            clickListener(view)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        this.delegate = listener
        this.intervalMs = ViewConfiguration.getJumpTapTimeout()
    }

    override fun onClick(v: View) {
        var context : Context? = v.context
        // A TintContextWrapper is unwrapped to its base context so the finishing check can see the
        // activity.
        if(context is TintContextWrapper && context !is FragmentActivity) {
            context = context.baseContext
        }

        if(context == null){
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }

        if(context is FragmentActivity){
            if(context.isFinishing){
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return
            }
        }

        // Views are keyed by hashCode, so views with equal hash codes share one timestamp. Only
        // accepted clicks update the time. With intervalMs 500, clicks at 1000, 1300 and 1550 run,
        // drop and run, since 1550 minus 1000 is 550.
        val lastClickTime = lastClickTimes.get(v.hashCode())
        val thisClickTime = SystemClock.elapsedRealtime()
        if (lastClickTime == null) {
            lastClickTimes.put(v.hashCode(), SystemClock.elapsedRealtime())
        } else if (thisClickTime - lastClickTime < intervalMs) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }

        lastClickTimes.put(v.hashCode(), thisClickTime)
        delegate?.onClick(v)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
