/*
 * Loads the app's bundled font files from assets on demand and hands them out as shared Typeface
 * instances. Each typeface is a lazy property, so its file is read on first access and the same
 * object is returned afterwards. All of them reach the AssetManager through one lazily read
 * context. getTypeface maps a font key string to one of these properties. The alias getters return
 * the same cached objects under other names.
 */
package com.calvelin.xcamera.util

import android.graphics.Typeface
import com.calvelin.android.framework.log.AppContext

object FontManager {

    /**
     * The context is read on first font access, so AppContext.context must be set before any
     * typeface is used.
     */
    private val assetManagerLazy = lazy { AppContext.context.assets }

    /**
     * Kotlin's default lazy is synchronized, so concurrent first accesses create the typeface only
     * once. If the asset fails to load, the exception propagates and the next access tries again.
     */
    val hyQiHeiX65Typeface: Typeface by lazy {
        Typeface.createFromAsset(getAssetManager(), "fonts/HYQiHeiX2-65W.otf")
    }

    val hyQiHeiX85Typeface: Typeface by lazy {
        Typeface.createFromAsset(getAssetManager(), "fonts/HYQiHeiX2-85W.otf")
    }

    val ptSansFontTypeface: Typeface by lazy {
        Typeface.createFromAsset(getAssetManager(), "fonts/PTSans.ttf")
    }

    val sfProTypeface: Typeface by lazy {
        Typeface.createFromAsset(getAssetManager(), "fonts/SF-Pro-Display-Medium.ttf")
    }

    val ptSansNarrowBoldTypeface: Typeface by lazy {
        Typeface.createFromAsset(getAssetManager(), "fonts/PTSansNarrowBold.ttf")
    }

    val hanYiHeiTypeface: Typeface by lazy {
        Typeface.createFromAsset(getAssetManager(), "fonts/HanYiHeiLiZhiTiJian-1.ttf")
    }

    val hyZhuZiMuTouRenTypeface: Typeface by lazy {
        Typeface.createFromAsset(getAssetManager(), "fonts/HYZhuZiMuTouRenW-2.ttf")
    }

    val numberTypeface: Typeface by lazy {
        Typeface.createFromAsset(getAssetManager(), "fonts/BW7tiScientificHalf.otf")
    }

    val dinAlternateTypeface: Typeface by lazy {
        Typeface.createFromAsset(getAssetManager(), "fonts/DIN Alternate-Elvis.ttf")
    }

    val hyjkSubfontTypeface: Typeface by lazy {
        Typeface.createFromAsset(getAssetManager(), "fonts/hyjk_subfont.ttf")
    }

    val ptMonoBoldTypeface: Typeface by lazy {
        Typeface.createFromAsset(getAssetManager(), "fonts/PTMono-Bold.ttf")
    }


    /**
     * Null and unknown keys return Typeface.DEFAULT without touching assets. Keys are
     * case-sensitive, and two keys share the HyZhuZiMuTouRen font.
     */
    fun getTypeface(fontName: String?): Typeface {
        return when (fontName) {
            "DINAlternateBold" -> dinAlternateTypeface

            "HanYiHeiLiZhi" -> hanYiHeiTypeface

            "Number" -> numberTypeface

            "PTSans" -> ptSansFontTypeface

            "HyZhuZiMuTouRen", "HyMuTouRen" -> hyZhuZiMuTouRenTypeface

            "HYQiHeiBold" -> hyQiHeiX85Typeface

            "PTMonoBold" -> ptMonoBoldTypeface

            "PTSansNarrowBold" -> ptSansNarrowBoldTypeface

            "SfPro" -> sfProTypeface

            "HyjkSubfont" -> hyjkSubfontTypeface

            "HYQiHei" -> hyQiHeiX65Typeface

            else -> Typeface.DEFAULT
        }
    }

    /**
     * These aliases delegate to the lazy properties, so they trigger the same one-time load and
     * return the same instance.
     */
    val hyQiHeiTypeface: Typeface
        get() = hyQiHeiX65Typeface

    val hyQiHeiBoldTypeface: Typeface
        get() = hyQiHeiX85Typeface

    val ptSansTypeface: Typeface
        get() = ptSansFontTypeface

    val sfProDisplayTypeface: Typeface
        get() = sfProTypeface

    val ptSansNarrowTypeface: Typeface
        get() = ptSansNarrowBoldTypeface

    val hyjkTypeface: Typeface
        get() = hyjkSubfontTypeface


    private fun getAssetManager() = assetManagerLazy.value
}
