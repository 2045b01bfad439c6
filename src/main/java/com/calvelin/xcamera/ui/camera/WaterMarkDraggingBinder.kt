/*
 * Dims contentView and blocks clicks on baseWidget while a watermark is being dragged. It watches
 * the "key_water_mark_dragging" flag for lifecycleOwner.
 */
package com.calvelin.xcamera.ui.camera

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.app.framework.store.DataStores
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.android.framework.ui.mvvm.BaseWidget

class WaterMarkDraggingBinder(
    private val lifecycleOwner: LifecycleOwner, val contentView: View, private val baseWidget: BaseWidget<*, *>
) {
    fun observeWaterMarkDragging() {
        DataStores.observe(StoreKey.valueOf("key_water_mark_dragging", lifecycleOwner), Boolean::class.javaObjectType, Observer { value: Boolean ->
            if (value) {
                contentView.alpha = 0.6f
                baseWidget.clickEnabled = false
            } else {
                contentView.alpha = 1f
                baseWidget.clickEnabled = true
            }
        }, lifecycleOwner)
    }
}
