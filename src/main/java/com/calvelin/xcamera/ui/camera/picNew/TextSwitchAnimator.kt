/*
 * Shows a text label briefly. Each showText call sets the text and cancels any animation or
 * delayed hide left from the previous call. It then fades the view in, and 500 ms after that ends
 * it fades the view out, setting it GONE with alpha restored to 1.
 */
package com.calvelin.xcamera.ui.camera.picNew

import android.animation.AnimatorSet
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.calvelin.android.framework.log.AnimationUtils2

class TextSwitchAnimator {

    private var pendingHide: Runnable? = null

    private var showAnimator: AnimatorSet? = null
    private var hideAnimator: AnimatorSet? = null

    private var isHiding = false

    fun showText(view: TextView?, name: String) {
        if (view != null && TextUtils.isEmpty(name).not()) {

            view.text = name

            // Clearing all pending work first lets a quick second call replace the label without
            // an earlier fade-out hiding the new text.
            view.removeCallbacks(pendingHide)
            hideAnimator?.cancel()
            showAnimator?.cancel()
            pendingHide = null
            hideAnimator = null
            showAnimator = null

            // 展示一段时间后淡出
            showAnimator = AnimationUtils2.fadeOutDeferred(view, 300, object : AnimationUtils2.EndCallback {
                override fun onEnd() {
                    view.alpha = 1f
                    view.visibility = View.GONE
                    isHiding = false
                }
            })

            // 延迟后执行淡出动画
            pendingHide = Runnable { showAnimator?.start() }

            // 先淡入，结束后延迟 500ms 触发淡出
            hideAnimator = AnimationUtils2.fadeInThen(view, 100, object : AnimationUtils2.EndCallback {
                override fun onEnd() {
                    view.postDelayed(pendingHide, 500)
                }
            })
        }
    }
}
