package com.calvelin.xcamera.ui.camera.picNew

import androidx.appcompat.widget.AppCompatTextView
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import io.reactivex.functions.Consumer

/**
 * Shows the group sync count in the widget's `syncPicTv` (video text for mode 3, photo text
 * otherwise). A count of zero or less calls [PreviewBottomWidget.setLoading] instead.
 */
internal class SyncCountConsumer(
    private val mode: Int?,
    private val widget: PreviewBottomWidget,
) : Consumer<Int> {
    override fun accept(it: Int) = updateSyncCount(it)

    /**
     * Counts of zero or less are checked first, so they set loading in every mode.
     */
    fun updateSyncCount(syncCount: Int) {
        when {
            syncCount <= 0 -> widget.showNoGroupToSync(true)
            // Mode 3 uses the video text. A null mode, or any other mode, uses the photo text.
            mode != null && mode == 3 -> {
                (widget.findCachedViewById(R.id.syncPicTv) as AppCompatTextView?)?.let {
                    it.text = String.format(
                        UiUtils.getString(R.string.take_video_group_sync_num),
                        syncCount
                    )
                }
            }
            else -> {
                (widget.findCachedViewById(R.id.syncPicTv) as AppCompatTextView?)?.let {
                    val syncNumFormat = UiUtils.getString(R.string.take_photo_group_sync_num)
                    // Formatted with the default locale. For example, a count of 5 fills the
                    // string's placeholder with 5.
                    it.text = String.format(syncNumFormat, syncCount)
                }
            }
        }
    }
}
