/*
 * Shows a dismissible location guide over the camera preview, driven by a GuideState stored in the
 * data store under the alert-guide key. onViewModelBinding binds the layout and hides the guide,
 * then follows the stored state. While the owner is in a group, each new state sets the guide's
 * visibility and the tip's offset; otherwise the guide stays hidden. Cancelling hides the view and
 * clears shouldShow on the stored state object.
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
import com.calvelin.xcamera.databinding.AggLocationGuideBinding
import com.calvelin.xcamera.ui.camera.GroupApi
import com.calvelin.xcamera.ui.camera.picNew.BasePreviewWidget
import com.calvelin.xcamera.util.BindingUtil

class AggLocationGuideWidget(lifecycleOwner: LifecycleOwner) : BasePreviewWidget<WidgetData, AggLocationGuideViewModel>(lifecycleOwner) {
  private var binding: AggLocationGuideBinding? = null

  override fun getWidgetConfig(): WidgetLayoutConfig {
    val config = WidgetLayoutConfig(0)
    config.layoutId = R.layout.agg_location_guide_view_widget
    return config
  }

  override fun onViewModelBinding() {
    super.onViewModelBinding()
    // contentView must already be set here or the !! throws; until this runs, binding is null, so
    // setGuideVisible and setLabelMargins change nothing.
    binding = DataBindingUtil.bind(contentView!!)
    binding?.setOnCancel { v ->
      onCancelClick(v)
    }
    // Starts hidden, so nothing appears before a state arrives.
    setGuideVisible(false)
    // 创建引导状态并放入 DataStore，状态变化时刷新引导的显示与位置
    val guideState = BindingUtil.createValue<GuideState>()
    BindingUtil.observe(
      BindingUtil.bindOwner(guideState, lifecycleOwner)
    ) {
      // Group membership is checked on every emission, so the guide hides if the owner is no
      // longer in a group, even when shouldShow is true.
      if (GroupApi.isInGroup(lifecycleOwner)) {
        setGuideVisible(it.shouldShow)
        setLabelMargins(it.leftMargin, it.topMargin)
      } else {
        setGuideVisible(false)
      }
    }
    // Feeds values stored under this key into guideState, whose observer above applies them.
    with(DataStoresEx) { lifecycleOwner?.observe("key_agg_location_alert_guide", BindingUtil.toObserver(guideState)) }
  }

  private fun onCancelClick(v: View?) {
    setGuideVisible(false)
    // Reads the current state back from the store and flips shouldShow on that same instance; if
    // nothing is stored the cast yields null and only the view is hidden.
    val state = with(DataStoresEx) { lifecycleOwner?.getValue<Any?>("key_agg_location_alert_guide") } as GuideState?
    state?.shouldShow = false
    SensorsDataAutoTrackHelper.trackViewOnClick(v)
  }

  fun setGuideVisible(visible: Boolean) {
    binding?.guideLayout?.visibility = if (visible) View.VISIBLE else View.GONE
    contentView?.requestLayout()
  }

  fun setLabelMargins(left: Int, top: Int) {
    binding?.tvTips?.let {
      // The cast throws unless tvTips sits in a ConstraintLayout; margins are pixels, so (24, 100)
      // places the tip 24px from its left and 100px from its top constraint.
      val params = it.layoutParams as ConstraintLayout.LayoutParams
      params.leftMargin = left
      params.topMargin = top
      it.requestLayout()
    }
  }


  override fun getViewModelClass(): Class<AggLocationGuideViewModel> {
    return AggLocationGuideViewModel::class.java
  }
}
