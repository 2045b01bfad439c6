package com.calvelin.xcamera.puzzle

import android.text.TextUtils
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.ui.widget.SafeHandler
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.prefs.DataStoreFactory
import com.calvelin.xcamera.puzzle.model.JsonModelBaseData
import com.calvelin.xcamera.puzzle.model.PuzzleJsonHelper
import com.calvelin.xcamera.ui.workspace.WorkGroupAccount
import com.calvelin.xcamera.util.FileUtil
import io.reactivex.functions.Consumer

class NewPuzzleFragment : Fragment() {
    /**
     * Handles one puzzle-save result. The handler and runnable are a pending callback that is
     * cancelled as soon as any result arrives.
     */
    class PuzzleResultConsumer(private val fragment: NewPuzzleFragment, val handler: SafeHandler, val runnable: Runnable, private val data:JsonModelBaseData) : Consumer<PuzzleSlot> {
        override fun accept(t: PuzzleSlot?) {
            onPuzzleResult(t)
        }

        private fun onPuzzleResult(result: PuzzleSlot?) {
            // This is done before the view check, so the pending runnable is dropped even when the
            // fragment no longer has a view.
            handler.removeCallbacks(runnable)

            // Returning here also skips the submitResult call at the end.
            if (fragment.view == null) {
                return
            }
            fragment.statusAnimator?.end()
            fragment.requireView().findViewById<AppCompatImageView>(R.id.statusIconIv)?.rotation = 0f
            // Only index 1 counts as success; any other value is handled as a failure code. A null
            // result throws here.
            if (result!!.index == 1) {
                fragment.requireView().findViewById<AppCompatImageView>(R.id.statusIconIv)?.setImageResource(R.drawable.alert_save)
                fragment.requireView().findViewById<AppCompatTextView>(R.id.statusTv)?.text = fragment.getString(R.string.picture_has_saved)
                FileUtil.saveMediaToGallery(result.path, false)
                val shareAction: Int = if(PuzzleJsonHelper.getVideoMedia(data) != null){
                    SHARE_TYPE_VIDEO
                } else {
                    SHARE_TYPE_PIC
                }
                // A video puzzle can only be shared when the user is logged in and belongs to a group
                if (shareAction == SHARE_TYPE_VIDEO) {
                    val sm = WorkGroupAccount.getInstance()
                    // This early return skips the final submitResult, so the result is submitted
                    // here instead; index is 1, so the first argument is false.
                    if (TextUtils.isEmpty(sm.userId) || DataStoreFactory.workGroupSettings.getGroupIds().isEmpty()) {
                        fragment.showFailToShareDialog()
                        fragment.annotationPanel.submitResult((result.index != 1), result.count, result.path, fragment.resolveSource())
                        return
                    }
                }

                val shareSheetAction: () -> Unit = {
                    when (shareAction) {
                        SHARE_TYPE_VIDEO -> WorkGroupAccount.getInstance().addShowBeanToGlobal(fragment.activity)
                        else -> {}
                    }
                }
                val sm = WorkGroupAccount.getInstance()
                // This repeats the login and group check. Video without login never gets here, so
                // the else branch is reached only for pictures, where the action does nothing.
                if (!TextUtils.isEmpty(sm.userId) && DataStoreFactory.workGroupSettings.getGroupIds().size != 0){
                    fragment.activity?.let {activity ->
                        var groupId = ""
                        // With no edit data, groupId stays empty.
                        fragment.currentPage.getEditData()?.groupId.apply {
                            groupId = this.orEmpty()
                        }
                        PuzzleGroupListFragment.show(activity, result.path, groupId, shareSheetAction)
                    }
                } else {
                    shareSheetAction.invoke()
                }
            } else {
                Logger.instance.logInfo(fragment.logTag, "puzzle failed,code = ${result.index}")
                Logger.instance.logWarn("puzzle")
                fragment.checkSaveResult(result.index, SaveFailedStatusRunnable(this))
            }
            // Reached after success and after failure, but not after the early returns above.
            fragment.annotationPanel.submitResult((result.index != 1), result.count, result.path, fragment.resolveSource())
        }

    }

}
