package com.calvelin.xcamera.puzzle

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.util.Consumer
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.setOnClickListeners
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.data.model.bean.AlbumFile
import com.calvelin.xcamera.puzzle.drawable.DashBackgroundDrawable
import com.calvelin.xcamera.puzzle.model.Item
import com.calvelin.xcamera.puzzle.model.MediaModel
import com.calvelin.xcamera.puzzle.model.TimeSet
import com.calvelin.xcamera.puzzle.model.WorkReportHeaderModel
import com.calvelin.xcamera.puzzle.pdf.PdfDataHolder
import com.calvelin.xcamera.puzzle.utils.shouldShowTempGuide
import com.calvelin.xcamera.puzzle.widget.TemplateGuideDialog
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity
import com.calvelin.xcamera.ui.share.ShareBottomSheetDialog
import com.calvelin.xcamera.ui.widget.drawable.BorderDrawable
import com.calvelin.xcamera.util.dpToPx
import com.calvelin.xcamera.util.showLoadingDialog
import com.calvelin.xcamera.util.showToast
import kotlinx.android.synthetic.main.fragment_new_puzzle_content.*

class NewPuzzleFragment : KeyboardAwareFragment() {

    private var guideShown: Boolean = false
    private var enableSave: Boolean = false
    private var selectedPosition: Int = 0
    private var preferences: SharedPreferences? = null
    private var isExporting: Boolean = false
    private var isDragging: Boolean = false
    private val logTag: String
    private var currentThemeId = ""
    private val previewController: PreviewController
    private var captureRequested: Boolean = false

    private val onAddImage: () -> Unit
    private val annotationPanel: AnnotationPanel
    private val onDataChanged: () -> Unit
    private val onItemValueChanged: (Item, String, Int) -> Unit
    private val maxThemeCount: Int
    private val onMediaLongClick: (MediaModel, Int) -> Unit
    private val onMediaRemove: (MediaModel) -> Unit
    private val onViewClickListener: ThrottledClickListener
    private var isLoaded: Boolean = false
    private val scrollOffset: Int
    private val shareListener: ShareBottomSheetDialog.ShareListener
    private val saveStateKey: String

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Logger.logInfo(logTag, "onViewCreated")

        annotationPanel.setListener(previewController)

        // Restored without the preview data: reopen the preview screen
        if (savedInstanceState != null && savedInstanceState.getBoolean(saveStateKey)
            && (PdfDataHolder.instance.getTheme() == null || PdfDataHolder.instance.getData() == null)
        ) {
            startActivity(Intent(context, PreviewActivity::class.java))
        }

        preferences = context?.getSharedPreferences("PuzzleTheme", Context.MODE_PRIVATE)
        enableSave = viewModel.isSaveEnabled()

        isLoaded = viewModel.isLoaded()

        var albumFile: AlbumFile? = null
        var serverId: String? = null
        var selectedTemplateId: String? = null
        var updateTime: Long = 0
        var newIntent = false

        arguments?.let {
            serverId = it.getString("groupId")
            if (serverId != null) {
                // Fragment arguments survive recreation, so the consumed group id is cleared to
                // keep a restored fragment from loading the same group template again.
                it.putString("groupId", null)
                val templateId = it.getString("templateId")
                if (templateId != null) {
                    updateTime = it.getLong("templateUpdateTime", 0L)
                    // Cleared for the same reason; the template id and its update time are read
                    // only when a group id came with them.
                    it.putString("templateId", null)
                    selectedTemplateId = templateId
                }
            }
            newIntent = it.getBoolean("onNewIntent", false)
            // A capture request is recorded only for a new intent.
            captureRequested = newIntent
            viewModel?.setFromNewIntent(newIntent)
            val file = it.getParcelable<AlbumFile>("albumFile")
            // An album file with zero width or zero height is dropped, so loading falls back to
            // the group-template or default path below.
            if ((file == null || file.width != 0) && (file == null || file.height != 0)) {
                albumFile = file
            }

            // Cleared so a recreated fragment does not import the same album file twice.
            it.putParcelable("albumFile", null)

            if (it.getString("jigsaw_homePage_tab") != null) {
                // Entering from the home tab arms a one-time restore of the last template and
                // suppresses the template guide.
                isDragging = true
                isExporting = true
            }

            val systemTemplate = it.getString("jigsaw_homePage_systemTemplate")
            if (systemTemplate != null) {
                viewModel.setSelectedGroupId("")
                viewModel.loadTemplate(systemTemplate, Long.MAX_VALUE)
                isExporting = true
            }

            val templateLibrary = it.getString("jigsaw_templateLibrary_page")
            if (templateLibrary != null) {
                PuzzleListActivity.start(
                    activity, 1,
                    "", templateLibrary
                )
                isExporting = true
            }

        }

        themeCl.visibility = View.VISIBLE

        // Zero durations make item changes and inserts appear at once instead of animating on each
        // refresh.
        picListRv.itemAnimator?.changeDuration = 0
        picListRv.itemAnimator?.addDuration = 0

        picListRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                checkHeaderSwitchesDelayed()
                updateGuideHeight(false)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                checkHeaderSwitchesDelayed()
                updateGuideHeight(false)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // INVISIBLE rather than GONE keeps the guide's space, so the list layout does
                    // not shift while dragging.
                    puzzle_edit_guide.visibility = View.INVISIBLE
                }
            }
        })

        tv_import_last_data.background =
            BorderDrawable(dpToPx(1f), dpToPx(16f), strokeColor = resources.getColor(R.color.divider))

        layout_add_template.background =
            BorderDrawable(dpToPx(1f), dpToPx(5f), strokeColor = Color.parseColor("#e6e9ed"))

        viewModel.getLastData().observe(viewLifecycleOwner, { data ->
            tv_import_last_data.isVisible = data != null
            // The badge always mirrors the import button's visibility.
            aivVipBadge.visibility = tv_import_last_data.visibility
        })

        viewModel.getGroupInfoList().observe(viewLifecycleOwner, { groupInfoList ->
            groupInfoList?.let { groups ->
                Logger.logInfo(logTag, "got work report group info list")

                // Cleared before the group list is rebuilt so it starts empty for the new groups.
                TimeSet.getTimeSet().clear()

                setupGroupList(groups)

                // The restore runs once, and only when more than one group exists; clearing the
                // flag keeps later list emissions from restoring again.
                if (isDragging && groups.size > 1) {
                    isDragging = false
                    viewModel.restoreLastTemplate(groups, Consumer { templateTypePair ->
                        if (templateTypePair.first.isNotEmpty() && templateTypePair.second == null) {
                            // Only a group id came back: clicking the tab tagged with that id
                            // selects the group through the normal tab path.
                            val layout = tl_group
                            layout.findViewWithTag<View>(templateTypePair.first)?.performClick()
                        } else if (templateTypePair.first.isNotEmpty() && templateTypePair.second != null) {
                            viewModel.setSelectedGroupId(templateTypePair.first)
                            templateTypePair.second?.let { template -> viewModel.setSelectedTemplate(template) }
                            viewModel.loadData()
                        } else {
                            // Fallback requires the first group to hold at least one template.
                            val template = groups[0].templates[0]
                            viewModel.setSelectedGroupId("")
                            viewModel.setSelectedTemplate(template)
                            viewModel.loadData()
                        }
                    })
                }
            }
        })

        viewModel.getSelectedTheme().observe(viewLifecycleOwner, { theme ->
            theme?.let {
                Logger.logInfo(logTag, "selected theme ${it.getThemeName()}")
                onThemeSelected()
            }

        })

        viewModel.getDataList().observe(viewLifecycleOwner, { dataList ->
            dataList?.let {
                Logger.logInfo(logTag, "got data list for using,refresh ui")
                adapter.setData(it)

                // The title row is shown only while no header item or image is switched on
                var check = true
                if (dataList.isNotEmpty()) {
                    // Assumes the first list element is always a WorkReportHeaderModel; any other
                    // type throws here.
                    val item = dataList[0] as WorkReportHeaderModel
                    // A "c001" base id or a non-null form hides the title row whatever the
                    // switches say.
                    if (!item.baseId().equals("c001") && item.form() == null) {
                        val header = item.header
                        if (header != null && header.imageItems != null) {
                            if (item.header?.imageItems?.any { imageItem -> imageItem.switchStatus } == true) {
                                check = false
                            }
                        }
                        if (header != null && header.items != null) {
                            if (item.header?.items?.any { headerItem -> headerItem.switchStatus } == true) {
                                check = false
                            }
                        }
                    } else {
                        check = false
                    }
                }
                rlEditTitle.visibility =
                    if (check) View.VISIBLE else View.GONE

                adapter.notifyDataSetChanged()
            }
        })

        val currentContext = context
        // The guide is skipped when the screen was opened from the home tab, a system template or
        // the template library.
        if (currentContext != null && shouldShowTempGuide(currentContext) && !isExporting) {
            showTempGuide()
        }

        viewModel.getToastEvent().observeEvent(viewLifecycleOwner, Observer {
            showToast(it)
        })

        viewModel.getLoadingEvent().observeEvent(viewLifecycleOwner, Observer {
            showLoadingDialog(it)
        })

        viewModel.getUpgradeEvent().observeEvent(viewLifecycleOwner, Observer {
            showUpgradeDialog(it)
        })

        puzzle_edit_guide.background = DashBackgroundDrawable("#66E1EDEB", "#9EA0A0", 3f, 2f)

        // Cleared before any load starts so the preview cannot show content from a previous
        // session.
        previewController.clearCache()

        // Load priority is a valid album file first, then the group template from a new intent,
        // then the default data.
        if (albumFile != null) {
            viewModel.loadFromAlbumFile(albumFile!!)
        } else if (newIntent) {
            viewModel.loadGroupTemplate(serverId, selectedTemplateId, updateTime)
        } else {
            viewModel.loadData()
        }
        setOnClickListeners(
            onViewClickListener,
            saveTv, backIv, atvEdit, tv_import_last_data,
            fl_toast_bg, iv_more_action, layout_add_template,
            tv_manage_work_report

        )

    }

    private fun showTempGuide() {
        val widget = TemplateGuideDialog()
        widget.moreAction = Runnable {
            val value = viewModel.getCurrentGroup()
            // Without a current group the guide's extra action does nothing.
            if (value != null) {
                PuzzleListActivity.start(
                    activity,
                    value.type,
                    value.groupID.toString()
                )
            }
        }
        // Throws if the fragment is no longer attached to an activity.
        widget.show(activity!!.supportFragmentManager, "temp_guide")
    }

    fun onTemplateClicked(clickItem: String) {
        // Does nothing while no current data is loaded.
        viewModel.getCurrentData()?.let { data ->
            viewModel.handleItemClick(clickItem, data.header.base_id, data.id, data.groupId)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == maxThemeCount) {
                if (needsConfirmation()) {
                    // When confirmation is needed, prepareApplyResult runs before the template is
                    // applied; otherwise it is applied directly.
                    confirmThen {
                        viewModel.prepareApplyResult()
                        applyTemplateForResult(data)
                    }
                } else {
                    applyTemplateForResult(data)
                }
            }
        } else if (resultCode == 1004) {
            val model = viewModel.getHeaderModel()
            model?.updateHeaderLogoStatus()
        }
    }

}
