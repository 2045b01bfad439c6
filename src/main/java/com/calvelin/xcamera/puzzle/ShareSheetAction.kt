package com.calvelin.xcamera.puzzle

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.puzzle.model.PuzzleJsonHelper
import com.calvelin.xcamera.ui.localpreview.LocalPreviewEmpty
import com.calvelin.xcamera.ui.share.ShareBottomSheetDialog
import org.greenrobot.eventbus.EventBus

class ShareSheetAction(private val consumer: NewPuzzleFragment.PuzzleResultConsumer, private val slot: PuzzleSlot, private val shareStyle: Int) : () -> Unit {
    override fun invoke() {
        // A non-null shareDialog means a sheet was already created, so return without creating a
        // second one.
        if (consumer.fragment.shareDialog != null) return
        val temp = PuzzleJsonHelper.getVideoMedia(consumer.fragment.viewModel.getFormData())
        // A puzzle containing video media gets the failure dialog instead of a share sheet.
        if (temp != null) {
            consumer.fragment.showFailToShareDialog()
            return
        }
        consumer.fragment.shareDialog =
            ShareBottomSheetDialog.newInstance(
                consumer.fragment.activity, slot.path, shareStyle
            ) { view: View? ->
                EventBus.getDefault().post(LocalPreviewEmpty())
                consumer.fragment.showFailToShareDialog()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        // The platform listener is attached only after newInstance returns and shareDialog is assigned.
        consumer.fragment.shareDialog?.platformSelectListener = consumer.fragment.shareListener
    }
}
