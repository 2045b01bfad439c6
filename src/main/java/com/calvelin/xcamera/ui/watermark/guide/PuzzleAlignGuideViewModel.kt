package com.calvelin.xcamera.ui.watermark.guide

import com.app.framework.widget.WidgetViewModel
import com.calvelin.android.framework.ui.mvvm.WidgetData

/**
 * Holds no data of its own. The puzzle align guide is shown and hidden by its callers.
 */
class PuzzleAlignGuideViewModel : WidgetViewModel<WidgetData>()
