/*
 * Shows a guide overlay inside the activity's fl_preview_guide_container: show inflates the
 * layout, adds it to the container and claims back presses. A posted step then places an arrow, a
 * dimmed mask with a round hole and a circle view against anchorView, and starts a bundled video
 * on the layout's texture view. The video replays five seconds after each completion while the
 * overlay is showing, and pauses and resumes with the activity lifecycle. dismiss releases the
 * player, removes the view, the observer and the back handler, then notifies dismissListener.
 * dismiss reads binding, which only show assigns.
 */
package com.calvelin.xcamera.ui.camera

import android.graphics.Color
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BackPressConsumer
import com.calvelin.xcamera.binding.CircleItemBaseBinding

/**
 * 同步引导浮层：在锚点视图上方显示箭头、遮罩和引导视频。
 */
class SyncGuideDialog(val context: FragmentActivity) {
    /**
     * Reassigned by every show call, so only the latest inflated overlay is reachable from
     * dismiss.
     */
    private lateinit var binding: CircleItemBaseBinding

    /**
     * Told which of the two action views was tapped: true for the circle and false for viewOver,
     * before the overlay closes with fromUser = false.
     */
    var callback: DismissCallback? = null
    /**
     * Main-looper handler used only to delay the video replay.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Set at the start of show and cleared in dismiss; gates back handling, lifecycle resumes and
     * the delayed replay.
     */
    private var showing = false

    /**
     * Looked up once at construction; if the activity has no such view, nothing is added or laid
     * out.
     */
    private var container: ViewGroup? = null

    private var dismissListener: PreviewGuideController.DismissListener? = null

    init {
        container = context.findViewById(R.id.fl_preview_guide_container)
    }

    fun setOnDismissListener(listener: PreviewGuideController.DismissListener?) {
        dismissListener = listener
    }

    interface DismissCallback {
        fun onDismiss(toHistory: Boolean)
    }

    /**
     * Stops the video before anything else, so the player is released even if a later step throws
     * inside this try.
     */
    fun dismiss(fromUser: Boolean) {
        try {
            stopVideo()
            showing = false
            context.lifecycle.removeObserver(lifecycleObserver)
            container?.removeView(binding.root)
            BackPressRegistrar.unregisterBackPress(context, backKeyListener)
            dismissListener?.onDismiss(fromUser)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    var anchorView: View? = null

    private var mediaPlayer: MediaPlayer? = null

    private val backKeyListener = object : BackPressConsumer {
        // Consumes the press and closes the overlay only while showing; otherwise returns false so
        // the press goes on to other handlers.
        override fun consumeBackPress(): Boolean {
            return if (showing) {
                dismiss(true)
                true
            } else {
                showing
            }
        }
    }

    fun show() {
        showing = true
        val inflater = context.layoutInflater
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_sync_guide_v2, null, false)
        container?.addView(binding.root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        // 确保处于回退控制中
        BackPressRegistrar.registerBackPress(context, backKeyListener)
        binding.viewBg.setOnClickListener {
            dismiss(true)
        }
        binding.viewCicle.setOnClickListener {
            callback?.onDismiss(true)
            dismiss(fromUser = false)
        }
        binding.viewOver.setOnClickListener {
            callback?.onDismiss(false)
            dismiss(fromUser = false)
        }

        // Posted so the container has been laid out before layoutArrow reads measured sizes and
        // window locations.
        container?.post {
            try {
                layoutArrow()
                playVideo()
                // Adding the observer replays lifecycle events up to the current state, so in a
                // resumed activity playVideo runs again and only calls start on the existing
                // player.
                context.lifecycle.addObserver(lifecycleObserver)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Does nothing when anchorView is null, leaving the arrow, mask and circle at their layout
     * defaults.
     */
    private fun layoutArrow() {
        // 定位
        if (anchorView != null) {
            val containerLoc = IntArray(2)
            container?.getLocationInWindow(containerLoc)
            val anchorLoc = IntArray(2)
            anchorView?.getLocationInWindow(anchorLoc)

            val containerWidth = container?.measuredWidth ?: 0
            val params = binding.ivArrow.layoutParams as ViewGroup.MarginLayoutParams

            // 顶部： 锚点顶部-向上箭头高度-向上间距
            params.topMargin = anchorLoc[1] - containerLoc[1] - binding.ivArrow.measuredHeight - context.resources.getDimensionPixelOffset(R.dimen.dp_12)

            // 右侧： 锚点中心到容器右侧的距离-箭头宽度一半
            params.rightMargin = containerWidth - (anchorLoc[0] + (anchorView?.measuredWidth ?: 0)) + (anchorView?.measuredWidth ?: 0) / 2 - binding.ivArrow.measuredWidth / 2
            binding.ivArrow.requestLayout()

            // 遮罩
            val target = binding.viewBg
            val bg = HoleDrawable(Color.parseColor("#88000000"))
            try {
                // If rootLayout is as wide as the container, x is the arrow's centre, and y
                // works out to the anchor's top plus dp_35, measured from the container's top.
                val x = binding.rootLayout.measuredWidth - params.rightMargin - binding.ivArrow.measuredWidth / 2
                val y = params.topMargin + binding.ivArrow.measuredHeight + context.resources.getDimensionPixelOffset(R.dimen.dp_35) + context.resources.getDimensionPixelOffset(R.dimen.dp_12)
                bg.addHole(x, y, context.resources.getDimensionPixelOffset(R.dimen.dp_35))
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            target.background = bg

            // 圆圈：与遮罩镂空处对齐
            val closeParams = binding.viewCicle.layoutParams as ConstraintLayout.LayoutParams
            closeParams.leftMargin = binding.rootLayout.measuredWidth - params.rightMargin - binding.ivArrow.measuredWidth / 2 - context.resources.getDimensionPixelOffset(R.dimen.dp_35) - context.resources.getDimensionPixelOffset(R.dimen.dp_12)
            // Works out to the arrow's top margin plus its height plus dp_12, which is the
            // anchor's top in container coordinates.
            closeParams.topMargin = params.topMargin + binding.ivArrow.measuredHeight + context.resources.getDimensionPixelOffset(R.dimen.dp_35) + context.resources.getDimensionPixelOffset(R.dimen.dp_12) - context.resources.getDimensionPixelOffset(R.dimen.dp_35)
            binding.viewCicle.requestLayout()
        }
    }

    fun showSafely() {
        try {
            show()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun playVideo() {
        try {
            // Video plays only in a resumed activity; the ON_RESUME observer starts it later
            // otherwise.
            if (context.lifecycle.currentState != Lifecycle.State.RESUMED) {
                return
            }

            if (mediaPlayer == null) {
                // If create returns null, mediaPlayer stays null and the next call tries to create
                // it again.
                mediaPlayer = MediaPlayer.create(context, R.raw.video_sync_guide)?.apply {

                    try {
                        val loadRawSurface = Surface(binding.tvVideo.surfaceTexture)
                        setSurface(loadRawSurface)

                        // The player from create is already prepared, so this listener does not fire
                        // for it; the flag and state are checked in case a pause or stop came in between.
                        setOnPreparedListener { mp ->
                            if (playing && context.lifecycle.currentState == Lifecycle.State.RESUMED) {
                                mp.start()
                            }
                        }

                        // After each play-through, waits 5 s and calls playVideo again, which
                        // takes the else branch and restarts this same player.
                        setOnCompletionListener {
                            handler.postDelayed({
                                if (showing && context.lifecycle.currentState == Lifecycle.State.RESUMED) {
                                    playVideo()
                                }
                            }, 5 * 1000L)
                        }

                        isLooping = false
                        playing = true
                        start()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }

            } else {
                playing = true
                mediaPlayer?.start()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * True from a start until the next pause or stop; read by the prepared listener.
     */
    private var playing = false
    private fun pauseVideo() {
        try {
            mediaPlayer?.pause()
            playing = false
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun stopVideo() {
        try {
            // Releasing and clearing the player makes the next playVideo build a new one with
            // fresh listeners and surface.
            mediaPlayer?.stop()
            mediaPlayer?.release()
            mediaPlayer = null
            playing = false
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private val lifecycleObserver = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            // Resume restarts the video only while the overlay is showing; pause always pauses the
            // player and keeps it for reuse.
            if (event == Lifecycle.Event.ON_RESUME) {
                if (showing) {
                    playVideo()
                }
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                pauseVideo()
            }
        }
    }
}
