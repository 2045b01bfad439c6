package com.calvelin.xcamera.watermark.builder

import android.content.Context
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.ui.watermark.WatermarkManager2
import com.calvelin.xcamera.watermark.builder.attr.ImageAttr
import com.calvelin.xcamera.watermark.builder.attr.TextItemAttr
import com.calvelin.xcamera.watermark.builder.layout.ItemLayout
import com.calvelin.xcamera.watermark.builder.layout.LayoutMargin
import com.calvelin.xcamera.watermark.builder.style.ColorAttr
import com.calvelin.xcamera.watermark.builder.style.CustomStyle
import com.calvelin.xcamera.watermark.builder.view.CustomRootView
import com.calvelin.xcamera.watermark.builder.view.ProjectRootView
import com.calvelin.xcamera.watermark.builder.view.WatermarkBaseView

/**
 * Makes the built watermark view for a base id: "10" the custom-area watermark, "20" the project
 * watermark; null for a watermark that is not built from item styles. itemStyles() turns such a
 * watermark's content into the item styles that those views show.
 */
object WatermarkBuilder {
    fun createView(baseId: String, context: Context): WatermarkBaseView? = when (baseId) {
        "10" -> CustomRootView(context)
        "20" -> ProjectRootView(context)
        else -> null
    }

    /**
     * The item styles of a built watermark: the logo item first (its url empty when the logo is
     * off; the project watermark shows the watermark's name beside it), then one item per switched
     * on item, in the theme's text colour. The custom-area watermark gives its user-made items as
     * custom items and the others with a colour bar in the theme colour. Null for any other
     * watermark.
     */
    fun itemStyles(content: WatermarkContent): List<ItemStyle>? {
        val baseId = content.base_id
        if (!WatermarkManager2.isBuilderWatermark(baseId)) return null
        val textSize = UiUtils.dpToPxFloat(14f)
        val textColor = content.theme?.textColor?.takeIf { it.isNotEmpty() } ?: "#FFFFFF"
        val themeColor = content.theme?.color?.takeIf { it.isNotEmpty() } ?: "#FFC233"
        val styles = ArrayList<ItemStyle>()

        val logo = content.logo
        val logoUrl = if (logo != null && logo.isSwitchStatus) logo.url ?: "" else ""
        val image = ImageAttr(logoUrl, textSize)
        image.textColor = textColor
        if (baseId == "20") {
            image.content.value = content.name ?: ""
            image.backgroundStartColor = WatermarkManager2.alphaToColor(content.theme?.alpha ?: "0.5")
            image.backgroundEndColor = image.backgroundStartColor
        }
        styles.add(ItemStyle(image, itemLayout()))

        for (item in content.items ?: emptyList()) {
            if (!item.isSwitchStatus) continue
            val attr: TextItemAttr = when {
                baseId == "10" && item.isUserCustom -> CustomStyle(textSize, textSize)
                baseId == "10" -> ColorAttr(textSize, textSize).apply { prefixColor = themeColor }
                else -> TextItemAttr(textSize, textSize)
            }
            attr.title.value = item.title ?: ""
            attr.content.value = item.content ?: ""
            attr.textColor = textColor
            attr.titleColor = textColor
            styles.add(ItemStyle(attr, itemLayout()))
        }
        return styles
    }

    /** An item's layout with its two cells: the image or colour bar, then the text. */
    private fun itemLayout(): ItemLayout = ItemLayout().apply {
        val padding = UiUtils.dpToPx(4f)
        setPadding(padding)
        cellLayouts.add(LayoutMargin())
        cellLayouts.add(LayoutMargin().apply { setPadding(padding) })
    }

    private fun LayoutMargin.setPadding(padding: Int) {
        paddingLeft = padding
        paddingTop = padding
        paddingRight = padding
        paddingBottom = padding
    }
}
