package com.calvelin.xcamera.ui.watermark.logo.page

import com.app.framework.widget.WidgetViewModel

/**
 * Widget model with no data of its own, hence the Any? type argument.
 */
class LogoPlaceholderViewModel : WidgetViewModel<Any?>()
