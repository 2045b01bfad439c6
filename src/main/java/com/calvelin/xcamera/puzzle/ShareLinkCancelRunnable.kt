/*
 * Logs a tracking event recording that the cancel item was clicked on the share-link failure
 * popup.
 */
package com.calvelin.xcamera.puzzle

import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.util.Xlog

internal object ShareLinkCancelRunnable : Runnable {

    override fun run() {
        val map = JsonHelper.JsonBuilder().put("clickItem", "cancel").getJson()
        Xlog.track("collage_save_share_link_fail_pop_click", map)
    }
}
