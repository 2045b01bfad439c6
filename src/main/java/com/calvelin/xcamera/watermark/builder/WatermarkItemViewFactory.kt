package com.calvelin.xcamera.watermark.builder

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import com.calvelin.xcamera.watermark.builder.view.WatermarkItemBaseView
import com.calvelin.xcamera.watermark.builder.view.WatermarkItemCustomView
import com.calvelin.xcamera.watermark.builder.view.WatermarkItemImageContentView
import com.calvelin.xcamera.watermark.builder.view.WatermarkItemOnlyImage
import com.calvelin.xcamera.watermark.builder.view.WatermarkItemOnlyText
import com.calvelin.xcamera.watermark.builder.view.WatermarkItemTitleAndContentWithPrefixView
import com.calvelin.xcamera.watermark.builder.view.WatermarkItemTitleContentView
import com.calvelin.xcamera.watermark.builder.view.WatermarkItemUnobstructedTitleContentView

/**
 * Makes the item view for a style, gives it layout params and applies the style.
 */
class WatermarkItemViewFactory {

    /** Title and content in one line. */
    fun createItemView(context: Context, style: ItemStyle): WatermarkItemBaseView =
        apply(WatermarkItemTitleContentView(context), style)

    /** The image with its text beside it (the project watermark's head). */
    fun createImageItemView(context: Context, style: ItemStyle): WatermarkItemBaseView =
        apply(WatermarkItemImageContentView(context), style, ViewGroup.LayoutParams.MATCH_PARENT)

    /** Same, the image hidden when hideImage is true (its text then starts with a dot). */
    fun createImageContentView(context: Context, style: ItemStyle, hideImage: Boolean): WatermarkItemBaseView {
        val view = WatermarkItemImageContentView(context)
        view.hiddenImageForce = hideImage
        return apply(view, style, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun createTitleAndContentView(context: Context, style: ItemStyle): WatermarkItemBaseView =
        apply(WatermarkItemTitleAndContentWithPrefixView(context), style)

    fun createCustomView(context: Context, style: ItemStyle): WatermarkItemBaseView =
        apply(WatermarkItemCustomView(context), style)

    fun createImageView(context: Context, style: ItemStyle): WatermarkItemBaseView =
        apply(WatermarkItemOnlyImage(context), style)

    fun createDefaultView(context: Context, style: ItemStyle): WatermarkItemBaseView =
        apply(WatermarkItemOnlyText(context), style)

    fun createUnobstructedItemView(context: Context, style: ItemStyle): WatermarkItemBaseView =
        apply(WatermarkItemUnobstructedTitleContentView(context), style, ViewGroup.LayoutParams.MATCH_PARENT)

    private fun apply(view: WatermarkItemBaseView, style: ItemStyle,
                      width: Int = ViewGroup.LayoutParams.WRAP_CONTENT): WatermarkItemBaseView {
        view.layoutParams = LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.setStyle(style)
        return view
    }
}
