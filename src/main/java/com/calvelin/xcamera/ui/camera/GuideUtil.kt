/*
 * Shows two kinds of onboarding hints: a dashed frame that pulses around an editable watermark,
 * and popup bubbles with an arrow that point at an anchor view. The watermark path wires listeners
 * once, while the shared animator is null. After that, every call cancels the previous pulse,
 * checks the watermark is still eligible and attached, starts a new pulse and logs an analytics
 * event. Both popup builders inflate layout_guide, set the text and hand arrow placement to an
 * EasyPopup initializer. Showing is posted to the anchor's queue, so each builder returns its
 * popup before it appears.
 */
package com.calvelin.xcamera.ui.camera

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.toColorInt
import androidx.core.util.Consumer
import androidx.core.view.children
import androidx.core.widget.PopupWindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.SimpleAnimatorListener
import com.calvelin.xcamera.ui.camera.picture.PositionStickHelper
import com.calvelin.xcamera.ui.dragablewmview.DragLinearLayout
import com.calvelin.xcamera.ui.dragablewmview.DragListener
import com.calvelin.xcamera.ui.watermark.WaterMarkIdGroups
import com.calvelin.xcamera.ui.widget.drawable.TriangleDrawable
import com.calvelin.xcamera.ui.widget.drawable.RoundedBackgroundDrawable
import com.calvelin.xcamera.ui.widget.pop.EasyPopup
import com.calvelin.xcamera.util.toFloatDimen

/**
 * Stateless apart from the animator field, so every caller shares one pulse and one set of
 * watermark listeners.
 */
object GuideUtil {
    private val TAG = "GuideUtil"

    /**
     * Shared by every call; while it is null, the one-time setup below runs. It is reset when the
     * host is destroyed, so a later call sets up the views it is passed.
     */
    private var animator: Animator? = null

    /**
     * 展示动效展示水印编辑框
     *
     * @param watermarkBaseId 水印baseID
     * @param dashedRectView 虚线框
     * @param watermarkParent 水印背景控件
     * @param dragLayout 水印拖拽控件
     * @param lifecycleOwner 宿主
     */
    fun showWatermarkEditGuide(
        watermarkBaseId: String, dashedRectView: View, watermarkParent: View,
        dragLayout: DragLinearLayout, lifecycleOwner: LifecycleOwner
    ) {
        Logger.debug(TAG, "showWatermarkEditGuideAnim()")
        //判断是否需要显示可编辑动效
        if (!WaterMarkIdGroups.isInAll(watermarkBaseId)) {
            // On first use the animator is still null, so nothing is wired up for an ineligible
            // watermark; later, cancelling triggers onAnimationCancel, which hides the frame.
            if (animator?.isRunning == true || animator?.isStarted == true) {
                animator?.cancel()
            }
            return
        }
        // The listeners below capture the dashedRectView, watermarkParent and dragLayout from this
        // call, and later calls with other views keep using them until ON_DESTROY clears the
        // animator.
        if (animator == null) {
            dragLayout.setDragListener(object : DragListener {
                //水印开始拖动
                override fun onViewCaptured(captureView: View) {}

                //水印结束拖动
                override fun onViewReleased(releasedView: View, x: Int, y: Int) {}

                //水印拖动中
                override fun onViewPositionChanged(changedView: View, left: Int, top: Int, right: Int, bottom: Int) {
                    val layoutParams = dashedRectView.layoutParams as ViewGroup.MarginLayoutParams
                    // An unscaled watermark gets a frame the size of its parent; a scaled one gets
                    // the effect size, which is measured first and then read.
                    if (changedView.scaleX == 1.0f && changedView.scaleY == 1.0f) {
                        layoutParams.width = watermarkParent.measuredWidth
                        layoutParams.height = watermarkParent.measuredHeight
                    } else {
                        PositionStickHelper.measureEffectRect(changedView)
                        val effectSize = PositionStickHelper.getEffectSize(changedView)
                        layoutParams.width = effectSize.width.toInt()
                        layoutParams.height = effectSize.height.toInt()
                    }
                    // The frame stays hidden while dragging, but its size and vertical offset are
                    // kept current so the next pulse appears in the right place.
                    dashedRectView.visibility = View.GONE
                    dashedRectView.translationY = watermarkParent.translationY
                    dashedRectView.requestLayout()
                }
            })
            lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    // Clearing the object-level animator drops the reference to listeners that
                    // hold this host's views, and makes the next call redo the setup; the observer
                    // then removes itself.
                    if (event === Lifecycle.Event.ON_DESTROY) {
                        animator?.cancel()
                        animator = null
                        source.lifecycle.removeObserver(this)
                    }
                }
            })
            val strokeWidth = 2.0f.toFloatDimen()
            val cornerRadius = 6.0f.toFloatDimen()
            // A white stroked, rounded drawable; the pulse only changes its stroke alpha, so the
            // fill and geometry set here stay fixed.
            val drawable = RoundedBackgroundDrawable(
                strokeWidth = strokeWidth,
                strokeColor = Color.WHITE,
                cornerRadius = cornerRadius,
            )
            // Two equal intervals for the dash pattern of the stroke.
            val sizes = floatArrayOf(
                3.0f.toFloatDimen(), 3.0f.toFloatDimen(),
            )
            drawable.setDashIntervals(sizes)
            dashedRectView.background = drawable
            // Keeps the frame matched to the watermark's bounds, but only while it is visible
            // during a pulse; for example, left 10 and right 210 give a width of 200.
            watermarkParent.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    if (dashedRectView.visibility == View.VISIBLE) {
                        val layoutParams = dashedRectView.layoutParams as ViewGroup.MarginLayoutParams
                        PositionStickHelper.getEffectSize(v)
                        layoutParams.width = right - left
                        layoutParams.height = bottom - top
                        dashedRectView.translationY = watermarkParent.translationY
                        dashedRectView.requestLayout()
                    }
                }
            })
        }
        // Only one pulse may run at a time; cancelling the old one also makes its listener hide
        // the frame before the new one is built.
        if (animator?.isRunning == true || animator?.isStarted == true) {
            animator?.cancel()
        }
        if (!WaterMarkIdGroups.isInAll(watermarkBaseId)) {
            Logger.debug(TAG, "水印不可编辑")
            return
        }
        // A watermark that has been detached from the drag layout gets no pulse, so the frame is
        // not shown over empty space.
        if (!dragLayout.children.contains(watermarkParent)) {
            Logger.debug(TAG, "水印被移除")
            return
        }
        // Captured once, and the update listener changes its stroke each frame; a background of
        // any other type is only invalidated.
        val background = dashedRectView.background
        // Five keyframes give two fade-in, fade-out cycles of the stroke alpha within the 2000 ms
        // duration.
        val pulseAnimator = ValueAnimator.ofInt(
            0, 255, 0, 255, 0
        )
        pulseAnimator.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Int
            if (background is RoundedBackgroundDrawable) {
                background.setStrokeColor(Color.argb(animatedValue, 255, 255, 255))
            }
            background?.invalidateSelf()
        }
        pulseAnimator.setDuration(2000)
        pulseAnimator.addListener(object : SimpleAnimatorListener() {
            // The frame is visible only between start and end or cancel, so a frame that was never
            // started never shows.
            override fun onAnimationStart(animation: Animator?) {
                dashedRectView.visibility = View.VISIBLE
                Logger.debug(TAG, "animation start, dashedRectView is visible")
            }

            override fun onAnimationEnd(animation: Animator?) {
                dashedRectView.visibility = View.GONE
                Logger.debug(TAG, "animation end, dashedRectView is gone")
            }

            override fun onAnimationCancel(animation: Animator?) {
                dashedRectView.visibility = View.GONE
                Logger.debug(TAG, "animation cancel, dashedRectView is gone")
            }
        })
        // Stored so the next call or ON_DESTROY can cancel it.
        animator = pulseAnimator
        // The scale is copied so the frame lines up with a scaled watermark, matching the effect
        // size used while dragging.
        dashedRectView.scaleY = watermarkParent.scaleY
        dashedRectView.scaleX = watermarkParent.scaleX
        animator?.start()
        Logger.debug(TAG, "start animation")
        // Logged each time a pulse actually starts, tagged with the watermark's baseID.
        ServiceLocator.getInstance(LogService::class.java).logEvent(
            "show_guide_line_watermark_edit", JsonHelper.JsonBuilder().put("baseID", watermarkBaseId).json
        )
    }

    /**
     * 创建引导条popup
     *
     * @param view 锚点控件
     * @param text 提示文字
     * @param vOrientation 1：锚点上方 2：锚点下方
     * @param hOrientation 0：居中 3：左对齐 4：右对齐
     * @param xOffset x轴偏移量
     * @param yOffset y轴偏移量
     */
    fun createGuidePopup(
        view: View,
        text: String,
        vOrientation: Int,
        hOrientation: Int,
        xOffset: Int,
        yOffset: Int,
        focusable: Boolean = false,
        centerArrow: Boolean = true,
        marginStart: Int = 0,
        onClose: Consumer<Boolean>? = null
    ): EasyPopup {
        val guideView = LayoutInflater.from(view.context).inflate(R.layout.layout_guide, null)
        // Any value other than 1 or 2 throws a Throwable, not an Exception, so handlers that catch
        // only Exception will not stop it.
        when (vOrientation) {
            // 锚点上方
            1 -> {
                val arrowView = guideView.findViewById<View>(R.id.view_guide_arrow)
                arrowView.background = TriangleDrawable(3, "#05b67e".toColorInt())
            }
            // 锚点下方
            2 -> {
                val arrowView = guideView.findViewById<View>(R.id.view_guide_arrow)
                arrowView.background = TriangleDrawable(0, "#05b67e".toColorInt())

                val llGuide = guideView.findViewById<LinearLayout>(R.id.ll_guide)
                val llGuideRoot = guideView.findViewById<LinearLayout>(R.id.ll_guide_root)
                // Moves ll_guide to be the last child of ll_guide_root, reversing its place among
                // the other children in the XML for the below-anchor layout; the root is looked up
                // again, but it is the same view.
                llGuideRoot.removeView(llGuide)
                guideView.findViewById<LinearLayout>(R.id.ll_guide_root).addView(llGuide)
            }
            else -> throw Throwable("yGravity error,not support gravity")
        }
        val tvContent = guideView.findViewById<TextView>(R.id.tv_guide_content)
        tvContent.text = text
        val popup = EasyPopup(view.context)
            .setContentView(guideView)
            .setBackgroundDimEnable(false)
            .setFocusable(focusable)
            .setOnViewListener(object : EasyPopup.ViewInitializer {
                override fun initViews(inflatedView: View, popup: EasyPopup) {
                    val arrowView = inflatedView.findViewById<View>(R.id.view_guide_arrow)
                    val arrowLayoutParams = arrowView.layoutParams as ViewGroup.MarginLayoutParams
                    // When the arrow is not centred, marginStart alone places it, and hOrientation
                    // is not checked here, so no Throwable is raised for it.
                    if (centerArrow) {
                        // For example, with a popup 300 wide, an anchor 100 wide and xOffset 20:
                        // case 0 gives 150, case 3 gives 30 and case 4 gives 230.
                        val arrowMarginStart = when (hOrientation) {
                            // 居中
                            0 -> (inflatedView.measuredWidth / 2f).toInt()
                            // 左对齐
                            3 -> view.measuredWidth / 2  - xOffset
                            // 右对齐
                            4 -> inflatedView.measuredWidth - view.measuredWidth / 2 - xOffset
                            else -> throw Throwable("xGravity error,not support gravity")
                        }
                        // Half the arrow's measured width is subtracted to centre the arrow on
                        // that x. With a 16-wide arrow and marginStart 0, case 3 ends at 22;
                        // measured widths are 0 before a measure pass.
                        arrowLayoutParams.marginStart =
                            arrowMarginStart - inflatedView.findViewById<View>(R.id.view_guide_arrow).measuredWidth / 2 + marginStart
                    } else {
                        arrowLayoutParams.marginStart = marginStart
                    }
                    val contentView = inflatedView.findViewById<LinearLayout>(R.id.ll_guide)
                    val roundedBackgroundDrawable = RoundedBackgroundDrawable(
                        fillColor = "#05b67e".toColorInt(),
                        cornerRadius = 5.0f.toFloatDimen()
                    )
                    contentView.background = roundedBackgroundDrawable
                    inflatedView.findViewById<ImageView>(R.id.iv_guide_close)
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                // Only the close button calls onClose, always with true, and it
                                // does so before dismissing; other ways of dismissing do not call
                                // it.
                                onClose?.accept(true)
                                popup.dismiss()
                                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                            }
                        })

                }
            })
        // Showing is deferred to the anchor's message queue, so apply and showAtAnchorView run
        // after the current layout work; the method returns before then.
        view.post(object : Runnable {
            override fun run() {
                popup.apply()
                popup.showAtAnchorView(
                    view,
                    vOrientation,
                    hOrientation,
                    // 居中时不做x轴偏移
                    if (hOrientation == 0) 0 else xOffset,
                    yOffset
                )
            }
        })
        // Returned unshown, so callers can keep it and dismiss it later, even before the posted
        // show runs.
        return popup
    }


    /**
     * A fixed variant of createGuidePopup: the arrow is always in the below-anchor layout, the
     * popup is focusable, arrow placement comes from DefaultPopupInitializer, and there is no
     * close callback.
     */
    fun createSimpleGuidePopup(
        view: View,
        text: String,
        xOffset: Int,
        yOffset: Int
    ): EasyPopup {
        val guideView = LayoutInflater.from(view.context).inflate(R.layout.layout_guide, null)

        val arrowView = guideView.findViewById<View>(R.id.view_guide_arrow)
        arrowView.background =
            TriangleDrawable(0, "#05b67e".toColorInt())

        val llGuide = guideView.findViewById<LinearLayout>(R.id.ll_guide)
        val llGuideRoot = guideView.findViewById<LinearLayout>(R.id.ll_guide_root)
        llGuideRoot.removeView(llGuide)
        guideView.findViewById<LinearLayout>(R.id.ll_guide_root).addView(llGuide)

        val tvContent = guideView.findViewById<TextView>(R.id.tv_guide_content)
        tvContent.text = text
        val popup = EasyPopup(view.context)
            .setContentView(guideView)
            .setBackgroundDimEnable(false)
            .setFocusable(true)
            .setOnViewListener(DefaultPopupInitializer)
        // As in createGuidePopup, showing waits for the anchor's queue; here it is shown as a
        // drop-down under the anchor with the given offsets and NO_GRAVITY.
        view.post {
            popup.apply()
            try {
                PopupWindowCompat.showAsDropDown(popup.popupWindow, view, xOffset, yOffset, Gravity.NO_GRAVITY)
            }catch (e:Throwable){

            }
        }
        return popup
    }

    /**
     * Stateless, so this single instance serves every simple popup.
     */
    private object DefaultPopupInitializer: EasyPopup.ViewInitializer {
        override fun initViews(view: View, popup: EasyPopup) {
            val arrowView = view.findViewById<View>(R.id.view_guide_arrow)
            val arrowLayoutParams = arrowView.layoutParams as ViewGroup.MarginLayoutParams
            // The arrow centre sits a fixed dpToPx(24) from the start edge; if that returns 48 and
            // the arrow measures 16, the margin is 40.
            val arrowMarginStart = UiUtils.dpToPx(24.0f).toInt()
            arrowLayoutParams.marginStart =arrowMarginStart - view.findViewById<View>(R.id.view_guide_arrow).measuredWidth / 2
            val contentView = view.findViewById<LinearLayout>(R.id.ll_guide)
            val roundedBackgroundDrawable = RoundedBackgroundDrawable(
                fillColor = "#05b67e".toColorInt(),
                cornerRadius = 5.0f.toFloatDimen()
            )
            contentView.background = roundedBackgroundDrawable
            val ivClose = view.findViewById<ImageView>(R.id.iv_guide_close)
            // This close button dismisses and records the click for analytics, but there is no
            // caller callback on this path.
            ivClose.setOnClickListener { v ->
                popup.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }

    }
}
