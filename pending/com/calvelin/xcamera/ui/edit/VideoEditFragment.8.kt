package com.calvelin.xcamera.ui.edit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.R
import com.calvelin.xcamera.binding.CameraEditBaseBinding
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment2
import com.calvelin.xcamera.camera.picture.JpegExtension
import com.calvelin.xcamera.data.model.bean.PositionMgr
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.dragablewmview.DragListener
import com.calvelin.xcamera.ui.editTextTab.EditTextTabActivity
import com.calvelin.xcamera.ui.editTextTab.TabBitmapRenderer
import com.calvelin.xcamera.ui.editTextTab.TabItem
import com.calvelin.xcamera.ui.editTextTab.TabSelectListener
import com.calvelin.xcamera.ui.watermark.WatermarkHelper
import com.calvelin.xcamera.ui.widget.sticker.DrawableSticker
import com.calvelin.xcamera.util.FontManager
import com.calvelin.xcamerasdk.model.watermark.WaterMark
import xhey.com.common.utils.CommonUtils

class VideoEditFragment : BaseFragment2<CameraEditBaseBinding, EditFragmentViewModel>(), DragListener {

    private var picWidthOnScreen = 0

    private var picHeightOnScreen = 0

    private var scaleRatio = 0f

    private var density = 0f

    private var jpegExtension: JpegExtension? = null

    private var watermarkBitmap: Bitmap? = null

    private val logTag: String = javaClass.simpleName

    private lateinit var editorTabBean: TabItem

    /**
     * Returns null when watermarks are off or no bitmap could be built. Otherwise the result is
     * scaled to the picture's shorter on-screen side and anchored at the bottom-right.
     */
    private fun createDefaultWatermark(): WaterMark? {
        Logger.instance.logInfo(logTag, "createDefWmIfNeeded ...")
        if (!PrefsStore.isUseWaterMark()) {
            return null
        }
        var wmBitmap: Bitmap? = null
        if (PrefsStore.isUseAppDefaultWaterMark()) {
            val wmId = jpegExtension?.exifInfoUserComment?.data?.watermarkBaseID

            // An empty base ID and "10000" take the same path. Only then do the capture time and
            // timeType decide between the real-time and default artwork.
            if (wmId.isNullOrEmpty() || wmId == "10000") {
                val takePictureTime = jpegExtension?.exifInfoUserComment?.data?.baseInfo?.time
                if (takePictureTime.isNullOrEmpty().not() && jpegExtension?.exifInfoUserComment?.data?.baseInfo?.timeType == "1") {
                    if (TextUtils.equals(PrefsStore.getWaterMarkId(), "10000") || TextUtils.isEmpty(PrefsStore.getWaterMarkId())) {
                        wmBitmap = BitmapFactory.decodeResource(context!!.resources, R.drawable.watermark_default)
                    } else {
                        wmBitmap = if (WatermarkHelper.isRealTimeWatermarkShown()) {
                            BitmapFactory.decodeResource(context!!.resources, R.drawable.watermark_real_time)
                        } else {
                            BitmapFactory.decodeResource(context!!.resources, R.drawable.watermark_default)
                        }
                    }
                } else {
                    wmBitmap = BitmapFactory.decodeResource(context!!.resources, R.drawable.watermark_default)
                }
            } else {
                wmBitmap = if (WatermarkHelper.isRealTimeWatermarkShown() && jpegExtension?.exifInfoUserComment?.data?.baseInfo?.timeType == "1") {
                    BitmapFactory.decodeResource(context!!.resources, R.drawable.watermark_real_time)
                } else {
                    BitmapFactory.decodeResource(context!!.resources, R.drawable.watermark_default)
                }
            }
        }
        // A name watermark replaces whatever bitmap the app-default branch chose.
        if (PrefsStore.isUseYouNameWaterMark() && context != null) {
            if (context!!.resources != null) {
                val useYouName = PrefsStore.getUseYouName()
                wmBitmap = createBitmapFromText(useYouName)
            }
        }

        if (wmBitmap == null) {
            return null
        }
        val matrix = Matrix()
        // The scale is minSide / screen width. For example, a 300 px bitmap with minSide 720 on a
        // 1080 px screen becomes 200 px wide.
        val minSide = if (picWidthOnScreen > picHeightOnScreen) picHeightOnScreen else picWidthOnScreen
        val original_w = wmBitmap!!.getWidth().toFloat() * minSide / CommonUtils.DeviceInfoUtil.getScreenWidth(activity)
        val original_h = wmBitmap!!.getHeight().toFloat() * minSide / CommonUtils.DeviceInfoUtil.getScreenWidth(activity)
        val scale_x = original_w / wmBitmap!!.getWidth()
        val scale_y = original_h / wmBitmap!!.getHeight()
        matrix.setScale(scale_x, scale_y)
        wmBitmap = Bitmap.createBitmap(wmBitmap!!, 0, 0, wmBitmap!!.getWidth(), wmBitmap!!.getHeight(), matrix, false)
        val wombak = WaterMark()
        wombak.setWaterMarkBmp(wmBitmap)
        // Size is stored relative to the picture, doubled. A 200 px bitmap on a 720 px wide
        // picture gives w ≈ 0.556.
        wombak.setW(wmBitmap!!.getWidth().toFloat() / picWidthOnScreen * 2.0f)
        wombak.setH(wmBitmap!!.getHeight().toFloat() / picHeightOnScreen * 2.0f)
        // x = 1 - w makes x + w reach exactly 1.0, and likewise for y and h, so the mark touches
        // the right and bottom edges.
        wombak.setX(1.0f - wombak.getW())
        wombak.setY(1.0f - wombak.getH())
        return wombak
    }


    /**
     * The result is in dp and always lies in [-310, 0]. When the watermark has not been moved, a
     * fully clamped -310 is softened to -214.
     */
    fun computeAnimDistance(): Int {
        Logger.instance.logInfo(logTag, "animDistance ...")
        val baseLine = picHeightOnScreen
        // animBaseOffset lives in the companion object, so this value is shared by every instance
        // of this fragment.
        val offset = baseLine - getDataBinding(this).watermarkLayout.bottom + animBaseOffset
        // Clamped to [-310, 0]
        animOffset = CommonUtils.DensityUtil.pxToDp(context, offset) - 310
        if (animOffset > 0) {
            animOffset = 0
        } else if (animOffset < -310) {
            animOffset = -310
        }

        if (!PositionMgr.lastPosInfo.moved) {
            if (animOffset == -310) {
                animOffset = -214
            } else if (animOffset == 310) {
                animOffset = 214
            }
        }
        return animOffset
    }

    private fun createBitmapFromText(text: String): Bitmap {
        Logger.instance.logInfo(logTag, "createBitmapFromLayoutWithText ...")
        val factory = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = RelativeLayout(context)
        // The third argument attaches the inflated view to layout, so measuring and drawing layout
        // includes the text.
        val view = factory.inflate(R.layout.you_name_water_mark, layout, true)

        val tvYouName = view.findViewById<View>(R.id.tv_you_name) as AppCompatTextView

        tvYouName.text = text
        tvYouName.setTypeface(FontManager.getHyQiHeiTypeface())
        // Empty text hides the label, so the bitmap may shrink to the container's own size.
        // Bitmap.createBitmap throws if that size is zero.
        if (TextUtils.isEmpty(text)) {
            tvYouName.visibility = View.GONE
        }
        layout.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // UNSPECIFIED lets the layout take its natural wrap-content size. measure and layout must
        // both run before draw, or the measured size is zero and nothing is positioned.
        layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        layout.layout(0, 0, layout.measuredWidth, layout.measuredHeight)

        val bitmap = Bitmap.createBitmap(layout.measuredWidth, layout.measuredHeight, Bitmap.Config.ARGB_8888)

        val c = Canvas(bitmap)
        layout.draw(c)
        return bitmap
    }


    fun openEditTextTab() {
        Logger.instance.logInfo(logTag, "open EditTextTabActivity")
        // The header stays hidden while the editor is open. Every onSelect call shows it again.
        getDataBinding(this).headerLayout.visibility = View.INVISIBLE


        val activity: Context? = getActivity()
        EditTextTabActivity.openEditorTab(activity, object : TabSelectListener {
            override fun onSelect(label: String?, item: TabItem?) {
                getDataBinding(this@VideoEditFragment).headerLayout.visibility = View.VISIBLE

                if (item != null && item.id == 100005) {
                    getDataBinding(this@VideoEditFragment).stickerView.setShowRirhtTopIcon(false)
                } else {
                    getDataBinding(this@VideoEditFragment).stickerView.setShowRirhtTopIcon(true)
                }

                val currentSticker = getDataBinding(this@VideoEditFragment).stickerView.getCurrentSticker()
                if (currentSticker != null) {

                    // With a selected sticker, an empty label deletes it and a non-empty one
                    // replaces it in place with a freshly rendered text sticker.
                    if (TextUtils.isEmpty(label)) {
                        getDataBinding(this@VideoEditFragment).stickerView.stopEditing()
                        getDataBinding(this@VideoEditFragment).stickerView.removeSticker(getDataBinding(this@VideoEditFragment).stickerView.getCurrentSticker())

                    } else {
                        getDataBinding(this@VideoEditFragment).stickerView.stopEditing()

                        val icon = BitmapDrawable(resources, TabBitmapRenderer.render(label, item, context, getTextStyleHolder(this@VideoEditFragment)))

                        val sticker = icon.let { DrawableSticker(it) }
                        sticker.setTabItem(item)
                        getDataBinding(this@VideoEditFragment).stickerView.replaceSticker(sticker)
                        sticker.setTextSticker(true)
                    }

                } else {

                    // With no selected sticker, an empty label only ends editing, and a non-empty
                    // one adds a new sticker.
                    if (TextUtils.isEmpty(label)) {
                        getDataBinding(this@VideoEditFragment).stickerView.stopEditing()

                    } else {
                        // The callback can arrive after the fragment has left its host. Bail out
                        // before touching resources or the binding.
                        if (this@VideoEditFragment.isDetached == true) {
                            return
                        }
                        try {
                            getDataBinding(this@VideoEditFragment).stickerView.stopEditing()
                            val icon = BitmapDrawable(resources, TabBitmapRenderer.render(label, item, context, getTextStyleHolder(this@VideoEditFragment)))

                            val sticker = icon.let { DrawableSticker(it) }
                            sticker.setTabItem(item)
                            getDataBinding(this@VideoEditFragment).stickerView.addSticker(sticker)
                            sticker.setTextSticker(true)

                        } catch (e: Exception) {
                        }

                    }

                }
            }

        }, editorTabBean.label, editorTabBean.id, editorTabBean.isBold, editorTabBean.type)
    }

    /**
     * Maps a heading to one of eight 45° sectors. North covers values above 337.5 or below 22.5,
     * so negative values and values past 360 also map to north. Exact sector boundaries such as
     * 67.5 match no branch and return an empty string.
     */
    private fun getDirectionByDegree(degree: Float): String {
        Logger.instance.logInfo(logTag, "getDirectionStrByDegree degree $degree")
        var dir: String

        dir = if (degree > 22.5f && degree < 67.5f) {
            "东北"

        } else if (degree > 67.5f && degree < 112.5f) {
            "东"

        } else if (degree > 112.5f && degree < 157.5f) {
            "东南"

        } else if (degree > 157.5 && degree < 202.5) {
            "南"
        } else if (degree > 202.5 && degree < 247.5) {
            "西南"

        } else if (degree > 247.5 && degree < 292.5) {
            "西"

        } else if (degree > 292.5 && degree < 337.5) {
            "西北"

        } else if (degree > 337.5 || degree < 22.5) {
            "北"

        } else {
            ""

        }
        return dir
    }

    companion object {
        private var animOffset: Int = 0

        private var animBaseOffset: Int = 0
    }
}
