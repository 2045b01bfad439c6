/*
 * Bottom sheet that previews one watermark picked from search results and lets the user apply it.
 * onViewCreated reads the watermark content, preview URL, keyword and name from the arguments. It
 * then shows either a bitmap rendered by WaterMarkShareManager for primary ids or a downloaded
 * preview, sized to fit a 203dp width. onStart sizes the sheet to 80% of the screen height, opens
 * it expanded and records each sheet state change. onResultListener receives 0 when the watermark
 * is applied and 1 when the dialog is cancelled while not hidden; the back button only dismisses.
 */
package com.calvelin.xcamera.ui.watermark.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.luck.picture.lib.bitmap.BitmapUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.AppContext
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.ui.share.WaterMarkShareManager
import com.calvelin.xcamera.ui.watermark.WaterMarkIdGroups
import com.calvelin.xcamera.ui.watermark.WatermarkHelper
import com.calvelin.xcamera.ui.watermark.tabs.WatermarkTabs
import com.calvelin.xcamera.util.getRealSize
import xhey.com.common.utils.CommonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * description ：搜索结果水印预览 [BottomSheetDialogFragment]
 */
class WatermarkPreviewDialog: BottomSheetDialogFragment() {
    /**
     * Null until onViewCreated fills it from the arguments, so tracking before then sends empty
     * ids.
     */
    var watermarkContent: WatermarkContent? = null; private set
    /**
     * Set to 15dp in onViewCreated, then used as padding around a downloaded preview and added to
     * both sides of its resized frame.
     */
    var paddingPx = 0; private set
    var onResultListener: (Int) -> Unit = {}
    /**
     * Sent with every tracking event so actions can be tied to the search term.
     */
    private var keyword = ""
    /**
     * Starts at -1, meaning no state has been reported yet. After that it holds the last state
     * given by the BottomSheetBehavior callback.
     */
    private var sheetState = -1

    override fun onStart() {
        super.onStart()
        val bottomSheetDialog= this.dialog as BottomSheetDialog
        // The cancel listener runs for cancel events only, not for the dismiss() calls below. A
        // cancel is tracked as "mantle" and reported as result 1 unless the last recorded sheet
        // state is hidden.
        bottomSheetDialog.setOnCancelListener {
            if (sheetState != BottomSheetBehavior.STATE_HIDDEN) {
                trackAction("mantle")
                onResultListener.invoke(1)
            }
        }
        val parent = bottomSheetDialog
            .findViewById<FrameLayout>(R.id.design_bottom_sheet)
        // 去除默认背景色
        parent!!.setBackgroundResource(android.R.color.transparent)
        // 内容适应布局高度的同时上下两端空出指定的距离
        val layoutParams = parent.layoutParams as CoordinatorLayout.LayoutParams
        // The height is 80% of the real screen height; for example, a 2400px screen gives 1920px.
        layoutParams.height =
            (getRealSize(bottomSheetDialog.window!!.windowManager).y * 0.8).toInt()
        parent.layoutParams = layoutParams
        // 设置偏移量后，打开生效
        val behavior = BottomSheetBehavior.from(parent)
        behavior.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                sheetState = newState
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
        // The peek height equals the sheet height, so a collapsed sheet still shows its full
        // content.
        behavior.peekHeight = (getRealSize(bottomSheetDialog.window!!.windowManager).y * 0.8).toInt()
        // 默认展开
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ViewUtils.inflate(context, container, R.layout.fragment_search_wm_preview)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        watermarkContent = this.arguments?.get("watermarkContent") as WatermarkContent
        val previewUrl = this.arguments?.getString("previewUrl")
        keyword = this.arguments?.getString("keyword") ?: ""
        val watermarkName = this.arguments?.getString("watermarkName") ?: ""

        val wmNameView = view.findViewById<AppCompatTextView>(R.id.atvWMName)
        wmNameView.text = watermarkName

        paddingPx = UiUtils.dpToPx(15f)

        // Primary ids are rendered locally with no padding, and the bitmap arrives through a
        // callback.
        if (watermarkContent?.base_id in WaterMarkIdGroups.getPrimaryIds()) {
            view.findViewById<AppCompatImageView>(R.id.aivWaterMarkHolder).setPadding(0, 0, 0, 0)
            WaterMarkShareManager.getInstance().getWaterMarkBitmap(activity, watermarkContent) { bitmap ->
                view.findViewById<AppCompatImageView>(R.id.aivWaterMarkHolder).setImageBitmap(bitmap)
                BitmapUtils.showBitmapInView(view.findViewById<AppCompatImageView>(R.id.aivWaterMarkHolder), bitmap, 312f, 416f)
            }
        } else {
            // With no URL and a non-primary id, the image view stays empty.
            if (previewUrl != null) {
                val maxWidth = CommonUtils.DensityUtil.dpToPx(context, 203f)
                // The download runs on the IO dispatcher because get() blocks. A failure is logged
                // and yields null, which ends the coroutine without touching the view.
                lifecycleScope.launch {
                    val bitmap = withContext(Dispatchers.IO) {
                        try {
                            // SIZE_ORIGINAL with dontTransform loads the image at its full size
                            // without scaling.
                            Glide.with(AppContext.context).asBitmap().load(previewUrl).dontTransform().submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
                        } catch (e: Exception) {
                            Logger.i("SEARCH_WM", "preview load failed: ${e.message}")
                            null
                        }
                    } ?: return@launch
                    Logger.i("SEARCH_WM", "${bitmap.width}, ${bitmap.height}, ${maxWidth}")
                    // Only images wider than maxWidth get a new frame, with the height keeping the
                    // aspect ratio. For example, at 3x density maxWidth is 609 and the padding is
                    // 45, so a 1200x600 bitmap (ratio 2) gets a frame of 699 by 394.
                    if (bitmap.width > maxWidth) {
                        val ratioWidthHeight = bitmap.width.toFloat() / bitmap.height
                        Logger.i("SEARCH_WM", "${bitmap.width}, ${bitmap.height}, $ratioWidthHeight")
                        val aivWaterMark = view.findViewById<AppCompatImageView>(R.id.aivWaterMarkHolder)
                        aivWaterMark.layoutParams.width = maxWidth + paddingPx * 2
                        aivWaterMark.layoutParams.height = (maxWidth / ratioWidthHeight).toInt() + paddingPx * 2
                    }
                    // Padding is applied whether or not the frame was resized.
                    view.findViewById<AppCompatImageView>(R.id.aivWaterMarkHolder).setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
                    view.findViewById<AppCompatImageView>(R.id.aivWaterMarkHolder).setImageBitmap(bitmap)
                }
            }
        }

        // The watermark is applied before the listener gets 0, so the listener can rely on the new
        // content being set.
        view.findViewById<AppCompatTextView>(R.id.atvImmediateUse).setOnClickListener {
            trackAction("useNow")
            WatermarkHelper.applyWatermarkContent(watermarkContent, false)
            onResultListener.invoke(0)
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        view.findViewById<AppCompatImageView>(R.id.aivWMPreviewBack).setOnClickListener {
            trackAction("back")
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * A missing content object becomes empty base and content ids.
     */
    private fun trackAction(actionName: String) {
        WatermarkTabs.trackSearchToUse(actionName, watermarkContent?.base_id ?: "", watermarkContent?.id ?: "", keyword)
    }

    /**
     * Left empty, so any style or theme passed here is ignored and the default bottom sheet style
     * is kept.
     */
    override fun setStyle(style: Int, theme: Int) {
    }
}
