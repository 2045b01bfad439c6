/*
 * Shows a voice input status panel that draws a volume-level frame while listening and, if left
 * visible too long, switches to a countdown and then hides itself. show() makes it visible and
 * arms a delayed message; when that message fires a CountDownTimer takes over, and
 * downTimerRunning tells applyLevelFrame to stop drawing volume frames. When the countdown ends
 * the view hides and runs onTimeoutListener, while hide() or detaching from the window cancels
 * both the message and the countdown.
 */
package com.calvelin.xcamera.ui.voice

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import com.calvelin.xcamera.R
import com.calvelin.xcamera.binding.FieldsBindingBase

class VoiceInpuStateView : FrameLayout {

    // 倒计时触发的消息
    private var timeoutMessage = 100

    // 录音超时的延迟
    private var timeoutDelay = 54000L

    // 倒计时秒数
    private var countdownSeconds = 6
    /**
     * Created with no Looper argument, so it uses the Looper of the thread that constructs the
     * view.
     */
    private val timeoutHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == timeoutMessage) {
                startCountdown()
            }
        }
    }
    private lateinit var bind: FieldsBindingBase

    /**
     * 超时时的后续操作
     */
    var onTimeoutListener: Runnable? = null

    /**
     * Every constructor inflates the same layout into this view and starts hidden; the !! throws
     * if inflation returns no binding.
     */
    constructor(context: Context) : super(context) {
        bind = DataBindingUtil.inflate(
            LayoutInflater.from(context), R.layout.view_voice_input_status,
            this, true
        )!!
        visibility = GONE
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        bind = DataBindingUtil.inflate(
            LayoutInflater.from(context), R.layout.view_voice_input_status,
            this, true
        )!!
        visibility = GONE
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        bind = DataBindingUtil.inflate(
            LayoutInflater.from(context), R.layout.view_voice_input_status,
            this, true
        )!!
        visibility = GONE
    }

    /**
     * Scales the value by 8 and truncates, e.g. 0.5 gives level 4; posting keeps the drawable
     * change on the view's thread.
     */
    fun setSpeedValue(speedValue: Float) {
        post { applyLevelFrame(bind.icon, (speedValue * 8).toInt()) }
    }

    /**
     * 设置 level
     */
    private fun applyLevelFrame(iconView: ImageView, level: Int) {

        // 展示倒计时时，不设置语音音量样式
        if (downTimerRunning) {
            iconView.background = null
            return
        }

        // 非倒计时时，清除可能的倒计时文案
        showCountdownText(0)

        // Negative levels clear the icon, levels 1 to 8 pick the matching frame, and 0 or anything
        // above 8, such as 1.2 × 8 = 9, falls back to frame 0.
        if (level < 0) {
            iconView.background = null
        } else {
            var spRes = R.drawable.speech_recognition_ani_0

            if (level == 1) {
                spRes = R.drawable.speech_recognition_ani_1
            } else if (level == 2) {
                spRes = R.drawable.speech_recognition_ani_2
            } else if (level == 3) {
                spRes = R.drawable.speech_recognition_ani_3
            } else if (level == 4) {
                spRes = R.drawable.speech_recognition_ani_4
            } else if (level == 5) {
                spRes = R.drawable.speech_recognition_ani_5
            } else if (level == 6) {
                spRes = R.drawable.speech_recognition_ani_6
            } else if (level == 7) {
                spRes = R.drawable.speech_recognition_ani_7
            } else if (level == 8) {
                spRes = R.drawable.speech_recognition_ani_8
            }

            iconView.setBackgroundResource(spRes)
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelCountdown()
        removeTimeoutMessage()
    }


    /**
     * Calling it again cancels any running countdown and restarts the full timeout window.
     */
    fun show() {
        visibility = VISIBLE
        val iconView = bind.icon
        applyLevelFrame(iconView, 0)
        cancelCountdown()
        scheduleTimeout()
    }


    var downTimerRunning = false

    /**
     * Because cancelCountdown clears the flag first, the following applyLevelFrame also wipes any
     * countdown digits.
     */
    fun hide() {
        visibility = GONE
        removeTimeoutMessage()
        cancelCountdown()
        val iconView = bind.icon
        applyLevelFrame(iconView, 0)
    }

    private var countDownTimer: CountDownTimer? = null

    /**
     * 取消倒计时
     */
    private fun cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        downTimerRunning = false
    }

    /**
     * 注册录音超时。超时后开始倒计时。
     */
    private fun scheduleTimeout() {
        // Removing first keeps at most one timeout message pending.
        removeTimeoutMessage()
        bind.setFirstText("\u8bf4\u51fa\u4f60\u8981\u8f93\u5165\u7684\u5185\u5bb9")
        bind.executePendingBindings()
        // Fires after timeoutDelay, 54000 ms, i.e. 54 s after show(); handling it starts the
        // countdown.
        timeoutHandler.sendMessageDelayed(Message.obtain(handler, timeoutMessage), timeoutDelay)
    }

    private fun removeTimeoutMessage() {
        timeoutHandler.removeMessages(timeoutMessage)
    }

    /**
     *  开始倒计时
     */
    private fun startCountdown() {
        cancelCountdown()
        countdownSeconds = 6
        // Runs for (6 - 1) × 1000 = 5000 ms with a tick each second; each tick decrements
        // countdownSeconds from 6, so the first tick shows 5.
        countDownTimer = object : CountDownTimer((countdownSeconds - 1) * 1000L, 1000L) {
            override fun onFinish() {
                // Clears the reference and the flag before hiding, so a later show() starts from a
                // stopped state.
                countDownTimer = null
                // 倒计时完成
                downTimerRunning = false
                hideAndRunTimeout()
            }

            override fun onTick(millisUntilFinished: Long) {
                // 更新 UI 显示剩余时间
                bind.setFirstText("\u5373\u5c06\u505c\u6b62\u5f55\u97f3")
                applyLevelFrame(bind.icon, -1)
                --countdownSeconds;
                showCountdownText(countdownSeconds)
            }
        }
        (countDownTimer as CountDownTimer).start()
        downTimerRunning = true
    }

    /**
     * 隐藏UI并且执行录音超时后的操作
     */
    private fun hideAndRunTimeout() {
        // Sets visibility directly rather than calling hide(); by now the timeout message has
        // fired and the countdown has finished.
        visibility = GONE
        onTimeoutListener?.run()
    }


    private fun showCountdownText(countdownSeconds: Int) {
        // Zero or negative clears the second text; executePendingBindings applies the change
        // immediately instead of on the next frame.
        if (countdownSeconds <= 0) {
            bind.setSecondText("")
        } else {
            bind.setSecondText(java.lang.String.valueOf(countdownSeconds))
        }
        bind.executePendingBindings()
    }

}
