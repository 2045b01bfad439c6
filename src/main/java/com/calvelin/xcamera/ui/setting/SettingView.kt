/*
 * Declares what a setting view offers beyond BindingModel: selection, style refresh, icon lookup
 * by ratio, panel visibility, reset and select.
 */
package com.calvelin.xcamera.ui.setting

import android.graphics.drawable.Drawable
import com.calvelin.xcamera.base.mvvm.binding.BindingModel

interface SettingView : BindingModel {
    fun setSelected(selected: Boolean)
    fun refreshStyle()
    fun getIconForRatio(ratio: Float): Drawable
    fun showPanel()
    fun hidePanel()
    fun onReset()
    fun onSelect()
}
