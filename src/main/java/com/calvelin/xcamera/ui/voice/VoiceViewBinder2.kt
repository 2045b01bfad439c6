/*
 * Implements VoiceViewActions by forwarding each call to a view in a VoiceInputBinding. Listeners
 * go to the input button, the transform text view or the state view, and state calls show, hide or
 * update those same views.
 */
package com.calvelin.xcamera.ui.voice

import com.calvelin.xcamera.binding.VoiceInputBinding
import java.util.concurrent.Callable

class VoiceViewBinder2(private val binding: VoiceInputBinding) : VoiceViewActions {

    override fun setOnInterceptStartInputListener(listener: Callable<Boolean>) {
        binding.inputButton.onInterceptStartInputListener = listener
    }

    override fun setOnCancelListener(listener: Runnable) {
        binding.transformTextView.onCancelListener = listener
    }

    override fun setOnTimeoutListener(listener: Runnable) {
        binding.stateView.onTimeoutListener = listener
    }

    override fun setOnShortInputListener(listener: Runnable) {
        binding.inputButton.onToShortInput = listener
    }

    override fun setOnStartInputListener(listener: Runnable) {
        binding.inputButton.onStartInput = listener
    }

    override fun setOnStartDiscernListener(listener: Runnable) {
        binding.inputButton.onStartDiscern = listener
    }

    override fun setSpeed(speed: Int) {
        // The percent is turned into a fraction, so 50 becomes 0.5f; multiplying by 1f makes the
        // division floating-point rather than integer.
        binding.stateView.setSpeedValue(speed * 1f / 100)
    }

    override fun setStatus(status: Int) {
        // The status is used directly as the root's visibility, so callers must pass View.VISIBLE,
        // INVISIBLE or GONE.
        binding.root.visibility = status
    }

    override fun setLoading(isLoading: Boolean) {
        binding.setClickTargetVisible(isLoading)
    }

    override fun showTransformText() {
        binding.transformTextView.show()
    }

    override fun hideTransformText() {
        binding.transformTextView.hide()
    }

    override fun startWave() {
        binding.stateView.show()
    }

    override fun stopWave() {
        // The same state view also carries the timeout listener set in setOnTimeoutListener.
        binding.stateView.hide()
    }

    override fun setInputEnabled(enable: Boolean) {
        // Ends the held input as VoiceViewBinder's postDiscernResult does (true: recognise it); the control stays on.
        binding.inputButton.stopInput(enable)
    }

    override fun resetInput() {
        // Restarts input on the button that setInputEnabled stops.
        binding.inputButton.beginInput()
    }
}
