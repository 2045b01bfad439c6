package com.calvelin.xcamera.ui.groupwatermark

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.calvelin.android.framework.log.StoreLocator
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContentItem
import com.calvelin.xcamera.ui.groupwatermark.template.WatermarkTemplates
import com.calvelin.xcamera.room.dao.WorkGroupDao
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils

/**
 * Team-watermark checks on a work group, read from the groups stored in work_group_table.
 */
object GroupWatermarkManager {

    /**
     * Whether this user may set a photo fence for the group: only a group the user manages. The
     * group's role sits in TemplateInfoEntity.priority (WorkGroupDaoImpl maps group_role there).
     */
    fun canSetFence(groupId: String?): Boolean {
        val group = StoreLocator.getService(WorkGroupDao::class.java).getByGroupId(groupId) ?: return false
        return GroupRoleUtils.isManagerRole(group.priority)
    }

    /**
     * The team content page set to edit this watermark of its group: its style's rows (style "0"
     * when its base matches none), with the logo and own rows applied, and the style's theme.
     */
    fun createEditIntent(context: Context, content: WatermarkContent): Intent {
        val item = WatermarkContentItem()
        item.watermarkContent = content
        val style = WatermarkTemplates.findWatermarkInfo(content.base_id)
        val rows = ArrayList(WatermarkContentUtils.getItemsForTemplate(style?.id ?: "0"))
        WatermarkTemplates.applyLogoAndCustomItems(content, style, rows)
        val theme = when {
            style == null -> null
            TextUtils.equals(style.id, "10") -> WatermarkTemplates.resolveOrangeTheme(content)
            TextUtils.equals(style.id, "46") -> WatermarkTemplates.resolveYellowTheme(content)
            TextUtils.equals(style.id, "35") -> WatermarkTemplates.resolveWhiteTextTheme(content)
            else -> WatermarkTemplates.resolveBlueTheme(content)
        }
        return Intent(context, SetGroupWaterMarkContentActivity::class.java).apply {
            putExtra("_selected_group_id", content.groupId)
            putExtra("_watermark_content", item)
            putExtra("_watermark_content_theme", theme)
            putExtra("_water_mark_style", style)
            putExtra("_watermark_name", content.name)
            putExtra("_watermark_status", 10)
            putParcelableArrayListExtra("_watermark_item_wrapper_data_list", rows)
        }
    }

    /**
     * Whether a watermark with this group id is a team watermark of a group stored here; an empty
     * id is none.
     */
    fun isGroupWatermark(groupId: String): Boolean {
        if (groupId.isEmpty()) return false
        return StoreLocator.getService(WorkGroupDao::class.java).getByGroupId(groupId) != null
    }
}
