/*
 * Owns the customer-visited tip data. Init seeds the model with a default bean so the lateinit
 * field is set, and updateTip replaces that value and then republishes the same model.
 */
package com.calvelin.xcamera.ui.watermark.guide

import com.app.framework.widget.WidgetViewModel
import com.calvelin.android.framework.ui.mvvm.OneShotValue
import com.calvelin.xcamera.data.model.bean.CustomerVisitedTipBean

class CustomerVisitedTipWidget2 : WidgetViewModel<CustomerVisitedTipModel>() {

    init {
        val model = CustomerVisitedTipModel()
        model.tipInfo = OneShotValue(CustomerVisitedTipBean(false, ""))
        setData(model)
    }

    fun updateTip(bean: CustomerVisitedTipBean) {
        val model = getData()
        model.tipInfo.setValue(bean)
        updateData(model)
    }
}
