/*
 * A view model with plain widget data and no members of its own.
 */
package com.calvelin.xcamera.ui.watermark.guide

import com.app.framework.widget.WidgetViewModel
import com.calvelin.android.framework.ui.mvvm.WidgetData

class WaterMarkGuideViewModel : WidgetViewModel<WidgetData>()
