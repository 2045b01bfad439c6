package com.calvelin.xcamera.ui.watermark.logo.page

import com.app.framework.widget.WidgetViewModel
import com.calvelin.android.framework.ui.mvvm.WidgetData

/**
 * Widget model with no data of its own, hence the plain WidgetData type argument.
 */
class LogoPlaceholderViewModel : WidgetViewModel<WidgetData>()
