/*
 * Builds a debug overlay that shows one block of text passed in at construction, inflated from the
 * camera log layout into this RelativeLayout. The public constructor inflates first and then fills
 * the text view, because that view exists only once the layout is attached. show() then reveals
 * the layout root with a fade.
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

class DebugCameraLogPanel : RelativeLayout {
    private constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)
    private constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, -1)
    /**
     * The private constructors pass null attributes and a defStyleAttr of -1, so this is the only
     * constructor callable from outside.
     */
    constructor(context: Context, initCameraLogJson: String) : this(context, null) {
        inflateLayout()
        setTakePicInfo(initCameraLogJson)
        setup()
    }

    fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.debug_panel_cameralog, this)
    }

    fun setTakePicInfo(initTrackInfo: String) {
        findViewById<CameraTextView>(R.id.takepic_info)?.text = initTrackInfo
    }

    fun show() {
        if (findViewById<RelativeLayout>(R.id.rootview_cameralog).visibility == View.VISIBLE) {
            return
        }
        findViewById<RelativeLayout>(R.id.rootview_cameralog).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rootview_cameralog).alpha = 1f
        findViewById<RelativeLayout>(R.id.rootview_cameralog).viewTreeObserver.addOnPreDrawListener(object :
                ViewTreeObserver.OnPreDrawListener {
                // Runs once before the next frame: it unregisters itself, starts the fade and
                // returns false, so that frame is skipped.
                override fun onPreDraw(): Boolean {
                    findViewById<RelativeLayout>(R.id.rootview_cameralog).viewTreeObserver.removeOnPreDrawListener(this)
                    AnimationUtils2.fadeIn(findViewById<RelativeLayout>(R.id.rootview_cameralog))
                    return false
                }
            })
    }

    private fun setup() {

    }

    companion object

}
