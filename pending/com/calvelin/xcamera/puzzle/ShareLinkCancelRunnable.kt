package com.calvelin.xcamera.puzzle

import com.calvelin.android.framework.util.DataReporter
import com.calvelin.android.framework.util.TrackParams

private object ShareLinkCancelRunnable : Runnable {

    /**
     * Reports the "cancel" choice on the share-link failure popup.
     */
    override fun run() {
        val map = TrackParams.Builder().put("clickItem", "cancel").build()
        DataReporter.instance.track("collage_save_share_link_fail_pop_click", map)
    }
}
