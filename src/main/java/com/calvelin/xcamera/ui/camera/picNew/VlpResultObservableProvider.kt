/*
 * Builds a VLPState observable for CameraWidget that copies each real change into the
 * application's LifecycleStore under key_car_brand_recognition. Every call returns a new field
 * with its own callback, and that callback is tied to the widget's lifecycle through
 * AutoReleaseObservableChanged.
 */
package com.calvelin.xcamera.ui.camera.picNew

import androidx.databinding.Observable
import androidx.databinding.ObservableField
import com.calvelin.android.framework.store.LifecycleStore
import com.calvelin.android.framework.ui.mvvm.AutoReleaseObservableChanged

internal class VlpResultObservableProvider(private val widget: CameraWidget) :
    () -> ObservableField<CameraWidget.VLPState> {

    override fun invoke(): ObservableField<CameraWidget.VLPState> {
        val vlpResultObservableField = object : ObservableField<CameraWidget.VLPState>() {
            override fun set(value: CameraWidget.VLPState?) {
                // Equal values are skipped, so setting the same state twice fires no callback and
                // no store write.
                if (get() != value) {
                    super.set(value)
                }
            }
        }

        //car logo用于车辆识别
        vlpResultObservableField.addOnPropertyChangedCallback(
            object : AutoReleaseObservableChanged(widget.context.lifecycle) {
                override fun onObservablePropertyChanged(sender: Observable, propertyId: Int) {
                    // Stores the field's current value rather than anything from sender.
                    with(LifecycleStore) { (widget.context.application).put("key_car_brand_recognition",
                        vlpResultObservableField.get()) }
                }
            }
        )

        return vlpResultObservableField
    }

}
