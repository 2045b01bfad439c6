/*
 * Lists the panel operations a voice controller needs (listener hookups, input enabling, loading,
 * status, wave and transform-text visibility, input reset and speed), so callers stay independent
 * of the binding that VoiceViewBinder wraps.
 */
package com.calvelin.xcamera.ui.voice

import java.util.concurrent.Callable

interface VoiceViewActions {
    fun setOnCancelListener(listener: Runnable)
    fun setInputEnabled(enabled: Boolean)
    fun setLoading(isLoading: Boolean)
    fun setStatus(status: Int)
    fun setOnInterceptStartInputListener(listener: Callable<Boolean>)
    fun setOnShortInputListener(listener: Runnable)
    fun setOnStartInputListener(listener: Runnable)
    fun startWave()
    fun stopWave()
    fun setOnStartDiscernListener(listener: Runnable)
    fun showTransformText()
    fun hideTransformText()
    fun resetInput()
    fun setOnTimeoutListener(listener: Runnable)
    fun setSpeed(speed: Int)
}
