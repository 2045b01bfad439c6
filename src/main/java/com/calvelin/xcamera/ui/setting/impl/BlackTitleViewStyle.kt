/*
 * Supplies the title bar style for the black look. Most properties reload their drawable or color
 * on each read. The flash-state icon provider is the exception: it is built once, lazily, and then
 * reused together with the five drawables it loaded. Callers pass a light state number to its
 * getStateIcon to get the matching icon.
 */
package com.calvelin.xcamera.ui.setting.impl

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.setting.SettingStyles.LightStateIteration
import com.calvelin.xcamera.ui.setting.SettingStyles.StateIconItem
import com.calvelin.xcamera.ui.setting.SettingStyles.TitleViewStyle
import kotlin.LazyThreadSafetyMode

class BlackTitleViewStyle(private val context: Context) : TitleViewStyle {
    override val backgroundDrawable: Drawable
        get() = ColorDrawable(Color.WHITE)
    override val moreIcon: Drawable
        get() = loadDrawable(R.drawable.cam_more_light)
    override val primaryTextColor: Int
        get() = ContextCompat.getColor(context, R.color.primary_text_color)
    /**
     * Same color resource as darkTextColor.
     */
    override val secondaryTextColor: Int
        get() = ContextCompat.getColor(context, R.color.color_222222)
    override val darkTextColor: Int
        get() = ContextCompat.getColor(context, R.color.color_222222)
    override val arrowIcon: Drawable
        get() = loadDrawable(R.drawable.arrow_right_blue)
    override val buttonBackground: Drawable
        get() = loadDrawable(R.drawable.bg_radius_left_33_blue)
    override val markWordIcon: Drawable
        get() = loadDrawable(R.drawable.icon_confirm_mark_word_black)
    override val markLabelIcon: Drawable
        get() = loadDrawable(R.drawable.icon_confirm_mark_label_black)
    /**
     * LazyThreadSafetyMode.NONE does no locking, so the single build relies on first reads
     * happening on one thread. States 0 to 4 map to the flash off, on, always-on, auto and night
     * resources. For example, state 3 returns the auto icon, while state 5 gets a transparent
     * drawable.
     */
    override val lightStateIteration by lazy(LazyThreadSafetyMode.NONE) {
        LightStateIteration(
            arrayOf(
                StateIconItem(
                    0,
                    loadDrawable(R.drawable.cam_flash_off_light)
                ),
                StateIconItem(
                    1,
                    loadDrawable(R.drawable.cam_flash_on_light)
                ),
                StateIconItem(
                    2,
                    loadDrawable(R.drawable.cam_flash_always_on_light)
                ),
                StateIconItem(
                    3,
                    loadDrawable(R.drawable.cam_flash_auto_on_light)
                ),
                StateIconItem(
                    4,
                    loadDrawable(R.drawable.cam_flash_night_on_light)
                )
            )
        )
    }

    /**
     * The !! raises NullPointerException if the lookup yields null, including inside the lazy
     * initializer.
     */
    private fun loadDrawable(resId: Int): Drawable {
        return ContextCompat.getDrawable(context, resId)!!
    }
}
