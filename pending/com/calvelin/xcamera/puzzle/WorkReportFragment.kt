package com.calvelin.xcamera.puzzle

import android.os.Bundle
import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.puzzle.adapter.WorkReportAdapter
import com.calvelin.xcamera.puzzle.model.WorkReportMediaTitleModel
import com.calvelin.xcamera.puzzle.model.WorkReportTwoTextModel
import com.calvelin.xcamera.puzzle.utils.WorkReportTemplateStatus
import com.calvelin.xcamera.puzzle.view.PuzzleTemplateItem
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneShare
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.removeFirstMatch
import com.calvelin.xcamera.util.showBlackToast

class WorkReportFragment : TemplateDialog() {
    private lateinit var fragmentViewModel: WorkReportFragmentViewModel

    private lateinit var adapter: WorkReportAdapter

    private var groupId = ""
    private var templateId: String? = ""
    private var templateListTemplateId: String? = ""
    private var jsonModelBaseData: JsonModelBaseData? = null
    private lateinit var theme: PuzzleTemplateItem
    private var type = 0
    private lateinit var logTag: String
    /**
     * Each action is created once and reused on every updateStatus call.
     */
    private var finishAction: Action = FinishAction()
    private var modifyPicBoxAction: Action = ModifyPicBoxAction()
    private var textBoxAction: Action = TextBoxAction()

    /**
     * Held in a field so the same consumer instance is reused for this fragment.
     */
    private val logInStatusConsumer: Consumer<LoginPhoneShare.LogInStatus> = LoginStatusConsumer(this)

    /**
     * Cancelling the preview notice only logs the click; it changes no state.
     */
    private object PreviewNoticeCancelListener : BaseDialog.DialogCancelListener {

        override fun onCancel() {
            ServiceLocator.getInstance(LogService::class.java).logEvent(
                "click_pop_collage_template_preview_notice",
                JsonHelper.JsonBuilder().put("clickItem", "cancel").json
            )
        }

    }


    class RecyclerScrollListener : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
        }
    }

    // Read/write access to the adapter property
    private class OnViewCreatedAdapterAccessor(private val fragment: WorkReportFragment) {

        fun get() = fragment.adapter

        fun set(value: WorkReportAdapter) {
            fragment.adapter = value
        }
    }

    // Read/write access to the adapter property
    private class OnStartAdapterAccessor(private val fragment: WorkReportFragment) {

        fun get() = fragment.adapter

        fun set(value: WorkReportAdapter) {
            fragment.adapter = value
        }
    }

    private class ChangeMediaClickCallback(private val fragment: WorkReportFragment) :
        (t: WorkReportMediaTitleModel, p: Int) -> Unit {
        override fun invoke(imgmodel: WorkReportMediaTitleModel, p: Int) {
            // In PREVIEW status a tap only offers to add the template; nothing is edited.
            if (fragment.fragmentViewModel.templateStatus().value == WorkReportTemplateStatus.PREVIEW) {
                fragment.showAddTemplateDialog()
            } else {
                // The status switches before the input opens, and the full refresh lets every row
                // redraw for the new status.
                fragment.updateStatus(fragment.modifyPicBoxAction)
                fragment.adapter.notifyDataSetChanged()

                val args = Bundle()
                args.putString(
                    "text",
                    imgmodel.titleText?.data.orEmpty()
                )
                args.putInt(
                    "layout",
                    imgmodel.layout
                )
                // 2131363323: id of the container view the input fragment is shown in
                ImageInputFragment.show(
                    fragment.childFragmentManager,
                    2131363323,
                    args
                ) { text, layout, delete ->
                    if (delete) {
                        // Removal matches the tapped model by equality; p is the position captured
                        // when the row was tapped.
                        fragment.fragmentViewModel.reportItems().removeFirstMatch { it == imgmodel }
                        // The empty state updates before the adapter is notified of the removal.
                        fragment.updateEmptyState()
                        fragment.adapter.notifyItemRemoved(p)
                    } else {
                        imgmodel.setTitleText(text)
                        imgmodel.layout = layout
                        fragment.adapter.notifyItemChanged(p)
                    }
                }
            }
        }
    }

    private class ChangeTextClickCallback(private val fragment: WorkReportFragment) :
        (t: WorkReportTwoTextModel, p: Int) -> Unit {
        override fun invoke(oldText: WorkReportTwoTextModel, p: Int) {
            // In PREVIEW status a tap only offers to add the template; nothing is edited.
            if (fragment.fragmentViewModel.templateStatus().value == WorkReportTemplateStatus.PREVIEW) {
                fragment.showAddTemplateDialog()
            } else {
                fragment.updateStatus(fragment.textBoxAction)
                fragment.adapter.notifyDataSetChanged()

                val args = Bundle()
                args.putString(
                    "text",
                    oldText.titleText?.data.orEmpty()
                )
                args.putInt(
                    "type",
                    0
                )
                // 2131363323: id of the container view the input fragment is shown in
                TitleInputFragment.show(
                    fragment.childFragmentManager,
                    2131363323,
                    args
                ) { text, delete ->
                    if (delete) {
                        fragment.fragmentViewModel.reportItems().removeFirstMatch { it == oldText }
                        fragment.updateEmptyState()
                        fragment.adapter.notifyItemRemoved(p)
                    } else {

                        // Type follows the new text: "Summary" gives type 3, an empty string gives
                        // type 2. It is set before the text is stored.
                        if (text != "") {
                            oldText.type = 3
                        } else {
                            oldText.type = 2
                        }

                        oldText.setTitleText(text)
                        fragment.adapter.notifyItemChanged(p)
                    }
                }
            }
        }
    }

    private class LoginStatusConsumer(private val fragment: WorkReportFragment) : Consumer<LoginPhoneShare.LogInStatus> {

        override fun accept(t: LoginPhoneShare.LogInStatus?) {
            onLoginStatus(t)
        }

        fun onLoginStatus(status: LoginPhoneShare.LogInStatus?) {
            when (status) {
                // Both success states finish editing and sync the JSON model before any create or
                // modify call sends the items.
                LoginPhoneShare.LogInStatus.LOGIN_SUCCEED, LoginPhoneShare.LogInStatus.LOGIN_SUCCEED_GROUPS -> {
                    fragment.updateStatus(fragment.finishAction)
                    fragment.syncJsonModel()
                    // Only a null templateId creates a new template. Any non-null id, even an
                    // empty one, goes on to the type check.
                    if (fragment.templateId == null) {
                        fragment.fragmentViewModel.createTemplate(
                            fragment.groupId,
                            fragment.adapter.getItems(),
                            fragment.jsonModelBaseData,
                            fragment.theme,
                            TemplateCreateCallback(fragment)
                        )
                        return
                    }
                    // Only types 1 and 2 modify or reopen. For other types a successful login
                    // stops after the sync.
                    if (fragment.type == 2 || fragment.type == 1) {
                        // An unchanged template skips the modify call and reopens the puzzle with
                        // false.
                        if (!fragment.isTemplateUnchanged()) {
                            fragment.fragmentViewModel.modifyTemplate(
                                fragment.groupId,
                                fragment.templateId,
                                fragment.adapter.getItems(),
                                fragment.jsonModelBaseData,
                                TemplateModifyConsumer(fragment)
                            )
                        } else {
                            fragment.openPuzzle(false)
                        }
                    }
                    return
                }

                // Cancelling returns silently. Any other status, including null, falls through to
                // the error toast.
                LoginPhoneShare.LogInStatus.LOGIN_CANCEL -> return
                else -> {}
            }

            val tips = fragment.resources.getString(R.string.error_response_6)
            showBlackToast(
                fragment,
                tips
            )
        }

        /**
         * Receives the new template id and a Long, both passed on to the success dialog.
         */
        private class TemplateCreateCallback(private val fragment: WorkReportFragment) : (String, Long) -> Unit {
            override fun invoke(newTemplateId: String, l: Long) {
                EventReporter.reportCollageAddTemplate(
                    fragment.theme.templateName(), newTemplateId, fragment.groupId,
                    fragment.templateListTemplateId, "createTemplate"
                )
                PuzzleAddSuccessDialog.show(
                    fragment.activity, fragment.groupId,
                    newTemplateId, l
                )
            }

        }

        private class TemplateModifyConsumer(private val fragment: WorkReportFragment) : Consumer<Int> {

            override fun accept(t: Int?) {
                onTemplateUpdated(t)
            }

            fun onTemplateUpdated(integer: Int?) {
                // The name comes from the view model's current template and is null when none is
                // set.
                val newTemplateModel =
                    fragment.fragmentViewModel.currentTemplate().value
                EventReporter.reportCollageAddTemplate(
                    newTemplateModel?.templateName(), fragment.templateListTemplateId,
                    fragment.groupId, fragment.templateId, "modifyTemplate"
                )
                Logger.instance.logInfo(
                    fragment.logTag,
                    "update templateId: " + fragment.templateId + "," + "success"
                )
                // Runs only after a successful modify. The unchanged path opens the puzzle with
                // false.
                fragment.openPuzzle(true, true)
            }
        }
    }
}
