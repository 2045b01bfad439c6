package com.calvelin.xcamera.util.config

import androidx.core.util.Consumer
import com.calvelin.xcamera.util.abtest.AbTestUtil

/**
 * Features switched by the remote A/B configuration. A value is fetched on first use and the
 * default holds until it arrives.
 */
object FeatureConfig {
    /** 0 and 2 keep batch saving for VIP users; other modes let everybody save a batch. */
    private var batchSaveMode = 0
    private var batchSaveModeFetched = false

    fun getBatchSaveMode(): Int {
        if (!batchSaveModeFetched) {
            batchSaveModeFetched = true
            AbTestUtil.fetchAbTest("batch_save_mode", batchSaveMode, Consumer { batchSaveMode = it })
        }
        return batchSaveMode
    }
}
