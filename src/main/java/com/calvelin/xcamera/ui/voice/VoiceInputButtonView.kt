/*
 * A frame layout that turns press-and-hold gestures into voice-input callbacks by driving the
 * listening and pressed flags of its inflated button binding. A touch down asks
 * onInterceptStartInputListener whether to go on, and beginInput then fires onStartInput. Lifting
 * calls stopInput, which clears state 500 ms later; holds over one second then fire onStartDiscern
 * through startDiscern. Shorter holds fire onToShortInput and record their down time, so a gesture
 * starting within the next second is ignored.
 */
package com.calvelin.xcamera.ui.voice

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.calvelin.xcamera.R
import com.calvelin.xcamera.binding.SpeechBaseBinding
import java.util.concurrent.Callable

class VoiceInputButtonView : FrameLayout {

    private val binding: SpeechBaseBinding

    /**
     * Holds -1 when no short tap is pending, or the down time of the last short tap, which the gap
     * check in onTouchEvent compares against.
     */
    private var lastTapTime: Long = -1
    private var intercepted = false // 如果拦截，将不开始录音，直到用户同意
    var canStartInputFromOut = false // 外部调用，无需点击或长按，并能够开始输入
    private var inputActive = false

    var onInterceptStartInputListener: Callable<Boolean>? = null
    var onStartInput: Runnable? = null // 真正开始语音输入
    var onStartDiscern: Runnable? = null // 开始识别语音
    var onToShortInput: Runnable? = null // 语音时间过短

    constructor(context: Context) : super(context) {
        binding = DataBindingUtil.inflate<SpeechBaseBinding>(LayoutInflater.from(getContext()), R.layout.item_voice_button, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = DataBindingUtil.inflate<SpeechBaseBinding>(LayoutInflater.from(getContext()), R.layout.item_voice_button, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        binding = DataBindingUtil.inflate<SpeechBaseBinding>(LayoutInflater.from(getContext()), R.layout.item_voice_button, this, true)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
    }

    /**
     * Runs only while canStartInputFromOut is true and no input is active, so repeated calls fire
     * onStartInput once per input; the button shows pressed but not listening.
     */
    fun beginInput() {
        if (!canStartInputFromOut) {
            return
        }
        if (inputActive) {
            return
        }
        inputActive = true
        intercepted = false
        binding.setListening(false)
        binding.setPressed(true)
        binding.executePendingBindings()

        onStartInput?.run()
    }

    private fun startDiscern() {
        binding.setListening(true)
        binding.executePendingBindings()
        onStartDiscern?.run()
    }

    /**
     * With no active input only the visuals reset, at once; otherwise the reset, and the optional
     * discern step, wait 500 ms.
     */
    fun stopInput(discern: Boolean) {
        if (!inputActive) {
            binding.setListening(false)
            binding.setPressed(false)
            binding.executePendingBindings()
            return
        }
        // State is cleared 500 ms later. Until then pressed stays true, so onTouchEvent swallows
        // every new press.
        postDelayed({
            inputActive = false
            binding.setListening(false)
            binding.setPressed(false)
            binding.executePendingBindings()
            if (discern) startDiscern()
        }, 500)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return super.onTouchEvent(event)
        if (!isEnabled) return true
        // 正在输入时，无法重复进入 (a new press; the lift below ends the input)
        if (binding?.pressed == true && event.action == MotionEvent.ACTION_DOWN) return true

        // 限制仅有1S才能进入下一次语音，避免过早点击
        // 此时点击时长太短，默认为没有点击
        if (event.downTime - lastTapTime < 1000) {
            return true
        }

        // A gesture reaching here started at least 1000 ms after the last short tap's down time.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTapTime = -1
                canStartInputFromOut = true
                // Only a listener returning false lets input begin; a null listener gives null !=
                // false, so the press counts as intercepted.
                intercepted = onInterceptStartInputListener?.call() != false
                if (!intercepted) {
                    beginInput()
                }
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Cleared so an outside beginInput call has no effect until the next press.
                canStartInputFromOut = false
                // For example, a 1500 ms hold calls stopInput(true) and discerns after 500 ms,
                // while an 800 ms hold calls stopInput(false) and reports a short input at once.
                if (!intercepted || inputActive) {
                    // 时间不超过1s
                    if (event.eventTime - event.downTime <= 1000) {
                        stopInput(false)
                        // 记录下点击的时间
                        lastTapTime = event.downTime
                        onToShortInput?.run()
                    } else {
                        stopInput(true)
                    }
                }
            }
        }
        // Only up and cancel reach here, since down already returned true.
        return super.onTouchEvent(event)
    }
}
