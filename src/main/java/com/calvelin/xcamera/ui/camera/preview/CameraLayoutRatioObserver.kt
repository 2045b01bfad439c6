/*
 * Turns each reported preview ratio into a Constants.PictureRatio value with find and sets it as
 * the layout's previewScreenRatio.
 */
package com.calvelin.xcamera.ui.camera.preview

import com.calvelin.xcamera.camera.product.Constants
import com.calvelin.xcamera.ui.camera.HomeAutoForCameraLayout

class CameraLayoutRatioObserver(private val layout: HomeAutoForCameraLayout) : RatioObserverFactory.RatioObserver {

  override fun onRatioChanged(ratio: Float) {
    val ratioValue = Constants.PictureRatio.find(ratio)
    layout.previewScreenRatio = ratioValue
  }
}
