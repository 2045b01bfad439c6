/*
 * Handles a click on a logo color item. It marks that color as the only checked entry in
 * colorListData and writes it into the watermark theme, which it passes to the controller. It then
 * applies the recommended logo style in that color and saves the recommended color list.
 */
package com.calvelin.xcamera.ui.logo

import android.view.View
import com.calvelin.xcamera.ui.ChooseColor.ColorBean
import com.calvelin.xcamera.ui.groupwatermark.template.TemplateStyleHelper
import xhey.com.common.multitype.MultiTypeAdapter

class ColorItemClick(
    private val activity: LogoPreviewActivity,
    private val item: ColorBean,
    private val adapter: MultiTypeAdapter
) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.logoViewModel.trackLogoClick("color", "logoEdit")
        // Clicking the already checked color does nothing beyond the tracking call above.
        if (!item.isChecked) {
            //选中
            activity.logoViewModel.colorListData.forEach {
                if (it.color == item.color) {
                    it.isChecked = true
                    activity.watermarkContent?.theme?.also { theme ->
                        theme.color = item.color
                        activity.controller?.updateTheme(theme)
                        adapter.notifyDataSetChanged()
                    }

                    activity.watermarkContent?.logo?.useRecommendStyle(
                        TemplateStyleHelper.getRecommendStyle(activity.watermarkContent), item.color
                    )
                    // The saved list holds every color in colorListData except
                    // originalDefaultColor, in list order.
                    activity.logoViewModel.colorListData.filter { !(it.color == activity.originalDefaultColor) }
                        .map { it.color }.let { colorList ->
                            activity.watermarkContent?.logo?.saveRecommendList(
                                ArrayList(colorList)
                            )
                        }
                } else {
                    //非选中
                    it.isChecked = false
                }
            }

        }
    }
}
