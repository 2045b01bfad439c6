package com.calvelin.xcamera.puzzle

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.app.hubert.guide.b.b
import com.calvelin.xcamera.R
import kotlin.jvm.internal.Ref

class GuideVisibilityCallback(private val actionRef: Ref.ObjectRef<() -> Unit>, private val view: View) : b {

    override fun a(guideController: com.app.hubert.guide.core.b) {
        // After this, invoking actionRef calls b() on this controller.
        actionRef.element = ControllerDismissAction(guideController)
        // a hides aivBigOne and aivMore, and b shows them again.
        val findViewById = view.findViewById<AppCompatImageView>(R.id.aivBigOne)
        findViewById.visibility = View.GONE
        val findViewById2 = view.findViewById<AppCompatImageView>(R.id.aivMore)
        findViewById2.visibility = View.GONE
    }

    override fun b(guideController: com.app.hubert.guide.core.b) {
        val findViewById = view.findViewById<AppCompatImageView>(R.id.aivBigOne)
        findViewById.visibility = View.VISIBLE
        val findViewById2 = view.findViewById<AppCompatImageView>(R.id.aivMore)
        findViewById2.visibility = View.VISIBLE
        // Runs after the views are visible again, firing imageIv's click handler.
        view.findViewById<AppCompatImageView>(R.id.imageIv).performClick()
    }

}
