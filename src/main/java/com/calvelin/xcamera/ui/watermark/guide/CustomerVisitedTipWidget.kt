/*
 * Shows a "visiting" banner over the camera preview, driven by a shared data store.
 * onViewModelBinding finds the views, wires the end-visit button and observes the
 * "key_customer_visited_tip" store entry, passing each non-null bean to the view model's
 * updateTip. The resulting state reaches onDataChanged, which shows the banner with the location
 * name or hides it. Clicking end visit hides the banner at once, logs an event with the group and
 * customer ids held by CustomerVisitedManager, and then resets that manager.
 */
package com.calvelin.xcamera.ui.watermark.guide

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import com.app.framework.store.DataStores
import com.app.framework.widget.WidgetLayoutConfig
import com.app.framework.widget.WidgetState
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.CustomerVisitedTipBean
import com.calvelin.xcamera.ui.camera.CustomerVisitedManager
import com.calvelin.xcamera.ui.camera.picNew.BasePreviewWidget

class CustomerVisitedTipWidget(lifecycleOwner: LifecycleOwner) : BasePreviewWidget<CustomerVisitedTipModel, CustomerVisitedTipWidget2>(lifecycleOwner) {

    private var tipTextView: AppCompatTextView? = null
    private var visitedTipView: View? = null
    private var endVisitView: View? = null

    override fun onDataChanged(state: WidgetState<CustomerVisitedTipModel>?) {
        super.onDataChanged(state)
        val data = (state?.data as CustomerVisitedTipModel?)
        val tip = data?.tipInfo?.getValue()
        // A null state, a null tip or show set to false all hide the banner, so anything other
        // than an explicit show collapses it with GONE.
        if (tip?.show == true) {
            visitedTipView?.visibility = View.VISIBLE
            tipTextView?.text = "正在拜访" + tip.locationName
        } else {
            visitedTipView?.visibility = View.GONE
        }
    }

    override fun getWidgetConfig(): WidgetLayoutConfig =
        WidgetLayoutConfig(0).apply { layoutId = R.layout.layout_customer_visited_tip }

    override fun getViewModelClass(): Class<CustomerVisitedTipWidget2> {
        return CustomerVisitedTipWidget2::class.java
    }

    override fun onViewModelBinding() {
        super.onViewModelBinding()
        endVisitView = findViewInContent(R.id.end_visit)
        tipTextView = findViewInContent(R.id.customer_tip_text)
        visitedTipView = findViewInContent(R.id.customer_visited_tip)
        ViewUtils.setOnClickListeners(clickListener, endVisitView)
        // Null beans are dropped before the view model is touched, and the nullable cast lets a
        // null view model skip the update instead of failing.
        DataStores.observe(
            StoreKey.valueOf("key_customer_visited_tip", ProcessLifecycleOwner.get()),
            CustomerVisitedTipBean::class.java, Observer<CustomerVisitedTipBean> { tip ->
                if (tip != null) {
                    (viewModel as CustomerVisitedTipWidget2?)?.updateTip(tip)
                }
            }, this
        )
    }

    override fun onViewClicked(view: View) {
        super.onViewClicked(view)
        // The banner is hidden directly rather than through the view model, so it disappears even
        // though no new store value arrives.
        visitedTipView?.visibility = View.GONE
        // The ids are read before reset() on the last line of this method, so the event carries
        // the visit being ended; swapping the order would log the values left after the reset.
        Logger.logEvent("click_button_homepage_end_visit", JsonHelper.JsonBuilder()
            .put("groupID", CustomerVisitedManager.groupId)
            .put("customerID", CustomerVisitedManager.locationId)
            .json)
        CustomerVisitedManager.reset()
    }

    /**
     * Only the end-visit view is registered with this listener, so every click that reaches
     * onViewClicked here means "end visit".
     */
    private val clickListener = View.OnClickListener {
        onViewClicked(it)}
}
