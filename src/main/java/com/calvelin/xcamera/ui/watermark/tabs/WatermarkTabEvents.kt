package com.calvelin.xcamera.ui.watermark.tabs

import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.services.LogService

/**
 * Events of the watermark search page, in the form WatermarkTabs.trackWatermarkSearch sends them,
 * with the search page's categories, result counts and the tapped row's kind.
 */
object WatermarkTabEvents {

    @JvmStatic
    fun track(
        clickItem: String,
        isResultPage: Boolean,
        categoryName: String = "",
        baseID: String? = "",
        watermarkID: String? = "",
        keyword: String = "",
        isModified: Boolean? = null,
        resultCount: Int = 0,
        ownCount: Int = 0,
        colleagueCount: Int = 0,
        exactCount: Int = 0,
        relatedCount: Int = 0,
        brandCount: Int = 0,
        fromType: String = "",
        viewType: String = "",
        isHot: Boolean = false,
        sourceType: String = ""
    ) {
        val builder = JsonHelper.JsonBuilder()
        builder.put("clickItem", clickItem)
        builder.put("pageType", if (isResultPage) "searchResultPage" else "searchPage")
        // Empty values mean the field does not apply to this event and are left out.
        if (categoryName.isNotEmpty()) builder.put("categoryName", categoryName)
        if (!baseID.isNullOrEmpty()) builder.put("baseID", baseID)
        if (!watermarkID.isNullOrEmpty()) builder.put("WatermarkID", watermarkID)
        if (keyword.isNotEmpty()) builder.put("searchKeyword", keyword)
        if (isModified != null) builder.put("isModified", isModified)
        // Only a finished search reports its counts.
        if (clickItem == "search" || clickItem == "oneHotpot") {
            builder.put("resultNum", resultCount)
            builder.put("ownNum", ownCount)
            builder.put("colleagueNum", colleagueCount)
            builder.put("exactNum", exactCount)
            builder.put("relatedNum", relatedCount)
            builder.put("brandNum", brandCount)
        }
        if (clickItem == "watermark") {
            builder.put("fromType", fromType)
            builder.put("viewType", viewType)
            builder.put("isHot", isHot)
        }
        if (sourceType.isNotEmpty()) builder.put("sourceType", sourceType)
        ServiceLocator.getInstance(LogService::class.java)
            .logEvent("click_page_watermark_search", builder.json)
    }
}
