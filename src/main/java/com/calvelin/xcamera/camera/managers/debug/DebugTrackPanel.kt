/*
 * Builds a debug overlay that shows a track text string, inflated from its own layout into this
 * RelativeLayout. Construction inflates, then fills the text, then calls setup(). show() and
 * hide() toggle the layout root, with a fade only on the way in.
 */
package com.calvelin.xcamera.camera.managers.debug

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import com.calvelin.android.framework.log.AnimationUtils2
import com.calvelin.xcamera.R
import com.calvelin.xcamera.camera.baseview.CameraTextView

class DebugTrackPanel : RelativeLayout {
    private constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)
    private constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, -1)
    constructor(context: Context, initTrackInfo: String) : this(context, null) {
        inflateLayout()
        setTrackInfo(initTrackInfo)
        setup()
    }

    fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.debug_panel_track, this)
    }

    fun setTrackInfo(initTrackInfo: String) {
        findViewById<CameraTextView>(R.id.track_info)?.text = initTrackInfo
    }

    /**
     * Returns at once if the root is already visible, so a repeated call never adds a second
     * pre-draw listener.
     */
    fun show() {
        if (findViewById<RelativeLayout>(R.id.rootview_track).visibility == View.VISIBLE) {
            return
        }
        findViewById<RelativeLayout>(R.id.rootview_track).visibility = VISIBLE
        findViewById<RelativeLayout>(R.id.rootview_track).alpha = 1f
        findViewById<RelativeLayout>(R.id.rootview_track).viewTreeObserver.addOnPreDrawListener(object :
                ViewTreeObserver.OnPreDrawListener {
                // Removing itself first keeps the fade to a single run, and returning false
                // cancels the draw of that frame.
                override fun onPreDraw(): Boolean {
                    findViewById<RelativeLayout>(R.id.rootview_track).viewTreeObserver.removeOnPreDrawListener(this)
                    AnimationUtils2.fadeIn(findViewById<RelativeLayout>(R.id.rootview_track))
                    return false
                }
            })
    }

    /**
     * No animation runs here: the root goes straight to GONE and the callback runs in the same
     * call. If the root is already GONE, the callback is not run.
     */
    fun hide(onAnimationEndAction: Runnable?) {
        if (findViewById<RelativeLayout>(R.id.rootview_track).visibility == View.GONE) {
            return
        }
        findViewById<RelativeLayout>(R.id.rootview_track).visibility = View.GONE
        onAnimationEndAction?.run()
    }

    private fun setup() {

    }

    companion object

}
