/*
 * Implements VoiceViewActions by forwarding each call to a view or variable on
 * VoiceInputPanelBaseBinding: listeners go to inputMethodView, transformView or stateView, wave
 * calls show or hide stateView, and transform-text calls show or hide transformView.
 */
package com.calvelin.xcamera.ui.voice

import com.calvelin.xcamera.binding.VoiceInputPanelBaseBinding
import java.util.concurrent.Callable

class VoiceViewBinder(private var binding: VoiceInputPanelBaseBinding) : VoiceViewActions {

    override fun setOnCancelListener(listener: Runnable) {
        binding.transformView.onCancelListener = listener
    }

    override fun setInputEnabled(enabled: Boolean) {
        binding.inputMethodView.postDiscernResult(enabled)
    }

    override fun setLoading(isLoading: Boolean) {
        // isLoading is passed straight through as the binding's clickable value.
        binding.setClickable(isLoading)
    }

    override fun setStatus(status: Int) {
        binding.setActionVisibility(status)
    }

    override fun setOnInterceptStartInputListener(listener: Callable<Boolean>) {
        binding.inputMethodView.onInterceptStartInputListener = listener
    }

    override fun setOnShortInputListener(listener: Runnable) {
        binding.inputMethodView.onToShortInput = listener
    }

    override fun setOnStartInputListener(listener: Runnable) {
        binding.inputMethodView.onStartInput = listener
    }

    override fun startWave() {
        binding.stateView.show()
    }

    override fun stopWave() {
        binding.stateView.hide()
    }

    override fun setOnStartDiscernListener(listener: Runnable) {
        binding.inputMethodView.onStartDiscern = listener
    }

    override fun showTransformText() {
        binding.transformView.show()
    }

    override fun hideTransformText() {
        binding.transformView.hide()
    }

    override fun resetInput() {
        // Resetting maps to startInput on inputMethodView; there is no separate reset call.
        binding.inputMethodView.startInput()
    }

    override fun setOnTimeoutListener(listener: Runnable) {
        binding.stateView.onTimeoutListener = listener
    }

    override fun setSpeed(speed: Int) {
        // Scales a percentage to a fraction, so 75 becomes 0.75f; the float multiply keeps it from
        // truncating to 0 as integer division would.
        binding.stateView.setSpeedValue(speed * 1f / 100)
    }
}
