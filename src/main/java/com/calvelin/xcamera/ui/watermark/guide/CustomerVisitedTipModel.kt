/*
 * Carries the customer-visited tip bean as a one-shot value inside widget data; the field must be
 * assigned before any read.
 */
package com.calvelin.xcamera.ui.watermark.guide

import com.calvelin.android.framework.ui.mvvm.OneShotValue
import com.calvelin.android.framework.ui.mvvm.WidgetData
import com.calvelin.xcamera.data.model.bean.CustomerVisitedTipBean

class CustomerVisitedTipModel : WidgetData() {

    lateinit var tipInfo: OneShotValue<CustomerVisitedTipBean>
}
