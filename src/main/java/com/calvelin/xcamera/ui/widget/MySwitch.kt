package com.calvelin.xcamera.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

/**
 * A switch that tells apart the user's toggles from the code's: the by-user listener hears only
 * the user, while activeSetChecked sets the state without telling it.
 */
class MySwitch @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SwitchCompat(context, attrs) {

    private var byUserListener: ((Boolean) -> Unit)? = null
    private var settingByCode = false

    init {
        super.setOnCheckedChangeListener { _, isChecked -> if (!settingByCode) byUserListener?.invoke(isChecked) }
    }

    fun setOnCheckedChangeByUserListener(listener: (Boolean) -> Unit) {
        byUserListener = listener
    }

    /** Sets the state from code; the by-user listener is not told. */
    fun activeSetChecked(checked: Boolean) {
        settingByCode = true
        try {
            isChecked = checked
        } finally {
            settingByCode = false
        }
    }
}
