/*
 * Builds the observer for preview ratio changes. A HomeAutoForCameraLayout gets one that resizes
 * it, and any other view gets one that only logs the ratio through logService.
 */
package com.calvelin.xcamera.ui.camera.preview

import android.view.View
import android.view.ViewGroup
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.ui.camera.HomeAutoForCameraLayout

class DefaultRatioObserverFactory(
  private val view: ViewGroup,
  val logService: LogService,
  vararg childDependView: View
) : RatioObserverFactory {

  private val childDependView: Array<out View> = childDependView

  fun createRatioObserver(): RatioObserverFactory.RatioObserver {
    // The smart cast works because view is a private val and cannot change between the check and
    // its use.
    return if (view is HomeAutoForCameraLayout) {
      CameraLayoutRatioObserver(view)
    } else {
      object : RatioObserverFactory.RatioObserver {
        override fun onRatioChanged(ratio: Float) {
          logService.d("DefaultRatioObserverFactory", "IRatioObserver -> $ratio")
        }
      }
    }
  }
}
