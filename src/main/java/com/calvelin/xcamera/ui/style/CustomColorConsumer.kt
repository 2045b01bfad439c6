/*
 * Handles a custom color result: marks the bean checked with the new color, has the activity reset
 * its color beans around it, then logs a success event keyed by whichever color option is being
 * edited.
 */
package com.calvelin.xcamera.ui.style

import android.text.TextUtils
import androidx.core.util.Consumer
import com.calvelin.android.framework.extension.createParams
import com.calvelin.android.framework.extension.logEvent
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.ChooseColor.ColorBean

internal class CustomColorConsumer(val itBean: ColorBean, val activity: ThemeStyleActivity) : Consumer<String> {
    override fun accept(t: String?) {
        itBean.isChecked = true
        itBean.color = t
        activity.resetColorBeans(itBean, itBean.color)
        activity.createParams().also {
            // The key is "ThemeColor" only when the current choice matches the theme-color label;
            // every other choice logs as "textColor".
            val item = if (TextUtils.equals(activity.chooseItemStr, activity.getString(R.string.theme_color))) "ThemeColor" else "textColor"
            // Drops the first character, so "#FF0000" is logged as "FF0000"; t must be non-null
            // here.
            it.put(item, t!!.substring(1))
        }.also {
            activity.logEvent("color_custom_suc", it)
        }
    }

}
