/*
 * Shows a puzzle alignment guide over the camera preview and reports taps to analytics. The host
 * supplies optional cancel and align Runnables through the setters, and the guide starts hidden
 * after binding. Each of the three tap handlers first drops taps that ClickGuard reports as fast.
 * Cancel and align both dismiss the widget and run the cancel callback, and align then runs its
 * own callback too. Taps elsewhere on the guide only log an event. Callers set visibility and the
 * tip's margins through the public setters.
 */
package com.calvelin.xcamera.ui.watermark.guide

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import com.app.framework.widget.WidgetLayoutConfig
import com.calvelin.android.framework.ui.mvvm.WidgetData
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.R
import com.calvelin.xcamera.databinding.PuzzlleAlignGuideBinding
import com.calvelin.xcamera.ui.camera.picNew.BasePreviewWidget
import com.calvelin.xcamera.util.AnalyticsUtil
import xhey.com.common.utils.CommonUtils.ClickGuard

class PuzzlleAlignGuideWidget(lifecycleOwner: LifecycleOwner) : BasePreviewWidget<WidgetData, PuzzleAlignGuideViewModel>(lifecycleOwner) {
    private var binding: PuzzlleAlignGuideBinding? = null
    /**
     * Either callback may stay null, in which case the handlers just dismiss and log; they are
     * read at tap time, so they can be set any time before a tap.
     */
    private var cancelCallback: Runnable? = null
    private var alignCallback: Runnable? = null

    override fun getWidgetConfig(): WidgetLayoutConfig {
        val config = WidgetLayoutConfig(0)
        config.layoutId = R.layout.puzzle_align_guide_view
        return config
    }

    fun setCancelCallback(cancelCallback: Runnable?) {
        this.cancelCallback = cancelCallback
    }

    fun setAlignCallback(alignCallback: Runnable?) {
        this.alignCallback = alignCallback
    }

    override fun onViewModelBinding() {
        super.onViewModelBinding()
        binding = DataBindingUtil.bind(contentView!!)

        binding?.setOnCancel { v ->
            onCancelClick(v)
        }
        setGuideVisible(false)
        binding?.setOnPuzzleAlign{ v ->
            onAlignClick(v)
        }
        // Giving the guide background a click listener makes it consume taps, so views beneath it
        // do not receive them; the tap is logged without dismissing the guide.
        binding?.guideLayout?.setOnClickListener{ v ->
            onOtherClick(v)
        }
    }

    private fun onCancelClick(v: View?) {
        // A fast repeat tap is still reported to the click tracker but does nothing else.
        if (ClickGuard.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        dismiss()
        AnalyticsUtil.trackEvent("clickOthers")
        if (cancelCallback != null) {
            cancelCallback!!.run()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun onAlignClick(v: View?) {
        if (ClickGuard.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        // Align runs cancelCallback before alignCallback, so any cleanup the host does in its
        // cancel hook also happens here, before the align action.
        dismiss()
        AnalyticsUtil.trackEvent("clickColumnButton")
        if (cancelCallback != null) {
            cancelCallback!!.run()
        }
        if (alignCallback != null) {
            alignCallback!!.run()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun onOtherClick(v: View?) {
        if (ClickGuard.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        // Uses the same clickOthers event name as cancel, but leaves the guide up.
        AnalyticsUtil.trackEvent("clickOthers")
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    fun setGuideVisible(visible: Boolean) {
        if (visible) {
            // Logs show on every call with true, even when the guide is already visible.
            AnalyticsUtil.trackEvent("show")
        }
        binding?.guideLayout?.visibility = if (visible) View.VISIBLE else View.GONE
        contentView?.requestLayout()
    }

    fun setLabelMargins(left: Int, top: Int) {
        // Does nothing while binding is null, that is, before onViewModelBinding; otherwise tvTips
        // must sit in a ConstraintLayout or the cast throws.
        binding?.tvTips?.let {
            val params = it.layoutParams as ConstraintLayout.LayoutParams
            params.leftMargin = left
            params.topMargin = top
            it.requestLayout()
        }

    }


    override fun getViewModelClass(): Class<PuzzleAlignGuideViewModel> {
        return PuzzleAlignGuideViewModel::class.java
    }
}
