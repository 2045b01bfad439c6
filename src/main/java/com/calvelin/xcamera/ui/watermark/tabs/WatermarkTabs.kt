/*
 * Builds click analytics events for the watermark detail and search screens and sends them through
 * the LogService from ServiceLocator, each under a fixed event name. Each tracker fills a
 * JsonHelper.JsonBuilder, and most fields are added only when non-empty. The companion's tab-name
 * list decides which detail clicks may carry banner and watermark IDs.
 */
package com.calvelin.xcamera.ui.watermark.tabs

import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.TodayApplication

class WatermarkTabs {

    companion object WatermarkTracker {
        private val tabNames = arrayListOf(
            "watermark",
            "watermarkShare",
            "watermarkEdit"
        )

        fun getTabNames() = tabNames

        /**
         * Only clickItem is passed, so the detail event carries just clickItem and place.
         */
        fun trackClick(clickItem: String) {
            trackWatermarkDetail(clickItem)
        }

        //通用的埋点函数
        fun trackWatermarkDetail(
            clickItem: String,// 发生的点击事件
            baseID: String = "",// bannerBaseID
            WatermarkID: String = "",// 水印Id
            mainCategory: String = "",// 主水印类型
            subcategory: String = "",// 子水印类型
        ) {
            val builder = JsonHelper.JsonBuilder()
            builder.put("clickItem", clickItem)
            // IDs are kept only for tab clicks: clickItem "watermarkEdit" with baseID "b1" records
            // baseID, but any clickItem outside the list drops it.
            if (baseID.isNotEmpty() && getTabNames().contains(clickItem)) {
                builder.put("baseID", baseID)
            }
            if (WatermarkID.isNotEmpty() && getTabNames().contains(clickItem)) {
                builder.put("WatermarkID", WatermarkID)
            }
            if (mainCategory.isNotEmpty()) {
                builder.put("mainCategory", mainCategory)
            }
            if (subcategory.isNotEmpty()) {
                builder.put("subcategory", subcategory)
            }
            // Edit mode takes precedence over experience mode, and photoPage is the fallback.
            val place = if (TodayApplication.getApplicationModel().isEditMode()) {
                "editPage"
            } else if (TodayApplication.getApplicationModel().isExperienceMode) {
                "photoConfirmPage"
            } else {
                "photoPage"
            }
            // Every branch above gives a non-empty string, so place is always written.
            if (place.isNotEmpty()) {
                builder.put("place", place)
            }
            ServiceLocator.getInstance(LogService::class.java)
                .logEvent("click_page_watermark_detail", builder.json)

        }

        fun trackWatermarkSearch(
            clickItem: String,// 发生的点击事件
            isResultPage: Boolean = false,//是否搜索结果页面
            baseID: String = "",// bannerBaseID
            WatermarkID: String = "",// 水印Id
            searchKeyword: String = "",// 搜索关键字
            firstPageWatermarkNum: Int = 0,// 首屏展示水印个数
        ) {
            val builder = JsonHelper.JsonBuilder()
            builder.put("clickItem", clickItem)
            // pageType is always present, so result-page and search-page clicks can be told apart.
            builder.put("pageType", if (isResultPage) "searchResultPage" else "searchPage")
            if (baseID.isNotEmpty()) {
                builder.put("baseID", baseID)
            }
            if (WatermarkID.isNotEmpty()) {
                builder.put("WatermarkID", WatermarkID)
            }
            if (searchKeyword.isNotEmpty()) {
                builder.put("searchKeyword", searchKeyword)
            }
            // The count is sent only for these two clicks, and then even when it is the default 0.
            if ((clickItem == "search") || (clickItem == "oneHotpot")) {
                builder.put("firstPageWatermarkNum", firstPageWatermarkNum)
            }
            ServiceLocator.getInstance(LogService::class.java)
                .logEvent("click_page_watermark_search", builder.json)
        }

        fun trackSearchToUse(
            clickItem: String,// 发生的点击事件
            baseID: String,// bannerBaseID
            WatermarkID: String,// 水印Id
            searchKeyword: String,// 搜索关键字
        ) {
            // Unlike the other trackers, every field here is written unconditionally, including
            // empty strings.
            val builder = JsonHelper.JsonBuilder()
            builder.put("clickItem", clickItem)
            builder.put("baseID", baseID)
            builder.put("WatermarkID", WatermarkID)
            builder.put("searchKeyword", searchKeyword)
            ServiceLocator.getInstance(LogService::class.java)
                .logEvent("click_page_watermark_search_to_use", builder.json)
        }


    }

}
