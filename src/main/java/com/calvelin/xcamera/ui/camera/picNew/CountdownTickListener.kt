/*
 * Runs a shooting countdown on a Chronometer. Each tick shows the shared counter and then
 * decrements it. Once the counter passes zero, it stops the countdown and fires the capture,
 * either through the shoot helper or directly on the widget.
 */
package com.calvelin.xcamera.ui.camera.picNew

import android.widget.Chronometer
import com.calvelin.xcamerasdk.managers.CameraStatsReporter
import kotlin.jvm.internal.Ref

internal class CountdownTickListener(
    private val chronometer: Chronometer,
    private val counter: Ref.IntRef,
    private val widget: CameraWidget,
    private val delay: Int,
    private val direct: Boolean,
    private val mode: Int
) : Chronometer.OnChronometerTickListener {

    override fun onChronometerTick(chronometer: Chronometer) {
        // Updates the captured chronometer, not the ticking one passed in
        this.chronometer.text = counter.element.toString()
        counter.element--
        if (counter.element == -1) {
            widget.stopCountdown()
            if (!direct) {
                widget.shootHelper?.shoot(mode, widget.context.isShootConfirmMode())
            } else {
                widget.startShoot(mode)
            }
        } else {
            CameraStatsReporter.getInstance().takePicActive = false
        }
    }

}
