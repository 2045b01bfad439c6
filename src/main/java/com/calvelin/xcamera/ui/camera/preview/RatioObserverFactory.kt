/*
 * Declares the callback that receives each new preview aspect ratio.
 */
package com.calvelin.xcamera.ui.camera.preview

interface RatioObserverFactory {

  interface RatioObserver {
    fun onRatioChanged(ratio: Float)
  }
}
