/*
 * Places a guide overlay in the activity's preview-guide container that shows a captured bitmap at
 * the position and size of targetView, then slides and shrinks it toward anchorView and spotlights
 * the anchor with a circle cut out of a dimmed background. show() inflates the layout, registers a
 * back-press consumer and attaches the view. layoutViews() records window positions of the target,
 * root and overlay, which the end of the enter animation reads again, so it must run first. The
 * enter animation starts only after the image loads and one post has passed, and while it runs
 * dismissBlocked keeps dismiss() from removing the view. Taps and back press end in dismiss(),
 * which detaches the view and tells the listener.
 */
package com.calvelin.xcamera.ui.camera

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.services.Settings2
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BackPressConsumer
import com.calvelin.xcamera.binding.DialogPreviewGuideV2Binding
import java.lang.ref.WeakReference

/**
 * The caller sets bitmapRef, targetView, anchorView, overlayView, orientation and the listeners
 * before show(), since they are read while attaching and again when the animation ends.
 */
class PreviewGuideController(val activity: FragmentActivity) {

    /**
     * Looked up once at construction; if it is null, addView and removeView are skipped but the
     * binding is still inflated and positioned.
     */
    private val container: ViewGroup? = activity.findViewById(R.id.fl_preview_guide_container)
    /**
     * Assigned only in show(); reading it earlier throws, which the runCatching blocks in
     * dismiss() and attachView() catch and print.
     */
    private lateinit var binding: DialogPreviewGuideV2Binding
    /**
     * Set true in show() and false in dismiss(); the posted callback checks it so a guide closed
     * before that post runs never starts the enter animation.
     */
    private var shown = false
    /**
     * True from just before the enter animation until it ends, is cancelled or cannot start;
     * meanwhile dismiss() does nothing, yet back press is still consumed.
     */
    var dismissBlocked = false
    /**
     * Held weakly; if the bitmap is already gone when clicks are bound, no image load runs, the
     * root is not made visible here and no enter animation starts.
     */
    var bitmapRef: WeakReference<Bitmap>? = null
    var anchorView: View? = null
    var targetView: View? = null
    var overlayView: View? = null
    var onDismissListener: DismissListener? = null
    /**
     * Degrees; the checks below read it as one of 0, 90, 180 or 270.
     */
    var orientation = 0
    var actionListener: ActionListener? = null

    private val backPressCallback: BackPressConsumer = object : BackPressConsumer {
        override fun consumeBackPress(): Boolean {
            if (isShowing()) {
                dismiss(true)
                return true
            }
            // Reached only when not showing, so it reports the press as not consumed.
            return isShowing()
        }
    }

    /**
     * Order matters: the binding must exist before attachView() reads it, and the consumer is
     * registered before the view is added so a back press during the image load already reaches
     * it.
     */
    fun show() {
        shown = true
        binding = DataBindingUtil.inflate(
            activity.layoutInflater,
            R.layout.dialog_preview_guide_v2,
            null,
            false
        )
        BackPressRegistrar.registerBackPress(activity, backPressCallback)
        attachView()
    }

    fun isShowing(): Boolean {
        return shown
    }

    /**
     * Same as show(), but any exception is printed instead of thrown.
     */
    fun showSafely() {
        runCatching {
            show()
        }.onFailure {
            it.printStackTrace()
        }
    }

    /**
     * Removes the overlay at once; the animated flag is only forwarded to onDismissListener, and
     * no exit animation runs here. The return inside the inline runCatching leaves dismiss()
     * itself, so a blocked call also skips unregistering and the listener.
     */
    fun dismiss(animated: Boolean) {
        runCatching {
            if (dismissBlocked) return
            shown = false
            container?.removeView(binding.root)
            BackPressRegistrar.unregisterBackPress(activity, backPressCallback)
            onDismissListener?.onDismiss(animated)
        }.onFailure {
            it.printStackTrace()
        }
    }

    // 0/180 竖屏
    // 90/270 横屏
    fun isUpright(): Boolean {
        // Example: 180 % 180 == 0 gives true, while 270 gives false.
        return orientation % 180 == 0
    }

    fun isSideways(): Boolean {
        // True for 90 and 180; inside the upright branches it picks the 180 layout over 0, and
        // inside the others the 90 layout over 270.
        return orientation == 90 || orientation == 180
    }

    private fun getScaleRatio(): Float {
        // Example: a 1080x1920 target at orientation 0 shrinks to half size, while a 1080x1440
        // target or any orientation of 90 or 270 shrinks to three quarters.
        return if (isNarrowPortrait()) 0.5f else 0.75f
    }

    private fun isNarrowPortrait(): Boolean {
        return isNineSixteen() && isUpright()
    }

    private fun isNineSixteen(): Boolean {
        // Exact float comparison of measured width over height: 1080/1920 gives 0.5625 and
        // matches, while a zero height gives NaN or infinity and never matches.
        return targetView.widthOf.toFloat() / targetView.heightOf == 9f / 16f
    }

    /**
     * Layout runs before click binding, so positions are set before the image load can start the
     * animation.
     */
    private fun attachView() {
        runCatching {
            container?.addView(
                binding.root,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            layoutViews()
            bindClickListeners()
        }.onFailure {
            it.printStackTrace()
        }
    }

    /**
     * 位置布局初始化
     */
    val windowLocation = IntArray(2)
    /**
     * Window positions of targetView and overlayView, filled by layoutViews() and read again in
     * onAnimationEnd to place the frame rectangle relative to the target.
     */
    private val targetLocation = IntArray(2)
    private val overlayLocation = IntArray(2) // 绝对位置

    private fun bindClickListeners() {
        binding.apply {
            // A tap outside the circle and image dismisses with animated=true; the two taps below
            // first report an action, then dismiss with animated=false.
            rootContainer.setOnClickListener {
                this@PreviewGuideController.dismiss(true)
            }
            viewCicle.setOnClickListener {
                this@PreviewGuideController.actionListener?.onAction(true)
                this@PreviewGuideController.dismiss(false)
            }
            flImgContainer.setOnClickListener {
                this@PreviewGuideController.actionListener?.onAction(false)
                this@PreviewGuideController.dismiss(false)
            }
            bitmapRef?.get()?.let { bitmap ->
                ServiceLocator.getInstance(Settings2::class.java).getCount("load_img").refresh()

                ServiceLocator.getInstance(IImageService::class.java).newRequest(activity)
                    .bitmap(bitmap)
                    .placeholder(activity.resources.getDimensionPixelSize(R.dimen.dp_15))
                    .listener(object : DrawableImageViewTarget(imgPreview) {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            super.onResourceReady(resource, transition)
                            // The root becomes visible only once the image is set.
                            rootContainer.visibility = View.VISIBLE

                            ServiceLocator.getInstance(Settings2::class.java).getCount("load_img").asValue()
                                .observe(LoadImgTimeConsumer)

                            ServiceLocator.getInstance(Settings2::class.java).getCount("load_img_post")
                                .refresh()
                            // Posted so that the overlay's measured sizes are available when the
                            // animation reads them.
                            imgPreview.post {
                                ServiceLocator.getInstance(Settings2::class.java).getCount("load_img_post")
                                    .asValue()
                                    .observe(LoadImgPostTimeConsumer)

                                // Skips the animation if dismiss() ran first, so dismissBlocked is
                                // not raised on a removed overlay.
                                if (!isShowing()) {
                                    return@post
                                }

                                // 需要render之后才能获取布局尺寸信息
                                dismissBlocked = true
                                // dismissBlocked is cleared when the animation ends or is
                                // cancelled, or when startEnterAnimation returns early (no
                                // anchorView) or fails before the set starts.
                                runEnterAnimation()
                            }
                        }
                    }).submit()
            }
        }
    }

    private fun layoutViews() {
        // With no targetView the image container keeps its layout defaults and targetLocation
        // stays at zero.
        targetView?.let { target ->
            // 定位图片
            val lp = binding.flImgContainer.layoutParams as ConstraintLayout.LayoutParams
            target.getLocationInWindow(targetLocation)
            binding.rootContainer.getLocationInWindow(windowLocation)

            // The left margin takes the raw window x, while the top subtracts the root's window y;
            // windowOffsetY keeps that y for the anchor math in startEnterAnimation.
            lp.leftMargin = targetLocation[0]
            lp.topMargin = targetLocation[1] - windowLocation[1]
            windowOffsetY = windowLocation[1]
            binding.flImgContainer.requestLayout()

            // 定位矩形框
            val targetLayoutParams = binding.flImgContainer.layoutParams as ViewGroup.LayoutParams
            // Upright copies the target size. Otherwise the width is kept and the height scaled by
            // width over height, so a 1080x1440 target gives 1080x810.
            if (isUpright()) {
                targetLayoutParams.let {
                    it.width = target.measuredWidth
                    it.height = target.measuredHeight
                }
            } else {
                targetLayoutParams.let {
                    it.width = target.measuredWidth
                    it.height = (it.width * (target.widthOf.toFloat() / target.heightOf)).toInt()
                }
            }
            binding.imgPreview.requestLayout()
        }

        // 定位手机框大小
        overlayView?.let { overlay ->
            overlay.getLocationInWindow(overlayLocation)

            val lp = binding.viewWaterRect.layoutParams as ConstraintLayout.LayoutParams
            // The frame rectangle starts at overlay size, with width and height swapped when not
            // upright; onAnimationEnd later scales it from this measured size.
            if (isUpright()) {
                lp.width = overlay.measuredWidth
                lp.height = overlay.measuredHeight
            } else {
                lp.width = overlay.measuredHeight
                lp.height = overlay.measuredWidth
            }
            binding.viewWaterRect.requestLayout()
        }
    }

    /**
     * A null view counts as 0, so a missing anchor or target zeroes the arithmetic instead of
     * throwing.
     */
    private val View?.widthOf: Int get() = this?.measuredWidth ?: 0

    private val View?.heightOf: Int
        get() = this?.measuredHeight
            ?: 0


    /**
     * The cast throws if the parent is not a ConstraintLayout; inside startEnterAnimation that is
     * caught and dismissBlocked is released.
     */
    private fun getLayoutParamsOf(view: View) = view.layoutParams as ConstraintLayout.LayoutParams

    /**
     * 动画
     */
    private fun runEnterAnimation() {
        startEnterAnimation()
    }

    /**
     * Receives the flag given to dismiss(): true for back press and background taps, false after
     * an action tap.
     */
    interface DismissListener {
        fun onDismiss(animated: Boolean)
    }

    /**
     * confirmed is true for a tap on the circle over the anchor and false for a tap on the image.
     */
    interface ActionListener {
        fun onAction(confirmed: Boolean)
    }

    /**
     * The root container's window y, captured in layoutViews(); zero until then.
     */
    private var windowOffsetY = 0

    private fun startEnterAnimation() {
        // Without an anchor there is no destination, so the block raised by the caller is released
        // and the guide stays where it is.
        val anchor = anchorView ?: run {
            dismissBlocked = false
            return
        }
        val anchorLocation = IntArray(2)
        anchor.getLocationInWindow(anchorLocation)
        // Half of dp_12, added to the frame's top margin in layouts that are not 9:16, at
        // orientations 0 and 270.
        val topOffset = activity.resources.getDimensionPixelOffset(R.dimen.dp_12) / 2

        runCatching {
            val startDuration = 500L
            val toTargetScale = getScaleRatio()

            // 位置转换
            val startMarginLeft = getLayoutParamsOf(binding.flImgContainer).leftMargin
            // Destination x: the anchor's window x plus half its width, minus 70 px; an anchor at
            // x=500 with width 100 gives 480.
            val endMarginLeft = (anchorLocation[0] - 70).plus(anchorView.widthOf / 2)
            val startMarginTop = getLayoutParamsOf(binding.flImgContainer).topMargin
            // Places the shrunk image above the anchor with a dp_7 gap: anchor y 2000, offset 100,
            // height 1440 and scale 0.75 give 820 minus dp_7, a Float truncated below.
            val endMarginTop = (anchorLocation[1] - windowOffsetY).minus(binding.flImgContainer.heightOf * toTargetScale).minus(activity.resources.getDimensionPixelOffset(R.dimen.dp_7))


            // 大小转换
            val startLayoutWidth = binding.flImgContainer.widthOf.toFloat()
            val endLayoutWidth = (startLayoutWidth * toTargetScale)
            val startLayoutHeight = binding.flImgContainer.heightOf.toFloat()
            val endLayoutHeight = (startLayoutHeight * toTargetScale)

            // The background fade runs on its own animator outside the set, so cancelling the set
            // does not stop it.
            val bgAnimator =
                binding.viewBg.animate().alpha(1f)
            bgAnimator.duration = startDuration
            bgAnimator.start()

            // Each animator writes one layout field per frame and requests layout; the four run
            // together so the image slides and shrinks at once.
            val leftXPivotAnimator = ValueAnimator.ofInt(
                startMarginLeft,
                endMarginLeft
            ).apply {
                addUpdateListener {
                    (binding.flImgContainer.layoutParams as ViewGroup.MarginLayoutParams).leftMargin =
                        animatedValue as Int
                    binding.flImgContainer.requestLayout()
                }
            }

            val topYPivotAnimator = ValueAnimator.ofInt(
                startMarginTop,
                endMarginTop.toInt()
            ).apply {
                addUpdateListener {
                    (binding.flImgContainer.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                        animatedValue as Int
                    binding.flImgContainer.requestLayout()
                }
            }

            val widthAnimator = ValueAnimator.ofFloat(
                startLayoutWidth,
                endLayoutWidth
            ).apply {
                addUpdateListener {
                    binding.flImgContainer.layoutParams.width =
                        (animatedValue as Float).toInt()
                    binding.flImgContainer.requestLayout()
                }
            }

            val heightAnimator = ValueAnimator.ofFloat(
                startLayoutHeight,
                endLayoutHeight
            ).apply {
                addUpdateListener {
                    binding.flImgContainer.layoutParams.height =
                        (animatedValue as Float).toInt()
                    binding.flImgContainer.requestLayout()
                }
            }

            val set = AnimatorSet()
            with(set) {
                // The set's duration overrides the children's, so all four take 500 ms.
                duration = startDuration
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {}
                    // Android also calls this after onAnimationCancel, so the placement below runs
                    // on cancel too.
                    override fun onAnimationEnd(animation: Animator?) {
                        dismissBlocked = false

                        // 动画结束后定位矩形框
                        val lp =
                            binding.viewWaterRect.layoutParams as ConstraintLayout.LayoutParams
                        runCatching {
                            // At 0 and 180 the rectangle keeps the target's axes: its size and its
                            // offset from the target are multiplied by the same scale as the
                            // image.
                            if (isUpright()) {
                                lp.width =
                                    (binding.viewWaterRect.widthOf * toTargetScale).toInt()
                                lp.height =
                                    (binding.viewWaterRect.heightOf * toTargetScale).toInt()

                                if (isSideways()) {
                                    // At 180 the offset is taken from the target's right and
                                    // bottom edges: target width minus the left gap minus overlay
                                    // width.
                                    lp.leftMargin = ((targetView.widthOf.minus(overlayLocation[0].minus(targetLocation[0])).minus(overlayView.widthOf)) * toTargetScale).toInt()

                                    // 可能位置超越边界
                                    if (binding.tipView.widthOf / 2 > endMarginLeft + lp.width / 2 + lp.leftMargin) {
                                        lp.leftMargin += binding.tipView.widthOf / 2 - lp.width / 2 - endMarginLeft
                                    }

                                    lp.topMargin = ((targetView.heightOf.minus(overlayLocation[1].minus(targetLocation[1])).minus(overlayView.heightOf)) * toTargetScale).toInt()
                                } else {
                                    lp.leftMargin = ((overlayLocation[0].minus(targetLocation[0])) * toTargetScale).toInt()

                                    // 可能位置超越边界
                                    if (binding.tipView.widthOf / 2 > endMarginLeft + lp.width / 2 + lp.leftMargin) {
                                        lp.leftMargin += binding.tipView.widthOf / 2 - lp.width / 2 - endMarginLeft
                                    }
                                    // topOffset is added only when the target is not 9:16.
                                    lp.topMargin = ((overlayLocation[1].minus(targetLocation[1])) * toTargetScale).toInt() + (if (isNineSixteen()) 0 else topOffset)
                                }
                            } else {
                                // At 90 and 270 the image was sized by width over height, so the
                                // rectangle is scaled by that ratio as well and the target's x and
                                // y gaps swap roles.
                                val elseScale = targetView.widthOf / targetView.heightOf.toFloat()
                                lp.width =
                                    (binding.viewWaterRect.widthOf * toTargetScale * elseScale).toInt()

                                lp.height =
                                    (binding.viewWaterRect.heightOf * toTargetScale * elseScale).toInt()

                                if (isSideways()) {
                                    // At 90 the top margin comes from the left gap and the left
                                    // margin from the bottom gap.
                                    lp.topMargin = ((overlayLocation[0].minus(targetLocation[0])) * toTargetScale * elseScale).toInt()
                                    lp.leftMargin = ((targetLocation[1].plus(targetView.heightOf).minus(overlayLocation[1].plus(overlayView.heightOf))) * toTargetScale * elseScale).toInt()
                                    // 可能位置超越边界
                                    if (binding.tipView.widthOf / 2 > endMarginLeft + lp.width / 2 + lp.leftMargin) {
                                        lp.leftMargin += binding.tipView.widthOf / 2 - lp.width / 2 - endMarginLeft
                                    }
                                } else {
                                    // At 270, the top margin comes from the right-edge gap, plus
                                    // topOffset unless 9:16.
                                    lp.topMargin = ((targetLocation[0].plus(targetView.widthOf).minus(overlayLocation[0]).minus(overlayView.widthOf).plus(if (isNineSixteen()) 0 else topOffset)) * toTargetScale * elseScale).toInt()

                                    // The left margin comes from the top gap; topOffset above is
                                    // scaled together with the gap, while at 0 it is added after
                                    // scaling.
                                    lp.leftMargin = ((overlayLocation[1].minus(targetLocation[1])) * toTargetScale * elseScale).toInt()
                                    // 可能位置超越边界
                                    if (binding.tipView.widthOf / 2 > endMarginLeft + lp.width / 2 + lp.leftMargin) {
                                        lp.leftMargin += binding.tipView.widthOf / 2 - lp.width / 2 - endMarginLeft
                                    }
                                }
                            }
                            binding.viewWaterRect.requestLayout()
                        }.onFailure {
                            it.printStackTrace()
                        }

                        // 定位圆圈并在背景上挖出对应的洞
                        val loc = IntArray(2)
                        // If anchorView is gone, loc stays at 0,0 and the circle is placed from
                        // those zero offsets.
                        anchorView?.getLocationInWindow(loc)
                        val viewLp = binding.viewCicle.layoutParams as ConstraintLayout.LayoutParams
                        // Centers a circle of radius dp_35 horizontally on the anchor and puts its
                        // top dp_5 above the anchor's top, in root-relative coordinates.
                        viewLp.leftMargin =
                            loc[0] + anchorView.widthOf / 2 - activity.resources.getDimensionPixelOffset(
                                R.dimen.dp_35
                            )
                        viewLp.topMargin =
                            loc[1] - windowLocation[1] - activity.resources.getDimensionPixelOffset(R.dimen.dp_5)
                        binding.viewCicle.requestLayout()
                        val viewBg = binding.viewBg
                        // Translucent black background with one hole centered at the circle's
                        // margins plus dp_35 on each axis, with radius dp_35, so the hole sits
                        // under viewCicle.
                        val drawable = HoleDrawable(Color.parseColor("#88000000"))
                        runCatching {
                            drawable.addHole(
                                viewLp.leftMargin + activity.resources.getDimensionPixelOffset(R.dimen.dp_35),
                                viewLp.topMargin + activity.resources.getDimensionPixelOffset(R.dimen.dp_35),
                                activity.resources.getDimensionPixelOffset(R.dimen.dp_35))
                        }.onFailure {
                            it.printStackTrace()
                        }
                        viewBg.background = drawable

                        // Posted so the tip fades in after the rectangle's layout request; 500 / 5
                        // gives 100 ms.
                        binding.viewWaterRect.post {
                            runCatching {
                                binding.tipView.animate().alpha(1f).setDuration(startDuration / 5).start()
                            }.onFailure {
                                it.printStackTrace()
                            }
                        }
                    }

                    // Releases the block; onAnimationEnd follows and still does the placement.
                    override fun onAnimationCancel(animation: Animator?) {
                        dismissBlocked = false
                    }
                    override fun onAnimationStart(animation: Animator?) {}
                })

                playTogether(
                    leftXPivotAnimator,
                    topYPivotAnimator,
                    widthAnimator,
                    heightAnimator
                )
            }

            set.start()
        }.onFailure {
            // A throw while building the animators leaves the set unstarted, so the block is
            // released here.
            dismissBlocked = false
            it.printStackTrace()
        }
    }
}
