/*
 * Owns the GPS guide data. Init seeds a null one-shot value so the lateinit field exists, and
 * updateGuide stores a bean and republishes the same model.
 */
package com.calvelin.xcamera.ui.watermark.guide

import com.app.framework.widget.WidgetViewModel
import com.calvelin.android.framework.ui.mvvm.OneShotValue
import com.calvelin.xcamera.data.model.bean.GpsShowGuideBean

class GpsShowGuideWidget : WidgetViewModel<GpsShowGuideModel>() {
    init {
        val model = GpsShowGuideModel()
        model.guideBean = OneShotValue(null)
        setData(model)
    }

    fun updateGuide(bean: GpsShowGuideBean) {
        val model = getData()
        model.guideBean.setValue(bean)
        updateData(model)
    }
}
