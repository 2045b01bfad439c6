/*
 * Draws a rounded gradient backdrop behind a watermark layout's children, then repaints the header
 * and each configured item row with its own gradient and corners. bindData supplies the item map,
 * theme color and title flag. dispatchDraw uses them on every frame before the children draw, so
 * all gradients sit beneath the text. The header and item passes use SRC compositing inside an
 * offscreen layer, so each replaces the backdrop pixels it covers instead of blending with them,
 * and the header and body positions are recorded in public fields while drawing.
 */
package com.calvelin.xcamera.ui.watermark

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.camera.CameraConfig
import com.calvelin.xcamera.ui.camera.GuideLayoutConfig
import com.calvelin.xcamera.util.CaptureState
import xhey.com.common.utils.CommonUtils.DensityUtil
class ProjectConstraintLayout : ConstraintLayout {

    /**
     * headerY, headerHeight, bodyY and bodyHeight are rewritten on each draw from the headerLl and
     * rootCl views and stay zero until the first draw.
     */
    var headerY = 0f
    var headerHeight = 0
    var bodyY = 0f
    var bodyHeight = 0
    /**
     * ARGB hex string for Color.parseColor; when empty, built-in defaults are used and the item
     * pass is skipped.
     */
    var themeColor: String = ""
    var titleExist = true
    private var bgPaint: Paint
    private var clipPaint: Paint
    /**
     * Keys select item rows in drawOverlay; values supply each row's light mode and corner style.
     */
    var map: HashMap<Int, GuideLayoutConfig> = HashMap()

    constructor(context: Context) : super(context) {
        bgPaint = Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
        }
        clipPaint = Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
        }
        initPaints()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        bgPaint = Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
        }
        clipPaint = Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
        }
        initPaints()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        bgPaint = Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
        }
        clipPaint = Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
        }
        initPaints()
    }

    /**
     * Gives both paints fresh anti-aliased fill instances; clipPaint's xfermode is set per draw in
     * drawOverlay.
     */
    private fun initPaints() {
        bgPaint = Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
        }
        clipPaint = Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
        }
    }

    /**
     * A null map keeps the previously bound map, while themeColor and titleExist are overwritten.
     * Nothing here requests a redraw, so the values take effect on the next draw.
     */
    fun bindData(
        map: HashMap<Int, GuideLayoutConfig>?,
        themeColor: String,
        titleExist: Boolean
    ) {
        if (map != null) {
            this@ProjectConstraintLayout.map = map
        }
        this@ProjectConstraintLayout.themeColor = themeColor
        this@ProjectConstraintLayout.titleExist = titleExist
    }


    /**
     * Painting the overlay before super.dispatchDraw keeps every gradient underneath the child
     * views.
     */
    public override fun dispatchDraw(canvas: Canvas?) {
        drawOverlay(canvas)
        super.dispatchDraw(canvas)
    }

    private fun drawOverlay(canvas: Canvas?) {
        // The layer spans the whole view, so the SRC draws below overwrite only this layer's
        // pixels and not what was already drawn behind the view.
        val layerId = canvas?.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        val radius = DensityUtil.dpToPx(context, 8f).toFloat()

        val bgBitmap = Bitmap.createBitmap(
            width,
            height,
            Bitmap.Config.ARGB_8888
        )
        val bgCanvas = Canvas(bgBitmap)
        val bg = GradientDrawable()
        // Backdrop colors depend only on CaptureState.userCommentText, never on themeColor.
        bg.colors = getGradientColors(true)
        bg.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        // GradientDrawable reads cornerRadii as x/y pairs for top-left, top-right, bottom-right
        // and bottom-left, so eight equal values round all four corners.
        bg.cornerRadii =
            floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
        bg.setBounds(0, 0, width, height)
        bg.draw(bgCanvas)

        // bgPaint has no xfermode, so the backdrop composites normally onto the empty layer.
        canvas?.drawBitmap(bgBitmap, 0F, 0F, bgPaint)

        clipPaint.xfermode =
            PorterDuffXfermode(PorterDuff.Mode.SRC) //多次绘制之间的覆盖 Mode.SRC:相交部分复制新绘制的 Mode.DST_OUT:相交部分剪切

        val header = findViewById<RelativeLayout>(R.id.headerLl)
        headerY = header.y
        headerHeight = header.measuredHeight
        // An unmeasured header with height 0 is skipped, since Bitmap.createBitmap rejects zero
        // dimensions.
        if (header.measuredHeight > 0) {
            val headerBitmap = Bitmap.createBitmap(
                header.measuredWidth,
                header.measuredHeight,
                Bitmap.Config.ARGB_8888
            )
            val headerCanvas = Canvas(headerBitmap)

            // When the map has entries, only the top two corners of the header are rounded.
            val headerCorner = if (map.isEmpty()) {
                // 顶部为唯一的view
                floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
            } else {
                floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
            }
            val headerBg = GradientDrawable()
            // Without a title, both header colors are 0 (fully transparent), and SRC mode then
            // clears the backdrop across the header's area.
            headerBg.colors = if (titleExist) {
                getGradientColors(false)
            } else {
                intArrayOf(0, 0)
            }
            headerBg.orientation = GradientDrawable.Orientation.LEFT_RIGHT
            headerBg.cornerRadii = headerCorner
            headerBg.setBounds(0, 0, header.measuredWidth, header.measuredHeight)
            headerBg.draw(headerCanvas)
            // The header bitmap is placed at the layout's origin, not at header.y.
            canvas?.drawBitmap(headerBitmap, 0F, 0F, clipPaint)
        }

        val root = findViewById<ConstraintLayout>(R.id.rootCl)
        bodyY = root.y
        bodyHeight = root.measuredHeight
        // Rows draw only with at least one entry and a non-empty theme; otherwise just the
        // backdrop and header appear.
        if (map.isNotEmpty() && themeColor.isNotEmpty()) {
            map.forEach { entry ->
                val view = when (entry.key) {
                    410 -> findViewById<LinearLayout>(R.id.identifier)
                    400 -> findViewById<LinearLayout>(R.id.number)
                    14 -> findViewById<LinearLayout>(R.id.areaLl)
                    15 -> findViewById<LinearLayout>(R.id.contentLl)
                    16 -> findViewById<LinearLayout>(R.id.inChargeLl)
                    17 -> findViewById<LinearLayout>(R.id.monitorLl)
                    1 -> findViewById<LinearLayout>(R.id.shotTimeLl)
                    4 -> findViewById<LinearLayout>(R.id.weatherLl)
                    2 -> findViewById<LinearLayout>(R.id.locationLl)
                    5 -> findViewById<LinearLayout>(R.id.altitudeLl)
                    6 -> findViewById<LinearLayout>(R.id.azimuthLl)
                    7 -> findViewById<LinearLayout>(R.id.speedLl)
                    -3 -> findViewById<LinearLayout>(R.id.latLl)
                    3 -> findViewById<LinearLayout>(R.id.lngLl)
                    12 -> findViewById<LinearLayout>(R.id.remarkLl)
                    18 -> findViewById<LinearLayout>(R.id.projectCompanyLl)
                    19 -> findViewById<LinearLayout>(R.id.monitorCompanyLl)
                    20 -> findViewById<LinearLayout>(R.id.constructCompanyLl)
                    21 -> findViewById<LinearLayout>(R.id.designCompanyLl)
                    22 -> findViewById<LinearLayout>(R.id.surveyCompanyLl)
                    else -> null
                }

                // Rows that are unmeasured or have a null config are skipped, which also avoids
                // zero-sized bitmaps.
                if (view != null && entry.value != null && view.measuredHeight > 0) {
                    val gradientDrawable = GradientDrawable()
                    gradientDrawable.colors = getItemColors(entry.value)
                    gradientDrawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                    gradientDrawable.cornerRadii = getCornerRadii(entry.key, entry.value)
                    val itemBitmap = Bitmap.createBitmap(
                        view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888
                    )
                    val itemCanvas = Canvas(itemBitmap)
                    gradientDrawable.setBounds(0, 0, view.measuredWidth, view.measuredHeight)
                    gradientDrawable.draw(itemCanvas)
                    // Slogan-mode keys are offset from the bottom of rootCl, the rest from the
                    // bottom of the header; for example, headerY 0, headerHeight 40 and view.y 12
                    // give top 52.
                    val top =
                        if (CameraConfig.sloganModeKeys.contains(entry.key.toString())) {
                            bodyY + bodyHeight + view.y
                        } else {
                            headerY + headerHeight + view.y
                        }
                    canvas?.drawBitmap(itemBitmap, view.x, top, clipPaint)
                }
            }
        }
        // Clearing the xfermode stops later uses of clipPaint from inheriting SRC; restoring the
        // layer composites the finished overlay onto the view's canvas.
        clipPaint.xfermode = null
        if (layerId != null) {
            canvas?.restoreToCount(layerId)
        }

    }

    /**
     * With bgMode true, the fixed backdrop pair is chosen by userCommentText alone. With bgMode
     * false, the header pair is built from themeColor: its "#80" alpha prefix becomes "#E5" for
     * the start color when userCommentText is "1.0", and "#1A" for the end color. A theme without
     * that prefix is used unchanged, and Color.parseColor throws on a malformed theme string.
     */
    private fun getGradientColors(bgMode: Boolean): IntArray {
        var startColor = Color.parseColor("#800060FF")
        var endColor = Color.parseColor("#1A0060FF".replace("#80", "#1A"))
        if (!TextUtils.isEmpty(themeColor)) {
            startColor =
                if (!bgMode && CaptureState.userCommentText == "1.0") {
                    Color.parseColor(themeColor.replace("#80", "#E5"))
                } else {
                    Color.parseColor(themeColor)
                }
            endColor = Color.parseColor(themeColor.replace("#80", "#1A"))
        }
        if (bgMode) {
            return when (CaptureState.userCommentText) {
                "0.5" -> {
                    intArrayOf(Color.parseColor("#80EDEDED"), Color.parseColor("#80EDEDED"))
                }
                "0.1" -> {
                    intArrayOf(Color.parseColor("#00000000"), Color.parseColor("#00000000"))
                }
                else -> {
                    intArrayOf(Color.parseColor("#CCFFFFFF"), Color.parseColor("#CCFFFFFF"))
                }
            }
        } else {
            // Only "0.1" gives a two-tone header gradient; every other value uses a flat start
            // color.
            return when (CaptureState.userCommentText) {
                "0.5" -> {
                    intArrayOf(startColor, startColor)
                }
                "0.1" -> {
                    intArrayOf(startColor, endColor)
                }
                else -> {
                    intArrayOf(startColor, startColor)
                }
            }
        }
    }

    /**
     * Colors follow config.lightMode.id: ids 3 and 6 run from the theme start to its "#1A" end,
     * ids 5 and 9 use a flat theme start (id 9 with alpha swapped to E5), and the other listed ids
     * use fixed colors. An unknown id yields two zero ints, which are transparent.
     */
    private fun getItemColors(config: GuideLayoutConfig): IntArray {
        var startColor = Color.parseColor("#800060FF")
        var endColor = Color.parseColor("#1A0060FF".replace("#80", "#1A"))
        if (!TextUtils.isEmpty(themeColor)) {
            startColor = if (config.lightMode.id == 9) {
                Color.parseColor(themeColor.replace("#80", "#E5"))
            } else {
                Color.parseColor(themeColor)
            }
            endColor = Color.parseColor(themeColor.replace("#80", "#1A"))
        }
        return when (config.lightMode.id) {
            0 -> intArrayOf(Color.parseColor("#00000000"), Color.parseColor("#00000000"))
            1 -> intArrayOf(Color.parseColor("#CCFFDC00"), Color.parseColor("#CCFFDC00"))
            2, 10 -> intArrayOf(Color.parseColor("#FFDC00"), Color.parseColor("#FFDC00"))
            3 -> intArrayOf(startColor, endColor)
            4 -> intArrayOf(Color.parseColor("#80EDEDED"), Color.parseColor("#80EDEDED"))
            5, 9 -> intArrayOf(startColor, startColor)
            6 -> intArrayOf(startColor, endColor)
            7 -> intArrayOf(Color.parseColor("#00000000"), Color.parseColor("#00000000"))
            8 -> intArrayOf(Color.parseColor("#CCFFFFFF"), Color.parseColor("#CCFFFFFF"))
            else -> IntArray(2)
        }
    }

    /**
     * Corners follow config.corner.id: 0 gives none, 1 the top corners, 2 the bottom corners and 3
     * all four. Key -3 differs, getting no rounding for 2 and only the top for 3. Any other id
     * gives square corners.
     */
    private fun getCornerRadii(key: Int, config: GuideLayoutConfig): FloatArray {
        val radius = DensityUtil.dpToPx(context, 8f).toFloat()
        return when (config.corner.id) {
            0 -> FloatArray(8) { 0F }
            1 -> floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
            2 -> {
                if (key == -3) {
                    floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
                } else {
                    floatArrayOf(0f, 0f, 0f, 0f, radius, radius, radius, radius)
                }
            }
            3 -> {
                if (key == -3) {
                    floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
                } else {
                    floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
                }

            }
            else -> floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
        }
    }
}
