/*
 * Supplies the light-themed title bar look: a transparent background, white text colors, and white
 * icons loaded from resources through loadDrawable. The flash icon set is built once, lazily, and
 * lightStateIteration returns that same instance on every read.
 */
package com.calvelin.xcamera.ui.setting.impl

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.setting.SettingStyles
import kotlin.LazyThreadSafetyMode

class WhiteTitleViewStyle(private var context: Context) : SettingStyles.TitleViewStyle {
    /**
     * This is a custom getter, so each read loads the drawable again rather than returning a
     * cached one; the other drawable properties work the same way.
     */
    override val moreIcon: Drawable
        get() = loadDrawable(R.drawable.cam_more)

    override val lightStateIteration: SettingStyles.StateIconProvider get() = loadFlashStates()

    override val backgroundDrawable: Drawable get() {
        return ColorDrawable(Color.TRANSPARENT)
    }

    override val arrowIcon: Drawable get() {
        return loadDrawable(R.drawable.arrow_right_white)
    }

    override val buttonBackground: Drawable get() {
        return loadDrawable(R.drawable.bg_radius_left_330000)
    }

    /**
     * primaryTextColor, darkTextColor and secondaryTextColor all resolve to the same white color
     * resource.
     */
    override val primaryTextColor: Int get() {
        return ContextCompat.getColor(context, R.color.white)
    }

    /**
     * The !! throws NullPointerException if the resource resolves to null, and every drawable
     * property and the flash set depend on this helper.
     */
    private fun loadDrawable(id: Int): Drawable {
        return ContextCompat.getDrawable(context, id)!!
    }

    override val markWordIcon: Drawable get() {
        return loadDrawable(R.drawable.icon_confirm_mark_word_white)
    }

    override val markLabelIcon: Drawable get() {
        return loadDrawable(R.drawable.icon_confirm_mark_label_white)
    }

    override val darkTextColor: Int get() {
        return ContextCompat.getColor(context, R.color.white)
    }

    override val secondaryTextColor: Int get() {
        return ContextCompat.getColor(context, R.color.white)
    }

    /**
     * Built on first access with no locking (NONE mode), so that first read must come from a
     * single thread. The five entries pair ids 0 to 4 with the off, on, alive, auto and night
     * drawables, in that order.
     */
    private val flashStates by lazy(LazyThreadSafetyMode.NONE) {
        SettingStyles.LightStateIteration(
            arrayOf<SettingStyles.StateIcon>(
                SettingStyles.StateIconItem(0, loadDrawable(R.drawable.cam_flash_off)),
                SettingStyles.StateIconItem(1, loadDrawable(R.drawable.cam_flash_on)),
                SettingStyles.StateIconItem(2, loadDrawable(R.drawable.cam_flash_alive_on_dark)),
                SettingStyles.StateIconItem(3, loadDrawable(R.drawable.cam_flash_auto_on_dark)),
                SettingStyles.StateIconItem(4, loadDrawable(R.drawable.cam_flash_night_on_dark))
            )
        )
    }

    private fun loadFlashStates(): SettingStyles.StateIconProvider {
        return flashStates
    }
}
