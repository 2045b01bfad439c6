/*
 * Carries an optional GPS guide bean as a one-shot value in widget data; null means no guide yet.
 */
package com.calvelin.xcamera.ui.watermark.guide

import com.calvelin.android.framework.ui.mvvm.OneShotValue
import com.calvelin.android.framework.ui.mvvm.WidgetData
import com.calvelin.xcamera.data.model.bean.GpsShowGuideBean

class GpsShowGuideModel : WidgetData() {

    lateinit var guideBean: OneShotValue<GpsShowGuideBean?>
}
