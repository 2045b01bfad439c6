/*
 * Looks up watermark backgrounds and text colours from a style tag plus a colour index, and holds
 * the shared colour selection and a pending style id. When selectedIndex is not -1 it wins over
 * whatever index a caller passes, so one setting steers getBackgroundRes, getTextColor, colorHex
 * and the text styles that read it. A valid index picks from the per-colour arrays; anything else
 * falls back to the per-tag maps, and unknown tags give 0. Everything is built on first access to
 * the object, so UiUtils resolves the colours at that moment.
 */
package com.calvelin.xcamera.ui.editTextTab.textstyle

import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.prefs.PrefsStore

/**
 * 文字水印样式资源。
 *
 * 下标 0~6 对应 7 种配色：
 * - 0 red  1 yellow  2 blue  3 green  4 purple  5 black  6 white
 *
 * 样式 tag：
 * - 100001▸babytalk（左右独立）
 * - 100002▸babythink（左右独立）
 * - 100003▸箭头
 * - 100004▸通用1（左右独立）
 * - 100007▸封面
 *
 * 查不到时返回 0 或空串。
 */
object TextMarkResources {

    /** 当前选中的颜色下标（-1=未选）；不为 -1 时替代调用方传入的下标。 */
    var selectedIndex: Int = -1

    // 通用1 左/右背景
    private val generalLeftBgIds = intArrayOf(
        R.drawable.textmark_general1_bg_left_red, R.drawable.textmark_general1_bg_left_yellow,
        R.drawable.textmark_general1_bg_left_blue, R.drawable.textmark_general1_bg_left_green,
        R.drawable.textmark_general1_bg_left_purple, R.drawable.textmark_general1_bg_left_black,
        R.drawable.textmark_general1_bg_left_white
    )
    /**
     * Must match generalLeftBgIds in length and palette order: getBackgroundRes indexes both with
     * the same sel in 0..6, so a shorter array would throw.
     */
    private val generalRightBgIds = intArrayOf(
        R.drawable.textmark_general1_bg_right_red, R.drawable.textmark_general1_bg_right_yellow,
        R.drawable.textmark_general1_bg_right_blue, R.drawable.textmark_general1_bg_right_green,
        R.drawable.textmark_general1_bg_right_purple, R.drawable.textmark_general1_bg_right_black,
        R.drawable.textmark_general1_bg_right_white
    )

    // babytalk 左/右背景
    private val babytalkLeftBgIds = intArrayOf(
        R.drawable.textmark_babytalk_left_red, R.drawable.textmark_babytalk_left_yellow,
        R.drawable.textmark_babytalk_left_blue, R.drawable.textmark_babytalk_left_green,
        R.drawable.textmark_babytalk_left_purple, R.drawable.textmark_babytalk_left_black,
        R.drawable.textmark_babytalk_left_white
    )
    private val babytalkRightBgIds = intArrayOf(
        R.drawable.textmark_babytalk_right_red, R.drawable.textmark_babytalk_right_yellow,
        R.drawable.textmark_babytalk_right_blue, R.drawable.textmark_babytalk_right_green,
        R.drawable.textmark_babytalk_right_purple, R.drawable.textmark_babytalk_right_black,
        R.drawable.textmark_babytalk_right_white
    )

    // babythink 左/右背景
    private val babythinkLeftBgIds = intArrayOf(
        R.drawable.textmark_babythink_bubble_left_red, R.drawable.textmark_babythink_bubble_left_yellow,
        R.drawable.textmark_babythink_bubble_left_blue, R.drawable.textmark_babythink_bubble_left_green,
        R.drawable.textmark_babythink_bubble_left_purple, R.drawable.textmark_babythink_bubble_left_black,
        R.drawable.textmark_babythink_bubble_left_white
    )
    /**
     * The four per-colour background pairs and coverTextBgIds each need exactly seven entries for
     * the same reason.
     */
    private val babythinkRightBgIds = intArrayOf(
        R.drawable.textmark_babythink_bubble_right_red, R.drawable.textmark_babythink_bubble_right_yellow,
        R.drawable.textmark_babythink_bubble_right_blue, R.drawable.textmark_babythink_bubble_right_green,
        R.drawable.textmark_babythink_bubble_right_purple, R.drawable.textmark_babythink_bubble_right_black,
        R.drawable.textmark_babythink_bubble_right_white
    )

    // 封面背景
    private val coverTextBgIds = intArrayOf(
        R.drawable.textmark_cover_text_bg_red, R.drawable.textmark_cover_text_bg_yellow,
        R.drawable.textmark_cover_text_bg_blue, R.drawable.textmark_cover_text_bg_green,
        R.drawable.textmark_cover_text_bg_purple, R.drawable.textmark_cover_text_bg_black,
        R.drawable.textmark_cover_text_bg_white
    )

    // 文字色，下标同配色
    private val textColorIds = intArrayOf(
        UiUtils.getColor(R.color.red),            // 0 red
        UiUtils.getColor(R.color.color_f6c543),   // 1 yellow
        UiUtils.getColor(R.color.color_4fabf8),   // 2 blue
        UiUtils.getColor(R.color.color_57be6a),   // 3 green
        UiUtils.getColor(R.color.color_6467e8),   // 4 purple
        UiUtils.getColor(R.color.color_2b),       // 5 black
        UiUtils.getColor(R.color.white)           // 6 white
    )

    // 颜色十六进制（无 '#'，7 个），下标同配色
    private val colorHexes = arrayOf(
        "ff0000", "f6c543", "4fabf8", "57be6a", "6467e8", "2b2b2b", "ffffff"
    )

    /** 样式 tag → 左侧默认背景。 */
    private val leftBgByType: MutableMap<Int, Int> = LinkedHashMap<Int, Int>().apply {
        // Fallback for an out-of-range index, and the only source for tags without per-colour
        // arrays, such as 100003 and 100005, whose drawable is then the same for every colour.
        put(100004, R.drawable.textmark_general1_bg_left_black)    // 通用1
        put(100007, R.drawable.textmark_cover_text_bg_red)         // 封面
        put(100002, R.drawable.textmark_babythink_bubble_left_yellow) // babythink
        put(100001, R.drawable.textmark_babytalk_left_yellow)      // babytalk
        put(100003, R.drawable.textmark_arrow_left)                // 箭头
        put(100005, R.drawable.textmark_aside1__9)
    }

    /** 样式 tag → 右侧默认背景。 */
    private val rightBgByType: MutableMap<Int, Int> = LinkedHashMap<Int, Int>().apply {
        put(100004, R.drawable.textmark_general1_bg_right_black)   // 通用1
        // The cover tag maps to the same drawable on both sides, as in getBackgroundRes, which
        // ignores left for 100007.
        put(100007, R.drawable.textmark_cover_text_bg_red)         // 封面
        put(100002, R.drawable.textmark_babythink_bubble_right_yellow) // babythink
        put(100001, R.drawable.textmark_babytalk_right_yellow)     // babytalk
        put(100003, R.drawable.textmark_arrow_right)               // 箭头
        put(100005, R.drawable.textmark_aside1__9)
    }

    /** 样式 tag → 默认文字色（下标无效时使用）。 */
    private val colorByType: MutableMap<Int, Int> = LinkedHashMap<Int, Int>().apply {
        // Tags absent here, for example 100001, make getTextColor return 0 when no valid index is
        // available.
        put(100003, UiUtils.getColor(R.color.red))
        put(100006, UiUtils.getColor(R.color.red))
        put(100005, UiUtils.getColor(R.color.white))
    }

    /**
     * 按样式 tag + side 取背景。selectedIndex 不为 -1 时替代 index；
     * 下标在 0~6 内按配色取，否则按 tag + side 取默认。
     */
    fun getBackgroundRes(typeId: Int, left: Boolean, index: Int): Int {
        // Example: selectedIndex -1, index 3, typeId 100001, left true gives babytalkLeftBgIds[3],
        // the green bubble; with selectedIndex 2 the same call gives blue; with index 9 and
        // nothing selected it falls to leftBgByType, the yellow default.
        val sel = if (selectedIndex != -1) selectedIndex else index
        // 下标有效：按配色取
        if (sel in 0..6) {
            // A valid index still reaches the default maps for tags other than these four, so
            // 100003 returns its arrow drawable whatever the colour, and a tag in neither map
            // returns 0.
            return when (typeId) {
                100001 -> if (left) babytalkLeftBgIds[sel] else babytalkRightBgIds[sel]
                100002 -> if (left) babythinkLeftBgIds[sel] else babythinkRightBgIds[sel]
                100004 -> if (left) generalLeftBgIds[sel] else generalRightBgIds[sel]
                100007 -> coverTextBgIds[sel]
                else -> (if (left) leftBgByType else rightBgByType)[typeId] ?: 0
            }
        }
        // 下标无效：按 tag + side 取默认
        return (if (left) leftBgByType else rightBgByType)[typeId] ?: 0
    }

    /** 文字色：下标在 0~6 内按配色取，否则按 tag 取默认。 */
    fun getTextColor(typeId: Int, index: Int): Int {
        // Example: nothing selected, index -1 and typeId 100003 gives red from colorByType; the
        // same with typeId 100001 gives 0. Any valid sel ignores typeId entirely.
        val sel = if (selectedIndex != -1) selectedIndex else index
        return if (sel in 0..6) textColorIds[sel] else (colorByType[typeId] ?: 0)
    }

    /**
     * Held only in memory until persist writes it, so setSavedPosition must come first; persist
     * stores whatever was last set, or 0 if nothing was.
     */
    private var savedPosition: Int = 0
    fun setSavedPosition(position: Int) { savedPosition = position }
    /**
     * Reads the stored style id through PrefsStore, passing 100004, the general1 tag;
     * TextStyleProvider.defaultBean uses the result as a new tab's id.
     */
    val savedDefault: Int get() = PrefsStore.getTextMarkStyleId(100004)
    fun persist() { PrefsStore.setTextMarkStyleId(savedPosition) }

    /**
     * 当前选中颜色的十六进制（无 '#'）。
     * selectedIndex 越界/未选返回空串。
     */
    val colorHex: String get() {
        // Copied once so the range check and the index use the same value; for example 5 gives
        // 2b2b2b, while -1 or 7 give an empty string.
        val sel = selectedIndex
        return if (sel in 0 until colorHexes.size) colorHexes[sel] else ""
    }
}
