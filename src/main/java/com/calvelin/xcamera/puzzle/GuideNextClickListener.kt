/*
 * Click listener that runs whatever action the shared reference holds at click time, so one set
 * later is used, then reports the click to analytics.
 */
package com.calvelin.xcamera.puzzle

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlin.jvm.internal.Ref

private class GuideNextClickListener(private val actionRef: Ref.ObjectRef<*>) : View.OnClickListener {

    override fun onClick(v: View?) {
        (actionRef.element as () -> Unit)()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

}
