package com.calvelin.xcamera.ui.watermark.example

import androidx.lifecycle.MutableLiveData
import com.app.framework.widget.WidgetViewModel
import com.calvelin.android.framework.ui.mvvm.WidgetData

/**
 * The photo-example strip over the preview: whether the watermark's example is switched on,
 * whether the watermark in use supports one, the photo requirement, the example picture's address
 * and whether the strip is shown large.
 */
class TakeExampleViewModel : WidgetViewModel<WidgetData>() {
    val exampleVisible = MutableLiveData(false)
    val enabled = MutableLiveData(true)
    val requirement = MutableLiveData("")
    val imageUrl = MutableLiveData("")
    val sizeMode = MutableLiveData(false)
}
