/*
 * Drives a collage template screen through CREATE, MODIFY and PREVIEW, turning the template JSON
 * from its arguments into models held by an activity-scoped WorkReportViewModel and writing edits
 * back into JSON for saving. onCreateView prepares the binding, handler and label; onViewCreated
 * parses the content, builds body models, binds the adapter and registers LiveData observers, and
 * the status observer pushes each new state into the models and the title bar. Unsaved changes are
 * found by comparing a Gson string taken right after loading with a fresh serialization of the
 * adapter state. Saving runs through LoginPhoneShare.login, whose consumer creates or updates the
 * template via the view model and then navigates.
 */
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
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.widget.SafeHandler
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.binding.WorkReportLayoutBinding
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.puzzle.edit.WatermarkItem2
import com.calvelin.xcamera.puzzle.model.ImageItem
import com.calvelin.xcamera.puzzle.model.JsonModelBaseData
import com.calvelin.xcamera.puzzle.model.TextItem
import com.calvelin.xcamera.puzzle.model.WorkReportHeaderModel
import com.calvelin.xcamera.puzzle.viewmodel.WorkReportViewModel
import com.calvelin.xcamera.puzzle.widget.DottedHeaderDecoration
import com.calvelin.xcamera.ui.TitleBar
import com.calvelin.xcamera.ui.camera.GuideUtil
import com.calvelin.xcamera.ui.widget.pop.EasyPopup
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.CameraUtils
import com.calvelin.xcamera.util.CaptureState
import java.util.ArrayList
import xhey.com.common.utils.CommonUtils.NetworkUtils2

/**
 * The constructor status only seeds the private status field, which onViewCreated reads once;
 * after that the current state lives in viewModel.status, and updateStatus is the way to change
 * it.
 */
class WorkReportFragment(status: WorkReportTemplateStatus) : KeyboardAwareFragment() {

    private lateinit var adapter: WorkReportAdapter

    /**
     * Null or empty is reported as "0" in page events, sent as "" when deleting, and hides the
     * group message line in the delete dialog.
     */
    private var groupId: String? = null//群Id
    /**
     * Overwritten from arguments in onViewCreated, so it may become null. Null routes a successful
     * login to createTemplate; any non-null value, even "", takes the update-or-close path, while
     * hasTemplateId also requires a non-empty string.
     */
    private var templateId: String? = ""
    /**
     * Only feeds analytics: the templateID field of page events and an argument of
     * reportCollageAddTemplate.
     */
    private var templateListTemplateId: String? = ""
    /**
     * Working copy parsed from content. syncJsonModelBaseData rebuilds it from the adapter before
     * a save, compareWithFirstJson overwrites it again through the nowChecked alias, and a discard
     * re-parses it from content.
     */
    private lateinit var jsonModelBaseData: JsonModelBaseData
    private lateinit var theme: PuzzleTemplateItem
    /**
     * From the "type" argument, 0 when the key is absent. Value 2 marks a group template; 1 and 2
     * both select the update-or-close branches on save and on exit.
     */
    private var type = 0

    private val logInStatusConsumer: Consumer<LoginPhoneShare.LogInStatus> = LoginStatusConsumer(this)

    /**
     * Cancel callback of the preview notice dialog in showPreviewGuide; it sends the same event as
     * that dialog's buttons, with clickItem "cancel".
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

    /**
     * Adapter callback for a picture box at adapter position p. In PREVIEW it only shows the
     * guide; otherwise it opens ImageInputFragment with the box's title text and layout, and the
     * result either removes the model from bodyModels or writes the new text and layout back into
     * it.
     */
    private class ChangeMediaClickCallback(private val fragment: WorkReportFragment) :
        (WorkReportMediaTitleModel, Int) -> Unit {
        override fun invoke(imgmodel: WorkReportMediaTitleModel, p: Int) {
            if (fragment.viewModel.status.value == WorkReportTemplateStatus.PREVIEW) {
                fragment.showPreviewGuide()
            } else {
                fragment.reportPageEvent(fragment.actionModifyPicBox, WorkReportTemplateStatus.IDLE)
                fragment.adapter.notifyDataSetChanged()

                val args = Bundle()
                args.putString(
                    "text",
                    imgmodel.titleText?.data.orEmpty()
                )
                args.putInt(
                    "layout",
                    imgmodel.getLayout()
                )
                // 2131363323: id of the container view the input fragment is shown in
                ImageInputFragment.show(
                    fragment.childFragmentManager,
                    2131363323,
                    args
                ) { text, layout, delete ->
                    if (delete) {
                        // The model leaves viewModel.bodyModels, the same list the adapter holds
                        // as models, so notifyItemRemoved(p) only matches if p is still its
                        // position; updateEmptyState then rechecks whether anything is left to
                        // save.
                        fragment.viewModel.bodyModels.removeFirstMatch { it == imgmodel }
                        fragment.updateEmptyState()
                        fragment.adapter.notifyItemRemoved(p)
                    } else {
                        imgmodel.setTitleText(text)
                        imgmodel.setLayout(layout)
                        fragment.adapter.notifyItemChanged(p)
                    }
                }
            }
        }
    }

    /**
     * Same flow as the picture box, for a text box: TitleInputFragment gets the current text and a
     * type of 0, and its result removes the model or updates its text and type.
     */
    private class ChangeTextClickCallback(private val fragment: WorkReportFragment) :
        (WorkReportTwoTextModel, Int) -> Unit {
        override fun invoke(oldText: WorkReportTwoTextModel, p: Int) {
            if (fragment.viewModel.status.value == WorkReportTemplateStatus.PREVIEW) {
                fragment.showPreviewGuide()
            } else {
                fragment.reportPageEvent(fragment.actionModifyTextBox, WorkReportTemplateStatus.IDLE)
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
                        fragment.viewModel.bodyModels.removeFirstMatch { it == oldText }
                        fragment.updateEmptyState()
                        fragment.adapter.notifyItemRemoved(p)
                    } else {

                        // The type set here travels into TextItem.type through the sync methods:
                        // typing "Notes" sets 3, and clearing the field back to "" sets 2.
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

    /**
     * Receives the result of LoginPhoneShare.login started by addToTemplates. Either success
     * status saves; LOGIN_CANCEL ends silently; any other status, including null, falls through to
     * the error toast.
     */
    private class LoginStatusConsumer(private val fragment: WorkReportFragment) : Consumer<LoginPhoneShare.LogInStatus> {

        override fun accept(t: LoginPhoneShare.LogInStatus?) {
            onLoginStatus(t)
        }

        fun onLoginStatus(status: LoginPhoneShare.LogInStatus?) {
            when (status) {
                LoginPhoneShare.LogInStatus.LOGIN_SUCCEED, LoginPhoneShare.LogInStatus.LOGIN_SUCCEED_GROUPS -> {
                    fragment.reportPageEvent(fragment.actionFinish, WorkReportTemplateStatus.IDLE)
                    // jsonModelBaseData must hold the adapter's header and body before either view
                    // model call, since both receive it as the template payload.
                    fragment.syncJsonModelBaseData()
                    if (fragment.templateId == null) {
                        fragment.viewModel.createTemplate(
                            fragment.groupId,
                            fragment.adapter.header,
                            fragment.jsonModelBaseData,
                            fragment.theme,
                            TemplateCreateCallback(fragment)
                        )
                        return
                    }
                    // An existing template of type 1 or 2 is sent only when compareWithFirstJson
                    // sees a difference; an unchanged one just closes without a refresh. Any other
                    // type with a non-null template id does nothing after the sync.
                    if (fragment.type == 2 || fragment.type == 1) {
                        if (!fragment.compareWithFirstJson()) {
                            fragment.viewModel.updateTemplate(
                                fragment.groupId,
                                fragment.templateId,
                                fragment.adapter.header,
                                fragment.jsonModelBaseData,
                                TemplateModifyConsumer(fragment)
                            )
                        } else {
                            fragment.navigateFromEditor(false, false)
                        }
                    }
                    return
                }

                LoginPhoneShare.LogInStatus.LOGIN_CANCEL -> return
                else -> {}
            }

            val tips = fragment.resources.getString(R.string.error_response_6)
            fragment.showBlackToast(
                tips
            )
        }

        /**
         * Called by createTemplate with the new template id and a Long that is passed unchanged to
         * PuzzleAddSuccessDialog, after reporting the addition with the theme's typeName.
         */
        private class TemplateCreateCallback(private val fragment: WorkReportFragment) : (String, Long) -> Unit {
            override fun invoke(newTemplateId: String, l: Long) {
                EventReporter.reportCollageAddTemplate(
                    fragment.theme.typeName, newTemplateId, fragment.groupId,
                    fragment.templateListTemplateId, "createTemplate"
                )
                PuzzleAddSuccessDialog.show(
                    fragment.activity, fragment.groupId,
                    newTemplateId, l
                )
            }

        }

        /**
         * Called by updateTemplate; the Int it receives is not read. It reports with the view
         * model's selected template title, logs the id, and restarts PuzzleActivity with this
         * group and template id.
         */
        private class TemplateModifyConsumer(private val fragment: WorkReportFragment) : Consumer<Int> {

            override fun accept(t: Int?) {
                onTemplateUpdated(t)
            }

            fun onTemplateUpdated(integer: Int?) {
                val newTemplateModel =
                    fragment.viewModel.getSelectedTemplate()
                EventReporter.reportCollageAddTemplate(
                    newTemplateModel?.templateTitle, fragment.templateListTemplateId,
                    fragment.groupId, fragment.templateId, "modifyTemplate"
                )
                Logger.instance.logInfo(
                    fragment.tag,
                    "update templateId: " + fragment.templateId + "," + "success"
                )
                fragment.navigateFromEditor(true, true)
            }
        }
    }

    /**
     * Third entry of viewModel.getLabels(), handed to the adapter as customInfo; the index and the
     * cast throw if fewer than three labels exist or that entry is not a PuzzleLabel.
     */
    private lateinit var style: PuzzleLabel

    private val tag = "WorkReportFragment"

    /**
     * Scoped to the activity, so bodyModels, topItems, bottomItems and status outlive this
     * fragment; onViewCreated clears bodyModels first so models from an earlier screen are not
     * shown.
     */
    private val viewModel: WorkReportViewModel by lazy {
        ViewModelProvider(requireActivity()).get(WorkReportViewModel::class.java)
    }

    private lateinit var binding: WorkReportLayoutBinding

    /**
     * Parsed separately from the same content so edits to the working copy do not reach it.
     * syncFirstCheckedJson then gives it the adapter's own header object, which is why the loaded
     * state is kept as the string firstJson rather than as this object.
     */
    private lateinit var firstCheckedJsonModelBaseData: JsonModelBaseData

    /**
     * Assigned jsonModelBaseData itself in compareWithFirstJson, not a copy, so syncing it also
     * rewrites the working copy.
     */
    private lateinit var nowCheckedJsonModelBaseData: JsonModelBaseData

    /**
     * Gson string of the state right after loading; compareWithFirstJson treats the screen as
     * unchanged only when a fresh serialization equals it character for character.
     */
    private lateinit var firstJson: String

    /**
     * Preview guide popup, built once by showPreviewGuideInternal and dismissed by every
     * setNeedsRefresh call.
     */
    private var popup: EasyPopup? = null

    private lateinit var mainHandler: MainHandler

    /**
     * Action codes 1 to 11 are passed to reportPageEvent and turned into clickItem names by
     * getActionName; a code it does not know yields "" and is logged as fatal instead of sent.
     */
    private val actionAddTextBox = 10

    // 点击联系我们
    private val actionContactUs = 11

    /**
     * binding, mainHandler and style are lateinit and read once the view exists, so this must
     * finish before onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = ViewUtils.inflate(context, container, R.layout.layout_work_report)
        binding = WorkReportLayoutBinding.bind(root)
        binding.setLifecycleOwner(viewLifecycleOwner)
        UiUtils.attachScrollPauseListener(root.findViewById<RecyclerView>(R.id.picListRv))
        mainHandler = MainHandler()
        style = viewModel.getLabels()[2] as PuzzleLabel
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        content = arguments?.getString("content")
        templateId = arguments?.getString("templateId")
        templateListTemplateId = arguments?.getString("templateListTemplateId")
        groupId = arguments?.getString("groupId")
        // getInt returns 0 for a missing key; the !! throws only if arguments itself is null.
        type = arguments?.getInt("type")!!
        val args = arguments
        if (args != null) {
            // Opening from the template list changes back-press handling and, through
            // createPageFlag, labels the first reported event as createPage.
            fromTemplateListFragment = args.getBoolean("from_template_list_fragment")
            if (fromTemplateListFragment) {
                createPageFlag = true
            }
        }
        initTitleBar()
        requireView().findViewById<AppCompatTextView>(R.id.contactUs).setOnClickListener { v ->
            reportPageEvent(actionContactUs, WorkReportTemplateStatus.IDLE)
            PrefsStore.setStringByKey(R.string.key_we_chat, "")
            CameraUtils.openCustomerService(activity as Activity)
            PrefsStore.setStringByKey(R.string.key_we_chat, "")
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        viewModel.isGroupTemplate.postValue(type == 2)
        viewModel.bodyModels.clear()
        // content is parsed twice to get two independent objects: the working copy and the one the
        // loaded-state snapshot is built from. calculateContentHeight then fills bodyModels, sets
        // baseId and binds the adapter.
        if (!TextUtils.isEmpty(content)) {
            Logger.logInfo(tag, "onViewCreated content:$content")
            jsonModelBaseData = WorkReportDataProcessor.fromJsonString(content!!)
            firstCheckedJsonModelBaseData = WorkReportDataProcessor.fromJsonString(content!!)
            calculateContentHeight()
        }
        // baseId is only set from the parsed header, so empty content or an empty base_id stops
        // here, before the observers and the snapshot are set up.
        if (TextUtils.isEmpty(baseId)) {
            Logger.logFatal(tag, "base id is empty or null")
            return
        }
        // Zero durations also make the scroll delay in the add-box handlers 0, because that delay
        // is read from addDuration.
        requireView().findViewById<RecyclerView>(R.id.picListRv).itemAnimator?.apply {
            changeDuration = 0
            addDuration = 0
        }
        preferences = context?.getSharedPreferences("PuzzleTheme", Context.MODE_PRIVATE)
        // The second argument reports a previewModify event only when starting in a state other
        // than MODIFY or PREVIEW, for example CREATE. The status is posted, so the observer below
        // applies it after this method returns.
        updateStatus(status, !(status == WorkReportTemplateStatus.MODIFY || status == WorkReportTemplateStatus.PREVIEW))
        requireView().findViewById<RecyclerView>(R.id.picListRv).addOnScrollListener(RecyclerScrollListener())
        binding.setViewModel(viewModel)
        binding.setFragment(this)
        // Each status change is copied into the header model, the add button model and every body
        // model before redrawing; applyStatusUi then sets the title bar, decoration and preview
        // layout.
        viewModel.status.observe(viewLifecycleOwner, {
            val status = it as WorkReportTemplateStatus
            adapter.header?.status = status
            adapter.addModel.status = status
            for (model in viewModel.bodyModels) {
                model.status = status
            }
            adapter?.notifyDataSetChanged()
            applyStatusUi()
        })
        // Sets the bottom bar labels: a non-empty templateId gives the complete label, otherwise
        // the label depends on whether the template is a group one (type 2).
        viewModel.isGroupTemplate.observe(viewLifecycleOwner, {
            val isGroupTemplate = it as Boolean
            // The bottom bar's delete shows in MODIFY while the hint is set: a template the server holds.
            viewModel.hint.postValue(if (hasTemplateId()) getString(R.string.delete) else null)
            if (hasTemplateId()) {
                viewModel.text.postValue(getString(R.string.complete))
            } else {
                if (isGroupTemplate) {
                    viewModel.text.postValue(getString(R.string.add_to_group_templates))
                } else {
                    viewModel.text.postValue(getString(R.string.add_to_my_templates))
                }
            }
        })
        viewModel.finishEvent.observe(viewLifecycleOwner, {
            navigateFromEditor(shouldRefresh = true, isSpecialIdentity = false)
        })
        // The snapshot is taken after bodyModels and the adapter header exist, so with no edits
        // compareWithFirstJson produces the same string; syncFirstCheckedJson throws if
        // adapter.header was never set.
        syncFirstCheckedJson()
        firstJson = GsonHolder.getGson().toJson(firstCheckedJsonModelBaseData)
    }

    /**
     * Converts jsonModelBaseData.body into view models appended to bodyModels, so callers clear
     * the list first. A TextItem of type 4 is joined with the ImageItem right after it into one
     * picture-box model using the image's mediaLayout; other TextItems become text boxes; entries
     * that are not TextItems are skipped, the image having been taken by its type-4 text. Example:
     * [Text type 4, Image, Text type 2] gives [picture box, text box]. It then reads baseId and
     * the title and binds the adapter.
     */
    fun calculateContentHeight() {
        val bodyItems = jsonModelBaseData.body
        for (i in 0..bodyItems.size - 1) {
            val item = bodyItems[i]
            if (item is TextItem) {
                val textItem = item
                if (textItem.type == 4) {
                    // Throws if a type-4 text is the last entry or is not followed by an
                    // ImageItem.
                    val imageItem = jsonModelBaseData.body[i+1] as ImageItem
                    viewModel.bodyModels.add(
                        WorkReportMediaTitleModel(
                            textItem.title!!
                                .data,
                            WorkReportTemplateStatus.MODIFY
                        ).apply {
                            setLayout(imageItem.mediaLayout)
                        })
                    continue
                }
                viewModel.bodyModels.add(
                    WorkReportTwoTextModel(
                        textItem.title!!.data,
                        textItem.title!!.data, jsonModelBaseData.isSystemTemplate(), WorkReportTemplateStatus.MODIFY
                    )
                )
            }
        }
        // 获取base_id
        baseId = jsonModelBaseData.header.base_id
        //获取标题
        val items = jsonModelBaseData.header.items
        // The title is taken only when the first header item has id 13; otherwise it keeps its
        // previous value, "" on first load.
        if (items != null && items.size > 0 && items[0].id == 13L) {
            title = items[0].content
        }
        bindJsonModel(jsonModelBaseData)
    }

    /**
     * The save button is faded and disabled only when there are no body models, no header items
     * switched on and no top or bottom items. The !! throws if the adapter header or its item list
     * is null. Values are posted, so the button updates on a later main-thread pass.
     */
    fun updateEmptyState() {
        if (viewModel.bodyModels.size <= 0
                && adapter.header?.header?.items?.count { it.switchStatus }!! <= 0
                && viewModel.topItems.size <= 0
                && viewModel.bottomItems.size <= 0
        ) {
            viewModel.background.postValue(activity?.getDrawable(R.drawable.bg_radius_5_0093ff_alpha))
            viewModel.enabled.postValue(false)
        } else {
            viewModel.background.postValue(activity?.getDrawable(R.drawable.bg_radius_5_0093ff))
            viewModel.enabled.postValue(true)
        }
    }

    /**
     * The adapter is created only when bindJsonModel runs, which does not happen for empty
     * content, hence the initialization check.
     */
    override fun onStart() {
        super.onStart()
        if (this::adapter.isInitialized) {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Always consumes the back press; handleBackPress decides between changing state, closing and
     * asking to discard.
     */
    override fun consumeBackPress(): Boolean {
        handleBackPress()
        return true
    }

    private var preferences: SharedPreferences? = null

    //是否新建，编辑，预览中
    private var status = status

    /**
     * Original template JSON from arguments; showDiscardModifyDialog re-parses it to restore the
     * loaded state.
     */
    private var content: String? = null

    private var title = ""

    /**
     * Key into viewModel.themes for the adapter theme, and stored under themeKey; an empty value
     * aborts onViewCreated.
     */
    private var baseId = "" // 模板id

    /**
     * Header and custom info taps open the item editor outside PREVIEW and show the preview guide
     * in PREVIEW; only the header tap reports an event.
     */
    private val onHeaderClick: () -> Unit = {
        if (viewModel.status.value != WorkReportTemplateStatus.PREVIEW) {
            reportPageEvent(actionModifyTitle, WorkReportTemplateStatus.IDLE)

            openCollageEditorInternal()
        } else {
            showPreviewGuide()
        }
    }

    private val onCustomInfoClick: () -> Unit = {
        if (viewModel.status.value != WorkReportTemplateStatus.PREVIEW) {
            openCollageEditorInternal()
        } else {
            showPreviewGuide()
        }
    }

    /**
     * Only reports the add button event outside PREVIEW; it changes nothing on screen.
     */
    private val onAddClick: () -> Unit = {
        if (viewModel.status.value != WorkReportTemplateStatus.PREVIEW) {
            reportPageEvent(actionAddButton, WorkReportTemplateStatus.IDLE)
        }
    }

    /**
     * Reports only outside PREVIEW, but adds a text box in any non-null status, giving the new
     * model the current status. The scroll to the new last row is posted after the animator's
     * addDuration (0 after onViewCreated), or 300 ms without an animator, so it runs after the
     * adapter has been notified.
     */
    private val onAddTextClick: () -> Unit = {
        if (viewModel.status.value != WorkReportTemplateStatus.PREVIEW) {
            reportPageEvent(actionAddTextBox, WorkReportTemplateStatus.IDLE)
        }
        viewModel.status.value?.let {
            viewModel.bodyModels.add(
                WorkReportTwoTextModel(
                    getString(R.string.law_title),
                    getString(R.string.edit_content_hint),
                    jsonModelBaseData.isSystemTemplate(), it
                )
            )
        }
        updateEmptyState()
        adapter.notifyDataSetChanged()

        context?.let {
            mainHandler.postDelayed(Runnable {
                requireView().findViewById<RecyclerView>(R.id.picListRv)
                    .scrollToPosition(adapter.itemCount - 1)
            }, requireView().findViewById<RecyclerView>(R.id.picListRv).itemAnimator?.addDuration ?: 300L)
        }
    }

    /**
     * Same steps as adding a text box, with a picture box titled by R.string.photo.
     */
    private val onAddMediaClick: () -> Unit = {
        if (viewModel.status.value != WorkReportTemplateStatus.PREVIEW) {
            reportPageEvent(actionAddPicBox, WorkReportTemplateStatus.IDLE)
        }
        viewModel.status.value?.let { status ->
            viewModel.bodyModels.add(WorkReportMediaTitleModel(getString(R.string.photo), status))
        }
        updateEmptyState()
        adapter.notifyDataSetChanged()

        context?.let {
            mainHandler.postDelayed(Runnable {
                requireView().findViewById<RecyclerView>(R.id.picListRv)
                    .scrollToPosition(adapter.itemCount - 1)
            }, requireView().findViewById<RecyclerView>(R.id.picListRv).itemAnimator?.addDuration ?: 300L)
        }
    }

    private val onChangeTextClick: (WorkReportTwoTextModel, Int) -> Unit = ChangeTextClickCallback(this)

    private val onChangeMediaClick: (WorkReportMediaTitleModel, Int) -> Unit = ChangeMediaClickCallback(this)

    // 点击返回
    private val actionBack = 1

    // 预览页点击修改
    private val actionPreviewModify = 2

    // 删除
    private val actionDelete = 3

    // 完成
    private val actionFinish = 4

    // 点击修改标题
    private val actionModifyTitle = 5

    // 点击修改大文本区域
    private val actionModifyTextBox = 6

    // 点击修改图片区域
    private val actionModifyPicBox = 7

    // 新增按钮
    private val actionAddButton = 8

    // 添加图片
    private val actionAddPicBox = 9

    /**
     * When true, back from PREVIEW exits and back from MODIFY returns to PREVIEW or asks to
     * discard; when false, back from PREVIEW goes to MODIFY or CREATE. The preview guide popup
     * appears only when true.
     */
    private var fromTemplateListFragment = false

    /**
     * One-shot: the next getPageType call returns "createPage" whatever the status, and clears it.
     */
    private var createPageFlag = false

    /**
     * Read by the guide popup's dismiss listener: a dismiss while true records the guide as seen.
     * setNeedsRefresh and the popup's onClose both write it.
     */
    private var needsRefresh = true

    private var listPosition = 0

    /**
     * Key in the PuzzleTheme preferences under which bindJsonModel stores the header's baseId.
     */
    private val themeKey = "themeKey"

    /**
     * Handles no messages; it only runs the delayed scroll runnables, and SafeHandler is given the
     * view lifecycle owner.
     */
    private inner class MainHandler : SafeHandler(viewLifecycleOwner) {
        override fun handleMessage(msg: Message) {}
    }

    /**
     * Creates a fresh adapter on every call, which happens again after a discard, and wires it to
     * the fragment's click lambdas and to the view model's lists by reference, so changes to those
     * lists show after a notify call. theme must be set before this runs.
     */
    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.picListRv).layoutManager = LinearLayoutManager(context)
        adapter = com.calvelin.xcamera.puzzle.adapter.WorkReportAdapter(
            theme as PuzzleItemType
        )
        adapter.headerClickListener = onHeaderClick
        adapter.customInfoClickListener = onCustomInfoClick
        adapter.addImgClickListener = onAddMediaClick
        adapter.addTextClickListener = onAddTextClick
        adapter.addBtnClickListener = onAddClick
        adapter.twoTextClickListener = onChangeTextClick
        adapter.mediaTitleClickListener = onChangeMediaClick
        adapter.models = viewModel.bodyModels
        adapter.topItems = viewModel.topItems
        adapter.bottomItems = viewModel.bottomItems
        adapter.customInfo = style
        listPosition = 0
        requireView().findViewById<RecyclerView>(R.id.picListRv).adapter = adapter
    }

    private fun bindJsonModel(jsonModelBaseData: JsonModelBaseData) {
        // theme is looked up by baseId before initRecyclerView because the adapter constructor
        // takes it; the cast throws if no theme is stored under that id.
        theme = viewModel.themes[baseId] as PuzzleTemplateItem
        initRecyclerView()

        // The header model wraps the parsed JSON header, and the top and bottom lists are cleared
        // and rebuilt from it, since bindJsonModel can run more than once.
        val header = WorkReportHeaderModel(jsonModelBaseData.header)
        header.setTitle(title)
        adapter.header = header
        viewModel.topItems.clear()
        viewModel.bottomItems.clear()

        viewModel.topItems.addAll(WorkReportModelMapper.createSpecialCustomModels(header))
        viewModel.bottomItems.addAll(WorkReportModelMapper.createFormModels(header.header, true))
        updateEmptyState()
        adapter.notifyDataSetChanged()
        preferences?.edit()?.putString(themeKey, header.baseId())?.apply()
    }

    /**
     * 点击修改标题
     */
    private fun openCollageEditorInternal() {
        CaptureState.cityName = "createProcess"
        val fragment = PuzzleEditListFragment().apply {
            // This fragment's view model and theme, as the puzzle hands them over (the list's own view model needs it attached).
            currentTheme = theme.typeName
            params = this@WorkReportFragment.viewModel.buildTrackParams()
            items = adapter.header!!.toCheckBeanList()
            resultCallback = Consumer<List<WatermarkItem2>> { list ->
                adapter.header?.let { model ->
                    model.updateHeaderModel(list)
                    viewModel.topItems.clear()
                    viewModel.bottomItems.clear()
                    viewModel.topItems.addAll(WorkReportModelMapper.createSpecialCustomModels(model))
                    viewModel.bottomItems.addAll(WorkReportModelMapper.createFormModels(model.header, false))
                }
                updateEmptyState()
                adapter.notifyDataSetChanged()

                val usedItem = JsonHelper.JsonBuilder()
                        .put("themeID", theme.typeName)
                val itemArray = ArrayList<String>()
                list.forEach { if (it.visible) itemArray.add(it.id.toString()) }
                usedItem.putArray("UsedItem", itemArray)
                ServiceLocator.getInstance<LogService>(LogService::class.java).logEvent("collage_content_edit_done", usedItem.json)
            }
        }

        view?.let {
            parentFragmentManager.beginTransaction()
                    .add((it.parent as ViewGroup).id, fragment)
                    .commitAllowingStateLoss()
        }


    }

    /**
     * 应用初始化展示页面的模式
     */
    private fun applyStatusUi() {
        when (viewModel.status.value) {
            WorkReportTemplateStatus.CREATE -> {
                requireView().findViewById<RecyclerView>(R.id.picListRv).addItemDecoration(DottedHeaderDecoration(1))
                requireView().findViewById<LinearLayout>(R.id.layout_preview).visibility = View.GONE
                requireView().findViewById<TitleBar>(R.id.titleBar).setTitle(resources.getString(R.string.create_template))
                setNeedsRefresh(false)
            }
            WorkReportTemplateStatus.PREVIEW -> {
                if (requireView().findViewById<RecyclerView>(R.id.picListRv).itemDecorationCount != 0) {
                    requireView().findViewById<RecyclerView>(R.id.picListRv).removeItemDecorationAt(0)
                }
                requireView().findViewById<LinearLayout>(R.id.layout_preview).visibility = View.VISIBLE
                requireView().findViewById<TitleBar>(R.id.titleBar).setTitle(resources.getString(R.string.preview_template))
                showPreviewGuideInternal()
            }
            WorkReportTemplateStatus.MODIFY -> {
                requireView().findViewById<RecyclerView>(R.id.picListRv).addItemDecoration(DottedHeaderDecoration(1))
                requireView().findViewById<LinearLayout>(R.id.layout_preview).visibility = View.GONE
                requireView().findViewById<TitleBar>(R.id.titleBar).setTitle(resources.getString(R.string.modify_template))
                setNeedsRefresh(true)
            }
            else -> setNeedsRefresh(false)
        }
    }

    /**
     * 点击删除
     */
    fun showDeleteDialog() {
        reportPageEvent(actionDelete, WorkReportTemplateStatus.IDLE)

        CommonDialogs.showConfirmDialog(activity, object : ViewConvertListener() {
            override fun convertView(holder: DialogViewHolder?, dialog: BaseDialog?) {
                holder ?: return
                val contentView = holder.getConvertView() ?: return
                contentView.findViewById<AppCompatTextView>(R.id.message).visibility = if (TextUtils.isEmpty(groupId)) View.GONE else View.VISIBLE
                contentView.findViewById<AppCompatTextView>(R.id.title).visibility = View.VISIBLE
                contentView.findViewById<View>(R.id.viewDivider).visibility = View.GONE
                contentView.findViewById<AppCompatTextView>(R.id.title).text = getString(R.string.delete_template_confirm_title)
                contentView.findViewById<AppCompatTextView>(R.id.message).text = getString(R.string.delete_template_confirm_text)
                contentView.findViewById<AppCompatButton>(R.id.cancel).text = getString(R.string.cancel_close)
                contentView.findViewById<AppCompatButton>(R.id.confirm).text = getString(R.string.delete)
                contentView.findViewById<View>(R.id.btnDivider).visibility = View.GONE

                contentView.findViewById<AppCompatButton>(R.id.cancel).setOnClickListener { v ->
                    EventReporter.reportCollageDeleteTemplate("cancel", groupId)
                    dialog?.dismiss()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
                contentView.findViewById<AppCompatButton>(R.id.confirm).setOnClickListener { v ->
                    EventReporter.reportCollageDeleteTemplate("delete", groupId)
                    viewModel.deleteTemplate(groupId
                            ?: "", templateId!!, Consumer { navigateFromEditor(true, false) })
                    dialog?.dismiss()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            }
        })
    }

    /**
     * Only for templates without an id. The left button switches to MODIFY without reporting an
     * event, the right one starts the login-and-save flow, and cancelling goes to
     * PreviewNoticeCancelListener. Both buttons set needsRefresh to false as they dismiss the
     * popup, so the guide is not recorded as seen.
     */
    private fun showPreviewGuide() {
        if (templateId != null) {
            return
        }

        CommonDialogs.showDialogWithCancelCallback(activity, R.layout.dialog_confirm, object : ViewConvertListener() {
            override fun convertView(holder: DialogViewHolder?, dialog: BaseDialog?) {
                holder ?: return
                val contentView = holder.getConvertView() ?: return
                contentView.findViewById<AppCompatTextView>(R.id.title).visibility = View.VISIBLE
                contentView.findViewById<View>(R.id.viewDivider).visibility = View.GONE
                contentView.findViewById<AppCompatTextView>(R.id.title).text = getString(R.string.preview_not_click)
                contentView.findViewById<AppCompatButton>(R.id.cancel).text = getString(R.string.modify_template)
                contentView.findViewById<AppCompatButton>(R.id.cancel).setTextColor(UiUtils.getColor(R.color.primary_text_color))
                contentView.findViewById<AppCompatButton>(R.id.confirm).text = getString(R.string.add_to_my_templates)
                contentView.findViewById<View>(R.id.btnDivider).visibility = View.GONE

                contentView.findViewById<AppCompatButton>(R.id.cancel).setOnClickListener { v ->
                    ServiceLocator.getInstance<LogService>(LogService::class.java)
                            .logEvent("click_pop_collage_template_preview_notice", JsonHelper.JsonBuilder()
                                    .put("clickItem", "modifyTemplate")
                                    .json
                            )
                    adapter?.notifyDataSetChanged()
                    updateStatus(WorkReportTemplateStatus.MODIFY, false)
                    dialog?.dismiss()
                    setNeedsRefresh(false)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
                contentView.findViewById<AppCompatButton>(R.id.confirm).setOnClickListener { v ->
                    ServiceLocator.getInstance<LogService>(LogService::class.java)
                            .logEvent("click_pop_collage_template_preview_notice", JsonHelper.JsonBuilder()
                                    .put("clickItem", "addTemplate")
                                    .json
                            )
                    addToTemplates()
                    dialog?.dismiss()
                    setNeedsRefresh(false)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            }
        }, true, PreviewNoticeCancelListener)
    }

    /**
     * 放弃修改弹窗，确认后恢复原内容并回到预览
     */
    private fun showDiscardModifyDialog() {
        reportPageEvent(actionBack, WorkReportTemplateStatus.IDLE)

        CommonDialogs.showConfirmDialog(activity, object : ViewConvertListener() {
            override fun convertView(holder: DialogViewHolder?, dialog: BaseDialog?) {
                holder ?: return
                val contentView = holder.getConvertView() ?: return
                contentView.findViewById<AppCompatTextView>(R.id.title).visibility = View.VISIBLE
                contentView.findViewById<View>(R.id.viewDivider).visibility = View.GONE
                contentView.findViewById<AppCompatTextView>(R.id.title).text = getString(R.string.exit_not_save)
                contentView.findViewById<AppCompatButton>(R.id.cancel).text = getString(R.string.cancel_close)
                contentView.findViewById<AppCompatButton>(R.id.confirm).text = getString(R.string.manager_confirm_quit)
                contentView.findViewById<View>(R.id.btnDivider).visibility = View.GONE

                contentView.findViewById<AppCompatButton>(R.id.cancel).setOnClickListener { v ->
                    dialog?.dismiss()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
                contentView.findViewById<AppCompatButton>(R.id.confirm).setOnClickListener { v ->

                    jsonModelBaseData = WorkReportDataProcessor.fromJsonString(content!!)
                    viewModel.bodyModels.clear()
                    calculateContentHeight()
                    adapter.notifyDataSetChanged()
                    updateStatus(WorkReportTemplateStatus.PREVIEW)
                    dialog?.dismiss()
                    setNeedsRefresh(false)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            }
        })
    }

    /**
     * With refresh, PuzzleActivity is started again: with this group and template id and
     * Long.MAX_VALUE when isSpecialIdentity is true, otherwise with nulls and 0. Without refresh,
     * this fragment is removed through the activity's fragment manager.
     */
    private fun navigateFromEditor(shouldRefresh: Boolean, isSpecialIdentity: Boolean) {
        if (shouldRefresh) {
            if (isSpecialIdentity) {
                PuzzleActivity.startWithTemplate(requireActivity(), groupId, templateId, Long.MAX_VALUE)
            } else {
                PuzzleActivity.startWithTemplate(requireActivity(), null, null, 0)
            }
        } else {
            activity?.let {
                val activityFragmentManager = it.supportFragmentManager
                activityFragmentManager.beginTransaction().remove(this).commit()
            }
        }
    }

    /**
     * 返回未保存弹窗
     */
    private fun showExitNotSaveDialog(needRefresh: Boolean) {
        reportPageEvent(actionBack, WorkReportTemplateStatus.IDLE)


        CommonDialogs.showConfirmDialog(activity, object : ViewConvertListener() {
            override fun convertView(holder: DialogViewHolder?, dialog: BaseDialog?) {
                holder ?: return
                val contentView = holder.getConvertView() ?: return
                contentView.findViewById<AppCompatTextView>(R.id.title).visibility = View.VISIBLE
                contentView.findViewById<View>(R.id.viewDivider).visibility = View.GONE
                contentView.findViewById<AppCompatTextView>(R.id.title).text = getString(R.string.exit_not_save)
                contentView.findViewById<AppCompatButton>(R.id.cancel).text = getString(R.string.cancel_close)
                contentView.findViewById<AppCompatButton>(R.id.confirm).text = getString(R.string.manager_confirm_quit)
                contentView.findViewById<View>(R.id.btnDivider).visibility = View.GONE

                contentView.findViewById<AppCompatButton>(R.id.cancel).setOnClickListener { v ->
                    dialog?.dismiss()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
                contentView.findViewById<AppCompatButton>(R.id.confirm).setOnClickListener { v ->
                    if (templateId != null && (type == 2 || type == 1)) {
                        navigateFromEditor(needRefresh, false)
                    } else {
                        // fragmentManager is the manager this fragment belongs to, so the template
                        // list takes its place in fragmentContainer.
                        fragmentManager?.beginTransaction()?.replace(R.id.fragmentContainer, WorkReportTemplateListFragment())?.commit()
                    }
                    dialog?.dismiss()
                    setNeedsRefresh(false)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            }
        })
    }

    /**
     * 初始化标题栏
     */
    private fun initTitleBar() {
        requireView().findViewById<TitleBar>(R.id.titleBar).setBottomLineVisibility(View.VISIBLE)
        requireView().findViewById<TitleBar>(R.id.titleBar).setBackClickListener { handleBackPress() }
    }

    /**
     * 处理返回键
     */
    private fun handleBackPress() {
        if (fromTemplateListFragment) {
            when (viewModel.status.value ?: return) {
                WorkReportTemplateStatus.PREVIEW -> {
                    exitEditor()
                }
                WorkReportTemplateStatus.MODIFY -> {
                    if (compareWithFirstJson()) {
                        updateStatus(WorkReportTemplateStatus.PREVIEW)
                    } else {
                        showDiscardModifyDialog()
                    }
                }
                else -> {
                }
            }
        } else {
            when (viewModel.status.value ?: return) {
                WorkReportTemplateStatus.PREVIEW -> {
                    if (templateId != null) {
                        updateStatus(WorkReportTemplateStatus.MODIFY)
                    } else {
                        updateStatus(WorkReportTemplateStatus.CREATE)
                    }
                }
                WorkReportTemplateStatus.MODIFY -> {
                    exitEditor()
                }
                WorkReportTemplateStatus.CREATE -> {
                    exitEditor()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Has a side effect: it rebuilds jsonModelBaseData from the adapter through the nowChecked
     * alias before serializing. Example: adding one text box appends a TextItem with id 160, so
     * the strings differ and it returns false.
     */
    private fun compareWithFirstJson(): Boolean {
        nowCheckedJsonModelBaseData = jsonModelBaseData
        syncNowCheckedJson()

        val now = GsonHolder.getGson().toJson(nowCheckedJsonModelBaseData)
        Logger.logInfo(tag, "firstJson: $firstJson")
        Logger.logInfo(tag, "nowJson: $now")

        return firstJson == now
    }

    /**
     * Unchanged: type 1, or type 2 with a template id, leaves through navigateFromEditor without
     * refresh; any other case removes this fragment from its own manager. Changed: the not-saved
     * dialog opens with refresh requested.
     */
    private fun exitEditor() {
        if (compareWithFirstJson()) {
            if ((templateId != null && type == 2) || type == 1) {
                navigateFromEditor(false, false)
            } else {
                fragmentManager?.beginTransaction()?.remove(this)?.commit()
            }
            setNeedsRefresh(false)
        } else {
            showExitNotSaveDialog(true)
        }
    }

    /**
     * needsRefresh is written before dismissing so the popup's dismiss listener sees the new
     * value; false dismisses without recording the guide as seen.
     */
    private fun setNeedsRefresh(needsRefresh: Boolean) {
        this.needsRefresh = needsRefresh
        popup?.dismiss()
    }

    /**
     * Persisted in the show_preview_guide preferences; false when context is null or the flag was
     * never written.
     */
    private fun hasSeenPreviewGuide(context: Context?): Boolean {
        return context?.getSharedPreferences("show_preview_guide", Context.MODE_PRIVATE)?.getBoolean("show_preview_guide", false)
                ?: false
    }

    /**
     * Uses commit, so the flag is written synchronously before returning; a null context writes
     * nothing.
     */
    private fun setPreviewGuideShown(context: Context?) {
        context?.getSharedPreferences("show_preview_guide", Context.MODE_PRIVATE)?.edit()?.putBoolean("show_preview_guide", true)?.commit()
    }

    /**
     * Returns early if the guide was seen, if the view model reports the tip shown, or if the
     * screen did not come from the template list; a non-null popup is never rebuilt. The popup
     * anchors to bottomModifyButton, its onClose result becomes needsRefresh, and a dismiss while
     * that is true records the guide as seen.
     */
    private fun showPreviewGuideInternal() {
        if (hasSeenPreviewGuide(context) || viewModel.isTipShown) {
            return
        }
        if (!fromTemplateListFragment) {
            return
        }
        if (popup == null) {
            view?.findViewById<AppCompatTextView>(R.id.bottomModifyButton)?.let {
                popup = GuideUtil.createGuidePopup(it, resources.getString(R.string.preview_green_guide), 1, 3, 0,
                        0, onClose = Consumer { data -> needsRefresh = data })
                popup?.setOnDismissListener(PopupWindow.OnDismissListener {
                    if (needsRefresh) {
                        setPreviewGuideShown(context)
                    }
                })
            }
        }
    }

    /**
     * Fills the snapshot from the adapter. The header is the adapter's own object, so setting the
     * item with id 1000 to the date derived from baseId and turning a null logo url into "" also
     * change the live header, and later serializations see the same values. Body models map by id:
     * 160 to one TextItem, 260 to a TextItem with id 160 followed by its image item, and any other
     * id is dropped. Example: [text box, picture box] gives three body entries.
     */
    private fun syncFirstCheckedJson() {
        firstCheckedJsonModelBaseData.groupId = groupId ?: ""
        val headerModel = adapter.header?.header
        firstCheckedJsonModelBaseData.header = headerModel!!
        firstCheckedJsonModelBaseData.header.items?.let {
            it.forEach { model ->
                if (model.id == 1000L) {
                    model.content = WorkReportHeaderModel.getDate(baseId)
                }
            }
        }
        firstCheckedJsonModelBaseData.header.logo?.let {
            if (it.url == null) {
                it.url = ""
            }
        }

        firstCheckedJsonModelBaseData.body.clear()
        val models = viewModel.bodyModels
        for (i in 0..models.size - 1) {
            val formItemModelBase = models[i]
            when (formItemModelBase.id) {
                160 -> {
                    val textModel = formItemModelBase as WorkReportTwoTextModel
                    val textItem = TextItem(formItemModelBase.id, formItemModelBase.type, textModel.titleText, null)
                    firstCheckedJsonModelBaseData.body.add(textItem)
                }
                260 -> {
                    val textMediaModel = formItemModelBase as WorkReportMediaTitleModel
                    val textItem = TextItem(160, formItemModelBase.type,
                            textMediaModel.textModel?.textModelTextItem?.title, null)
                    firstCheckedJsonModelBaseData.body.add(textItem)
                    val imageItem = textMediaModel.imgModel
                    firstCheckedJsonModelBaseData.body.add(imageItem)
                }
            }
        }
        Logger.logInfo(tag, "firstCheckedJsonModelBaseData:" + GsonHolder.getGson().toJson(firstCheckedJsonModelBaseData))
    }

    /**
     * Same mapping as syncFirstCheckedJson without the date and logo steps, whose values already
     * sit on the shared header object.
     */
    private fun syncNowCheckedJson() {
        nowCheckedJsonModelBaseData.groupId = groupId ?: ""
        val headerModel = adapter.header?.header
        nowCheckedJsonModelBaseData.header = headerModel!!

        nowCheckedJsonModelBaseData.body.clear()
        val models = viewModel.bodyModels
        for (i in 0..models.size - 1) {
            val formItemModelBase = models[i]
            when (formItemModelBase.id) {
                160 -> {
                    val textModel = formItemModelBase as WorkReportTwoTextModel
                    val textItem = TextItem(formItemModelBase.id, formItemModelBase.type, textModel.titleText, null)
                    nowCheckedJsonModelBaseData.body.add(textItem)
                }
                260 -> {
                    val textMediaModel = formItemModelBase as WorkReportMediaTitleModel
                    val textItem = TextItem(160, formItemModelBase.type,
                            textMediaModel.textModel?.textModelTextItem?.title, null)
                    nowCheckedJsonModelBaseData.body.add(textItem)
                    val imageItem = textMediaModel.imgModel
                    nowCheckedJsonModelBaseData.body.add(imageItem)
                }
            }
        }
        Logger.logInfo(tag, "nowCheckedJsonModelBaseData:" + GsonHolder.getGson().toJson(nowCheckedJsonModelBaseData))
    }

    /**
     * Same mapping again, written into the working copy that createTemplate and updateTemplate
     * receive.
     */
    private fun syncJsonModelBaseData() {
        jsonModelBaseData.groupId = groupId ?: ""
        val headerModel = adapter.header?.header
        jsonModelBaseData.header = headerModel!!

        jsonModelBaseData.body.clear()
        val models = viewModel.bodyModels
        for (i in 0..models.size - 1) {
            val formItemModelBase = models[i]
            when (formItemModelBase.id) {
                160 -> {
                    val textModel = formItemModelBase as WorkReportTwoTextModel
                    val textItem = TextItem(formItemModelBase.id, formItemModelBase.type, textModel.titleText, null)
                    jsonModelBaseData.body.add(textItem)
                }
                260 -> {
                    val textMediaModel = formItemModelBase as WorkReportMediaTitleModel
                    val textItem = TextItem(160, formItemModelBase.type,
                            textMediaModel.textModel?.textModelTextItem?.title, null)
                    jsonModelBaseData.body.add(textItem)
                    val imageItem = textMediaModel.imgModel
                    jsonModelBaseData.body.add(imageItem)
                }
            }
        }
        Logger.logInfo(tag, "jsonModelBaseData:" + GsonHolder.getGson().toJson(jsonModelBaseData))
    }

    /**
     * Without a network it only shows a toast. Otherwise it sets CaptureState.deviceTag and starts
     * login with a new LoginStatusConsumer, whose success branch performs the save; activity!!
     * throws if the fragment is detached.
     */
    fun addToTemplates() {
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            showBlackToast(resources.getString(R.string.network_error_try_again))
            return
        }
        CaptureState.deviceTag = "addCollageTemplate"
        LoginPhoneShare.login(activity!!, WorkGroupManager.getInstance().userId, LoginStatusConsumer(this))
    }

    /**
     * Stricter than the templateId != null checks elsewhere: "" counts as no id here, so with ""
     * events say createProcess while the save and exit paths treat the template as existing.
     */
    private fun hasTemplateId(): Boolean {
        return templateId != null && templateId!!.length > 0
    }

    /**
     * reportPageEvent uses the current viewModel.status whenever it is non-null, so the status
     * passed here only labels the event when none has been set yet. postValue delivers the new
     * state to the observer later on the main thread.
     */
    fun updateStatus(status: WorkReportTemplateStatus, needsRefresh: Boolean = true) {
        if (needsRefresh) {
            reportPageEvent(actionPreviewModify, status)
        }
        viewModel.status.postValue(status)
    }

    /**
     * 页面事件埋点
     */
    private fun reportPageEvent(event: Int, status: WorkReportTemplateStatus) {
        var pageStatus = status
        if (viewModel.status.value != null) {
            pageStatus = viewModel.status.value!!
        }
        val actionName = getActionName(event)
        val eventName = "click_page_collage_template_create_modify_preview"
        if (eventName.isNotEmpty() && actionName.isNotEmpty()) {
            var groupID = groupId ?: "0"
            if (TextUtils.isEmpty(groupID)) {
                groupID = "0"
            }
            val build = JsonHelper.JsonBuilder()
                    .put("clickItem", actionName)
                    .put("pageType", getPageType(pageStatus))
                    .put("processType", getProcessType())
                    .put("groupID", groupID)
            if (templateListTemplateId != null && templateListTemplateId!!.length > 0) {
                build.put("templateID", templateListTemplateId!!)
            }
            val json = build.json
            Logger.logInfo(eventName, json.toString())
            ServiceLocator.getInstance<LogService>(LogService::class.java).logEvent(eventName, json)
        } else {
            Logger.logFatal(tag, "reportSwitchStatusEvent but status is $pageStatus")
        }
    }

    private fun getProcessType(): String {
        return if (hasTemplateId()) "manageProcess" else "createProcess"
    }

    /**
     * The flag is cleared by whichever event arrives first, so the first event after opening from
     * the template list is labelled createPage even in PREVIEW. MODIFY splits into managePage and
     * modifyPage by hasTemplateId, and states not listed give "".
     */
    private fun getPageType(status: WorkReportTemplateStatus): String {
        if (createPageFlag) {
            createPageFlag = false
            return "createPage"
        }
        return when (status) {
            WorkReportTemplateStatus.CREATE -> "createPage"
            WorkReportTemplateStatus.MODIFY -> if (hasTemplateId()) "managePage" else "modifyPage"
            WorkReportTemplateStatus.PREVIEW -> "previewPage"
            else -> ""
        }
    }

    /**
     * Maps the action codes to clickItem names; an unmatched code gives "", which reportPageEvent
     * treats as an error.
     */
    private fun getActionName(action: Int): String {
        return when (action) {
            actionBack -> "back"
            actionPreviewModify -> "previewModify"
            actionDelete -> "delete"
            actionFinish -> "finish"
            actionModifyTitle -> "modifyTitle"
            actionModifyTextBox -> "modifyOneTextBox"
            actionModifyPicBox -> "modifyOnePicBox"
            actionAddButton -> "addButton"
            actionAddPicBox -> "addPicBox"
            actionAddTextBox -> "addTextBox"
            actionContactUs -> "contactUs"
            else -> ""
        }
    }
}

