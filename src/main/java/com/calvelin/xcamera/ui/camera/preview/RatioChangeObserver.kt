/*
 * Passes non-null LiveData ratio values on to a RatioObserver; subclasses can override
 * handleRatio.
 */
package com.calvelin.xcamera.ui.camera.preview

import androidx.lifecycle.Observer

open class RatioChangeObserver(private val observer: RatioObserverFactory.RatioObserver) : Observer<Float?> {

  override fun onChanged(ratio: Float?) = handleRatio(ratio)

  open fun handleRatio(ratio: Float?) {
    // Null values are dropped and never reach the observer.
    ratio?.let {
      observer.onRatioChanged(it)
    }
  }
}
