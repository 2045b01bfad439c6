package com.calvelin.xcamera.ui.workspace

import androidx.lifecycle.ViewModel
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.util.Xlog

/**
 * The team album's grouping settings page: records what the user does there.
 */
class GroupViewModel : ViewModel() {

    /**
     * Records a click on the page; mode, when given, is the grouping chosen when the user left
     * (0 by time, 1 by custom site).
     */
    fun recordAction(action: String, groupId: String?, mode: Int? = null) {
        val builder = JsonHelper.JsonBuilder()
            .put("clickItem", action)
            .put("groupID", groupId)
        if (mode != null) builder.put("aggregateMode", mode)
        Xlog.track("click_page_workgroup_photo_aggregate_setting", builder.json)
    }
}
