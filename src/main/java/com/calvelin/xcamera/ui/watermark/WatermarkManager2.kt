package com.calvelin.xcamera.ui.watermark

import android.graphics.Color
import android.view.View
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.widget.RotateLayout
import com.calvelin.xcamerasdk.model.watermark.WaterMark
import kotlin.math.roundToInt

/**
 * The current watermark and the rules the newer preview and search screens ask about it: which
 * base ids are drawn by the builder views, which names carry the anti-theft layer, and the marks
 * cut out of the views drawn outside the watermark.
 */
object WatermarkManager2 {

    /**
     * Base ids whose watermark is built in code (custom text "10", project "20") rather than
     * inflated from a layout.
     */
    private val builderBaseIds = setOf("10", "20")

    /**
     * Watermark names that show the anti-theft text layer over the photo.
     */
    private val antiTheftNames = setOf("water_mark_des_46", "water_mark_des_55")

    @JvmStatic
    fun getCurrentWatermark(): WatermarkContent? = WatermarkHelper.getCurrentWatermark()

    fun currentContent(): WatermarkContent? = WatermarkHelper.getCurrentWatermark()

    @JvmStatic
    fun switchWatermark(name: String?, id: String, groupId: String, fromRecent: Boolean) {
        WatermarkHelper.saveWatermarkChoice(name, id, groupId, fromRecent)
    }

    @JvmStatic
    fun isGroupWatermark(content: WatermarkContent?): Boolean = !content?.groupId.isNullOrEmpty()

    fun isGroupContent(content: WatermarkContent?): Boolean = isGroupWatermark(content)

    /**
     * The copy stored on the device, or null when there is none.
     */
    fun getLocalWatermark(id: String?): WatermarkContent? =
        if (id.isNullOrEmpty()) null else WatermarkDataProcessor.getInstance().readWatermark(id)

    /**
     * Whether the watermark differs from the built-in template of its base id; one without a
     * template counts as unmodified.
     */
    fun isModified(content: WatermarkContent?): Boolean {
        content ?: return false
        val template = WatermarkDataProcessor.sTemplateWatermarkDatas[content.base_id] ?: return false
        return template != content
    }

    /**
     * The base id decides which item a search keyword fills in: "10" the custom text, "20" the
     * project name.
     */
    fun getAutoFillType(content: WatermarkContent?): String = content?.base_id ?: ""

    /**
     * Black at the theme's alpha: "0.5" gives 0x80000000. A value that is no number counts as 0.5.
     */
    fun alphaToColor(alpha: String?): Int {
        val fraction = (alpha?.toFloatOrNull() ?: 0.5f).coerceIn(0f, 1f)
        return Color.argb((fraction * 255).roundToInt(), 0, 0, 0)
    }

    /**
     * The theme's size scale, 1 when the content has none.
     */
    fun getWatermarkScale(content: WatermarkContent?): Float =
        content?.theme?.sizeScale?.toFloatOrNull() ?: 1f

    fun isBuilderWatermark(baseId: String?): Boolean = baseId in builderBaseIds

    fun isFixedBaseId(baseId: String?): Boolean = isBuilderWatermark(baseId)

    fun isFixedContent(content: WatermarkContent?): Boolean = isFixedBaseId(content?.base_id)

    fun supportsAntiTheft(watermarkName: String?): Boolean = watermarkName in antiTheftNames

    fun createOutLogoMark(root: View, rl: RotateLayout, isBucketMask: Boolean): WaterMark? =
        WatermarkHelper.createLogoOutWaterMark(root, rl, isBucketMask)

    /**
     * The QR code cut out of its container, tagged so the drawers draw it apart from the
     * watermark.
     */
    fun createQrCodeMark(tag: String, root: View, rl: RotateLayout, isPreviewPhoto: Boolean): WaterMark? =
        WatermarkHelper.createWaterMarkForType(WaterMarkUtil.FLAG_QRCODE, root, rl, isPreviewPhoto)?.apply { setTag(tag) }

    /**
     * The timer cut out of its container like the watermark itself, tagged apart.
     */
    fun createTimerMark(tag: String, root: View, rl: RotateLayout, isPreviewPhoto: Boolean): WaterMark? =
        WatermarkHelper.createWaterMarkForSelection(WaterMarkUtil.FLAG_WATERMARK, root, rl, isPreviewPhoto)?.apply { setTag(tag) }
}
