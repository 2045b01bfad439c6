package com.calvelin.xcamera.util.config

import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.prefs.PrefsStore

/**
 * What the first-start search guide shows: its text, the search bar's hint and its picture. Each
 * is read from the settings; an unset text falls back to the built-in one, and the hint to the
 * cloud watermark search's placeholder.
 */
object SearchGuideConfig {

    @JvmStatic
    fun guideInfo(): String =
        PrefsStore.getStringByKey(R.string.key_search_guide_info).ifEmpty { UiUtils.getString(R.string.search_guide_info) }

    @JvmStatic
    fun searchHint(): String =
        PrefsStore.getStringByKey(R.string.key_search_guide_hint)
            .ifEmpty { PrefsStore.getStringByKey(R.string.key_cloudWatermark_template_search_placeholder) }
            .ifEmpty { UiUtils.getString(R.string.search_guide_hint) }

    /** The guide picture's address, empty when none is set (the placeholder then shows). */
    @JvmStatic
    fun guideImageUrl(): String = PrefsStore.getStringByKey(R.string.key_search_guide_image)
}
