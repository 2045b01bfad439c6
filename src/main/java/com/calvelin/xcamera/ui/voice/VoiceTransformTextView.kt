/*
 * Inflates the transform-text layout into a FrameLayout that starts hidden. Its delete button
 * hides the view, runs onCancelListener and reports the click to SensorsDataAutoTrackHelper. show
 * and hide post the visibility change to the view's message queue, so callers off the main thread
 * still get the change applied on the UI thread, in call order.
 */
package com.calvelin.xcamera.ui.voice

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.R
import com.calvelin.xcamera.binding.ProgressDeleteBinding

class VoiceTransformTextView: FrameLayout {

    private val binding :ProgressDeleteBinding

    /**
     * Set by VoiceViewBinder.setOnCancelListener; while null, the delete button only hides the
     * view and tracks the click.
     */
    var onCancelListener:Runnable? = null

    constructor(context: Context) : super(context) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_voice_transform_text, this, true)

        // All three constructors repeat this same wiring, so a change to the delete handling must
        // be made in each of them.
        binding.setOnDel(View.OnClickListener {
            visibility= GONE
            onCancelListener?.run()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        })
        visibility = View.GONE
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_voice_transform_text, this, true)

        binding.setOnDel(View.OnClickListener {
            visibility= GONE
            onCancelListener?.run()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        })
        visibility = View.GONE
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_voice_transform_text, this, true)

        binding.setOnDel(View.OnClickListener {
            visibility= GONE
            onCancelListener?.run()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        })
        visibility = View.GONE
    }


    fun show() {
        post {
            visibility = View.VISIBLE
        }
    }
    fun hide() {
        post {visibility = View.GONE}
    }
}
