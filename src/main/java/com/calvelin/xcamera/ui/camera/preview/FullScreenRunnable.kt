/*
 * When run, turns full screen on through ScreenUtil. It first asks the Availability service from
 * ServiceLocator and returns early if that reports available.
 */
package com.calvelin.xcamera.ui.camera.preview

import android.view.Window
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.Availability
import com.calvelin.xcamera.util.ScreenUtil

class FullScreenRunnable(private val window: Window) : Runnable {

  override fun run() {
    val isFull = ServiceLocator.getInstance(Availability::class.java).isAvailable()
    if (isFull) return
    ScreenUtil.setFullScreenEnabled(true)
  }
}
