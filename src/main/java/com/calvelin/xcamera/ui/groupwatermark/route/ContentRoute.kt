/*
 * Gathers what SetGroupWaterMarkContentActivity needs to edit one group watermark and packs it
 * into route extras. Callers create a ContentRoute through Factory and then call buildRoute, which
 * loads the content, finds its template style, lets the template fill in its items, picks a theme
 * by style id and writes all of it, with groupID, currentPageTag and a status, as extras. When
 * contentId is set, loading replaces contentEntity with the database row, so an id takes
 * precedence over an entity set directly.
 */
package com.calvelin.xcamera.ui.groupwatermark.route

import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.StoreLocator
import android.text.TextUtils
import com.google.gson.Gson
import com.calvelin.android.framework.services.RouterService
import com.calvelin.xcamera.data.model.bean.WaterMarkInfo
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContentItem
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkItemWrapper
import com.calvelin.xcamera.room.dao.WorkGroupRecordDao
import com.calvelin.xcamera.room.entity.WorkGroupWaterMarkEntity
import com.calvelin.xcamera.ui.groupwatermark.SetGroupWaterMarkContentActivity
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils
import com.calvelin.xcamera.ui.groupwatermark.template.WatermarkTemplates

/**
 * Builds the route to SetGroupWaterMarkContentActivity from either a content id, which is looked
 * up in the database, or an entity that has already been loaded.
 */
class ContentRoute {
    /**
     * Each factory sets both lateinit fields; a route made any other way must set them before
     * buildRoute, which reads them unconditionally.
     */
    lateinit var groupID: String
    lateinit var currentPageTag: String
    // Either ID (for lookup) or direct entity (pre-resolved)
    var contentId: String? = null
    var contentEntity: WorkGroupWaterMarkEntity? = null
    /**
     * Sent as _watermark_status: 20 when true, 10 when false.
     */
    private var isNewContent = false

    companion object Factory {
        fun createFromId(groupId: String, pageTag: String, id: String?, isNew: Boolean) = ContentRoute().apply {
            groupID = groupId; currentPageTag = pageTag; contentId = id; isNewContent = isNew
        }
        fun createFromEntity(groupId: String, pageTag: String, entity: WorkGroupWaterMarkEntity, isNew: Boolean) = ContentRoute().apply {
            groupID = groupId; currentPageTag = pageTag; contentEntity = entity; isNewContent = isNew
        }
    }

    /**
     * When no content loads, item, theme, style, name and item list all go out as null extras;
     * only group id, page tag and status carry values.
     */
    fun buildRoute(): RouterService.RouteCallback {
        // 1. Load content item
        val item = loadContentItem()
        val wc = item?.watermarkContent

        // 2. Resolve style and item list
        var invisible: List<WatermarkItemWrapper>? = null
        var style: WaterMarkInfo? = null
        var theme: WatermarkContent.ThemeBean? = null

        if (item != null && wc != null) {
            style = WatermarkTemplates.findWatermarkInfo(wc.base_id)
            // Without a matching style, the template item lookup uses id "0".
            val styleId = style?.id ?: "0"
            invisible = WatermarkContentUtils.getItemsForTemplate(styleId)

            // 3. Apply template items to content
            WatermarkTemplates.applyLogoAndCustomItems(wc, style, invisible)

            // 4. Resolve theme
            theme = when {
                // Style ids are compared as strings: "10", "46" and "35" get their own themes, any
                // other found style gets the blue one, and a missing style gets no theme.
                style == null -> null
                style != null && TextUtils.equals(style.id, "10") -> WatermarkTemplates.resolveOrangeTheme(wc)
                style != null && TextUtils.equals(style.id, "46") -> WatermarkTemplates.resolveYellowTheme(wc)
                style != null && TextUtils.equals(style.id, "35") -> WatermarkTemplates.resolveWhiteTextTheme(wc)
                else -> WatermarkTemplates.resolveBlueTheme(wc)
            }
        }

        // 5. Build route
        return ServiceLocator.getInstance(RouterService::class.java)
            .newRoute(SetGroupWaterMarkContentActivity::class.java)
            .putString("_selected_group_id", groupID)
            .putString("pageStatus", currentPageTag)
            .putParcelable("_watermark_content", item)
            .putParcelable("_watermark_content_theme", theme)
            .putParcelable("_water_mark_style", style)
            .putString("_watermark_name", item?.watermarkContent?.name)
            .putInt("_watermark_status", if (isNewContent) 20 else 10)
            .putParcelableList("_watermark_item_wrapper_data_list", invisible as ArrayList<WatermarkItemWrapper>?)
            .build()
    }

    private fun loadContentItem(): WatermarkContentItem? {
        // Load entity from DB when an ID is given
        if (contentId != null) {
            // The lookup sits outside the try, so only conversion errors are caught below.
            contentEntity = StoreLocator.getService(WorkGroupRecordDao::class.java).getByKey(contentId)
        }
        // Convert entity → content item
        return try {
            contentEntity?.let {
                // Null or empty networkContent makes fromJson return null, and the failure on the
                // next line is caught, giving null just as malformed JSON does.
                val wc = Gson().fromJson(it.networkContent, WatermarkContent::class.java)
                // The entity's updateTime overrides whatever update_time the JSON held.
                wc.update_time = it.updateTime
                val item = WatermarkContentItem()
                item.watermarkContent = wc
                item
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
