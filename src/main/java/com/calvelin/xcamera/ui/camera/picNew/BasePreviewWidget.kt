/*
 * Abstract base for preview widgets that adds an overridable camera view model to the framework
 * BaseWidget; it stays null unless a subclass overrides it.
 */
package com.calvelin.xcamera.ui.camera.picNew

import androidx.lifecycle.LifecycleOwner
import com.app.framework.widget.WidgetViewModel
import com.calvelin.android.framework.ui.mvvm.BaseWidget
import com.calvelin.android.framework.ui.mvvm.WidgetData
import com.calvelin.xcamera.ui.camera.WatermarkViewModel

abstract class BasePreviewWidget<DATA : WidgetData, VM : WidgetViewModel<DATA>>(lifecycleOwner: LifecycleOwner) :
    BaseWidget<DATA, VM>(lifecycleOwner) {
    open val camera: WatermarkViewModel? = null
}
