/*
 * Reacts to a guide being shown and removed. On show it stores a dismiss action for that
 * controller in the shared reference, so a click listener holding the same reference can close the
 * guide, and hides two icons. On removal it restores the icons and simulates a tap on imageIv.
 */
package com.calvelin.xcamera.puzzle

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.calvelin.xcamera.R
import kotlin.jvm.internal.Ref

class GuideVisibilityCallback(private val actionRef: Ref.ObjectRef<() -> Unit>, private val view: View) : OnGuideChangedListener {

    override fun onShowed(guideController: Controller) {
        // After this, invoking actionRef removes this controller's guide.
        actionRef.element = ControllerDismissAction(guideController)
        // Showing hides aivBigOne and aivMore, and removing shows them again.
        val bigOneIcon = view.findViewById<AppCompatImageView>(R.id.aivBigOne)
        bigOneIcon.visibility = View.GONE
        val moreIcon = view.findViewById<AppCompatImageView>(R.id.aivMore)
        moreIcon.visibility = View.GONE
    }

    override fun onRemoved(guideController: Controller) {
        val bigOneIcon = view.findViewById<AppCompatImageView>(R.id.aivBigOne)
        bigOneIcon.visibility = View.VISIBLE
        val moreIcon = view.findViewById<AppCompatImageView>(R.id.aivMore)
        moreIcon.visibility = View.VISIBLE
        // Runs imageIv's own click handler once the guide is gone, as if the user had tapped it.
        view.findViewById<AppCompatImageView>(R.id.imageIv).performClick()
    }

}
