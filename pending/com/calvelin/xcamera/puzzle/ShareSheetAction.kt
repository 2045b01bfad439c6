package com.calvelin.xcamera.puzzle

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.puzzle.model.PuzzleJsonHelper
import com.calvelin.xcamera.ui.localpreview.LocalPreviewEmpty
import com.calvelin.xcamera.ui.share.ShareBottomSheetDialog
import org.greenrobot.eventbus.EventBus

class ShareSheetAction(private val consumer: PuzzleResultConsumer, private val slot: PuzzleSlot, private val shareStyle: Int) : () -> Unit {
    override fun invoke() {
        // A non-null currentMode means a sheet was already created, so return without creating a
        // second one.
        if (consumer.fragment.currentMode != null) return
        val temp = PuzzleJsonHelper.getVideoMedia(consumer.fragment.currentPage.getPuzzleData())
        // A puzzle containing video media gets the failure dialog instead of a share sheet.
        if (temp != null) {
            consumer.fragment.showFailToShareDialog()
            return
        }
        consumer.fragment.currentMode =
            ShareBottomSheetDialog.newInstance(
                consumer.fragment.activity, slot.path, shareStyle
            ) { view: View? ->
                EventBus.getDefault().post(LocalPreviewEmpty())
                consumer.fragment.showFailToShareDialog()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        // platformCallback is attached only after newInstance returns and currentMode is assigned.
        consumer.fragment.currentMode?.platformCallback = consumer.fragment.onClickAnnotation
    }
}
