/*
 * Callbacks the theme screen's layout calls for back press and for picking a colour or
 * transparency item.
 */
package com.calvelin.xcamera.ui.watermark.buildingedit.themecus

import android.view.View
import com.calvelin.xcamera.base.mvvm.binding.BindingModel

interface ThemeCusView: BindingModel {
    fun onBackPress(view: View)
    fun onColorItemClick(view: View, item: PrimaryColorItem)
    fun onTransItemClick(view: View, transItem: TransparencyItem)
}
