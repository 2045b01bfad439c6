/*
 * Shows the create-group guide over the camera preview, with an alternate look chosen by A/B
 * variant. After binding, it subscribes to the GuideState stored under the create-group key. Each
 * change picks the alternate look when the state's abGroup equals the current variant, then
 * toggles visibility and positions the tip image. RxUtils.autoUnObserver ties the subscription to
 * this widget. Cancelling dismisses the widget and hands the guide's bookkeeping to WelcomeHelper.
 */
package com.calvelin.xcamera.ui.watermark.guide

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import com.app.framework.widget.WidgetLayoutConfig
import com.calvelin.android.framework.ui.mvvm.WidgetData
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.store.DataStoresEx
import com.calvelin.xcamera.R
import com.calvelin.xcamera.databinding.CreateGroupAbGuideBinding
import com.calvelin.xcamera.base.mvvm.ObservableValue
import com.calvelin.xcamera.ui.camera.picNew.BasePreviewWidget
import com.calvelin.xcamera.ui.welcome.WelcomeHelper
import com.calvelin.xcamera.util.AnalyticsUtil
import com.calvelin.xcamera.util.RxUtils

class CreateGroupAbGuideWidget(lifecycleOwner: LifecycleOwner) : BasePreviewWidget<WidgetData, CreateGroupAbGuideViewModel>(lifecycleOwner) {
    private var binding: CreateGroupAbGuideBinding? = null

    override fun getWidgetConfig(): WidgetLayoutConfig {
        val config = WidgetLayoutConfig(0)
        config.layoutId = R.layout.create_group_ab_guide_view_widget
        return config
    }

    override fun onViewModelBinding() {
        super.onViewModelBinding()
        binding = DataBindingUtil.bind(contentView!!)
        binding?.setOnCancel { v ->
            onCancelClick(v)
        }
        setGuideVisible(false)

        // Only onChanged updates the view; onValue ignores the value it receives.
        RxUtils.autoUnObserver(DataStoresEx.observe(with(DataStoresEx) { lifecycleOwner!!.bindKey("key_create_group_guide") }, object : ObservableValue.StoreObserver<GuideState> {
            override fun onValue(value: GuideState) {
            }
            override fun onChanged(t: GuideState) {
                // showAlt is true only when abGroup exactly matches the current variant. It is set
                // on every change before visibility and margins, so a mismatch switches the look
                // back to the default.
                binding?.showAlt = t.abGroup == WelcomeHelper.abVariant()
                setGuideVisible(t.shouldShow)
                setLabelMargins(t.leftMargin, t.topMargin)
            }
        }), this)
    }

    private fun onCancelClick(v: View?) {
        // Dismisses first, then marks the guide as shown and resets it, always in that order.
        dismiss()
        WelcomeHelper.markGuideShown(lifecycleOwner)
        WelcomeHelper.resetGuide(lifecycleOwner)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    fun setGuideVisible(visible: Boolean) {
        // The show event is logged on every call with true, so each change that keeps the guide
        // visible logs another show.
        if(visible) AnalyticsUtil.trackShow()
        binding?.guideLayout?.visibility = if (visible) View.VISIBLE else View.GONE
        contentView?.requestLayout()
    }

    fun setLabelMargins(left: Int, top: Int) {
        // Here the tip image, not a text label, is moved; its parent must be a ConstraintLayout or
        // the cast throws.
        binding?.ivTip?.let {
            val params = it.layoutParams as ConstraintLayout.LayoutParams
            params.leftMargin = left
            params.topMargin = top
            it.requestLayout()
        }
    }


    override fun getViewModelClass(): Class<CreateGroupAbGuideViewModel> {
        return CreateGroupAbGuideViewModel::class.java
    }
}
