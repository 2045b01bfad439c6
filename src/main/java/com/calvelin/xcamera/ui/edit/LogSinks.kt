package com.calvelin.xcamera.ui.edit

import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.util.Xlog
import org.json.JSONArray

/**
 * Where the editing pages send their click records.
 */
object LogSinks {
    /** The batch watermark result page's clicks, with the VIP state and, for a save, the batch. */
    object DefaultBatchEditLogSink {
        fun log(
            clickItem: String,
            isVip: Boolean,
            editInfos: List<String> = emptyList(),
            photoCount: Int = 0,
            singleEditedCount: Int = 0
        ) {
            Xlog.track(
                "click_page_batch_add_watermark_result",
                JsonHelper.JsonBuilder()
                    .put("clickItem", clickItem)
                    .put("isVip", isVip)
                    .put("editInfo", JSONArray(editInfos).toString())
                    .put("photoNum", photoCount)
                    .put("singleEditNum", singleEditedCount)
                    .getJson()
            )
        }
    }
}
