/*
 * Supplies the ratio icon by loading a drawable resource and tinting it black.
 */
package com.calvelin.xcamera.ui.setting.impl

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.setting.SettingStyles.RatioViewStyle

class SettingFullViewStyle(private val context: Context) : RatioViewStyle {

    /**
     * A getter, so the resource is loaded and tinted again on every read.
     */
    override val ratioIcon: Drawable get() {
        val drawable = loadDrawable(R.drawable.ratio_pop_view_full)
        drawable.setTint(Color.BLACK)
        return drawable
    }
    private fun loadDrawable(resourceId: Int): Drawable {
        // The !! throws NullPointerException if the resource cannot be loaded.
        return ContextCompat.getDrawable(context, resourceId)!!
    }
}
