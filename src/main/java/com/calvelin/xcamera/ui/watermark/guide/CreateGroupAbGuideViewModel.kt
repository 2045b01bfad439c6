package com.calvelin.xcamera.ui.watermark.guide

import com.app.framework.widget.WidgetViewModel
import com.calvelin.android.framework.ui.mvvm.WidgetData

/**
 * Holds no data of its own. The create-group guide follows the guide state in the data store.
 */
class CreateGroupAbGuideViewModel : WidgetViewModel<WidgetData>()
