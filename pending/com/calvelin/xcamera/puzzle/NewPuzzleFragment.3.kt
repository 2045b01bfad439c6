package com.calvelin.xcamera.puzzle

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.extension.disposeOnDestroy
import com.calvelin.android.framework.services.AnalyticsService
import com.calvelin.android.framework.ui.load.ItemLoader
import com.calvelin.android.framework.ui.mvvm.ClickListenerWrapper
import com.calvelin.android.framework.utils.EventParams
import com.calvelin.android.framework.utils.XLog
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.business.PersonalVipHelper
import com.calvelin.xcamera.business.VipLoginHelper
import com.calvelin.xcamera.data.model.bean.SyncPicBean
import com.calvelin.xcamera.puzzle.model.ImageItem
import com.calvelin.xcamera.puzzle.model.Item
import com.calvelin.xcamera.puzzle.model.Logo
import com.calvelin.xcamera.puzzle.model.MediaModel
import com.calvelin.xcamera.puzzle.model.PuzzleAdapterItemData
import com.calvelin.xcamera.puzzle.model.TextItem
import com.calvelin.xcamera.puzzle.model.WorkReportTwoTextModel
import com.calvelin.xcamera.puzzle.pdf.PdfGenerator
import com.calvelin.xcamera.puzzle.pdf.PdfPreviewActivity
import com.calvelin.xcamera.puzzle.utils.PuzzleLogoManager
import com.calvelin.xcamera.puzzle.utils.WorkReportTemplateStatus
import com.calvelin.xcamera.puzzle.viewmodel.PuzzleViewModel
import com.calvelin.xcamera.puzzle.widget.SpacingDecoration
import com.calvelin.xcamera.room.entity.UploadEntity
import com.calvelin.xcamera.ui.SimpleAnimatorListener
import com.calvelin.xcamera.ui.share.ShareBottomSheetDialog
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneShare
import com.calvelin.xcamera.ui.workspace.WorkGroupAccount
import com.calvelin.xcamera.ui.workspace.workgrouplist.SyncPreviewActivity
import com.calvelin.xcamera.util.GlobalValue
import com.calvelin.xcamera.util.PermissionUtil
import com.calvelin.xcamera.util.TipUtil
import com.calvelin.xcamera.util.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import xhey.com.share.PlatformType
import java.util.ArrayList
import java.util.HashMap

class NewPuzzleFragment : KeyboardAwareFragment() {

    private var scalegapture: Float = 0f

    private var templateType: Int = 0

    private var pageCount: Int = 0

    private var contentView: View? = null

    private var editType: Int = 0

    private val logTag = "PuzzleFragment"

    private val viewModel by lazy {
        // Scoped to the activity, so this fragment and others in the same activity share one
        // PuzzleViewModel.
        ViewModelProvider(requireActivity()).get(PuzzleViewModel::class.java)
    }

    private val puzzleEntries = HashMap<String, PuzzleEntry>()

    private val itemLoaders: HashMap<Int, ItemLoader<PuzzleAdapterItemData>> =
        hashMapOf()

    private var message: String = ""

    private val handler = PuzzleHandler()

    private var needUpdateTemplate = true

    private val onClickAnnotation = { handleAnnotationClick() }

    private val photoEditPanel = PhotoEditPanel().apply {
        setOnAnnotationClick(onClickAnnotation)
    }

    private val onHeaderClickListener = { openEditPage(1) }

    private val onCustomInfoClickListener = { openEditPage(1) }

    private val onAddMediaClick = { item: ImageItem? ->
        addImageItem(item)
    }

    private val onAddTextClick = { addTextClick() }

    private val onSignButtonClick =
        { view: Item, text: String, longClick: Int -> onItemAction(view, text, longClick) }

    private val onAddLogoClick = { logo: Logo ->
        addLogo(logo)
    }

    private val logoRequestCode = 1003

    private val onTextClick =
        { item: WorkReportTwoTextModel, pos: Int -> handleTextClick(item, pos) }
    private val onCloseLogoClickListener = {
        val cur = viewModel.getJsonModelData()
        if (cur != null) {
            // This does nothing while there is no template data, and otherwise closes the logo for
            // the current template id.
            PuzzleLogoManager.closeLogo(context, cur.id)
        }

    }

    private val onCloseClickListener = {
        val cur = viewModel.getJsonModelData()
        if (cur != null) {
            // This does nothing while there is no template data.
            viewModel.reportTemplateAction("close", cur.header.base_id, cur.id, cur.groupId, false)
        }

    }

    private val onShowLogoListener: () -> Boolean = {
        shouldShowLogo()
    }

    private val onMediaTitleClick =
        { item: TextItem -> handleMediaTitleClick(item) }

    private val onPhotoClickListener =
        { currentClickMedia: MediaModel ->
            val value = viewModel.editingMedia.value
            if (value !== currentClickMedia) {
                trackClick("picture")
                viewModel.selectMedia(currentClickMedia)
                // The listener is set again on every selection so that it refers to this tap's
                // media. State 0 clears isInEdit and the selection and redraws that row.
                photoEditPanel.setOnStateChangeListener(Consumer<Int> { state ->
                    // state 0: the edit panel has been closed
                    if (state != null && state == 0) {
                        viewModel.editingMedia.value?.media?.isInEdit = false
                        viewModel.selectMedia(null)
                        puzzleAdapter.notifyItemChanged(currentClickMedia.position)
                    }
                })
                // The panel is shown only if it is not already added, and only while this fragment
                // has a view, because it goes into a container in that view.
                if (!photoEditPanel.isAdded) {
                    XLog.i("NewPuzzleFragment", "onPhotoClickListener isAdded false")
                    if (view != null) {
                        photoEditPanel.show(childFragmentManager, R.id.flBottomSheetContainer)
                    }
                }
                // The previous item is unmarked and redrawn before the new one is marked, so at
                // most one item has isInEdit set to true.
                if (value != null) {
                    value.media.isInEdit = false
                    findViewById<RecyclerView>(R.id.picListRv).adapter?.notifyItemChanged(value.position)
                }
                currentClickMedia.media.isInEdit = true
                findViewById<RecyclerView>(R.id.picListRv).adapter?.notifyItemChanged(currentClickMedia.position)
            }
        }

    private val onPhotoInfoClickListener =
        { item: MediaModel, surePosition: Int -> onMediaLongClick(item, surePosition) }

    /**
     * Unlike a photo tap, this is tracked before the identity check, so repeated taps on the same
     * media are all counted.
     */
    private val onPhotoMoreClickListener =
        { currentClickMedia: MediaModel ->
            trackClick("pictureMore")
            val value = viewModel.editingMedia.value
            if (value !== currentClickMedia) {
                viewModel.selectMedia(currentClickMedia)
                photoEditPanel.setOnStateChangeListener(Consumer<Int> { state ->
                    // state 0: the edit panel has been closed
                    if (state != null && state == 0) {
                        viewModel.editingMedia.value?.media?.isInEdit = false
                        viewModel.selectMedia(null)
                        puzzleAdapter.notifyItemChanged(currentClickMedia.position)
                    }
                })
                if (!photoEditPanel.isAdded) {
                    XLog.i("NewPuzzleFragment", "onPhotoClickListener isAdded false")
                    if (view != null) {
                        photoEditPanel.show(childFragmentManager, R.id.flBottomSheetContainer)
                    }
                }
                if (value != null) {
                    value.media.isInEdit = false
                    findViewById<RecyclerView>(R.id.picListRv).adapter?.notifyItemChanged(value.position)
                }
                currentClickMedia.media.isInEdit = true
                findViewById<RecyclerView>(R.id.picListRv).adapter?.notifyItemChanged(currentClickMedia.position)
            }
        }

    private val onBigOneClickListener =
        { clickMedia: MediaModel ->
            val fragment = photoEditPanel
            if (fragment.isAdded){
                fragment.hide()
            }
            val medias =
                viewModel.getMediaList()

            val beans = ArrayList<SyncPicBean>()
            medias.forEach { it ->
                val model = it as MediaModel
                val beanItem = SyncPicBean()
                val uploadEntity = UploadEntity()
                uploadEntity.localPath = model.media.src
                // The file name is the text after the last '/'. For example, "/sdcard/DCIM/a.jpg"
                // gives "a.jpg", and a path with no '/' is used whole.
                uploadEntity.fileName =
                    model.media.src.split("/").last()
                uploadEntity.uploadStatus = 0
                uploadEntity.rotation = model.media.rotate
                beanItem.upEntity = uploadEntity

                beans.add(beanItem)
            }

            trackClick("pictureEnlarge")
            var curIndex = viewModel.getMediaList().indexOfFirst { it === clickMedia }
            curIndex = Math.max(curIndex,0)
            startActivity(
                Intent(activity, SyncPreviewActivity::class.java).apply {
                    putExtra("position", curIndex)
                    // The bean list is passed as a JSON string, not as parcelables.
                    putExtra("beans", Gson().toJson(beans))
                    putExtra("source","puzzle")
                })

            ServiceLocator.getInstance(AnalyticsService::class.java)
                .track(
                    "collage_pic_enlarge_click",
                    EventParams.Builder().put("themeID", viewModel.currentTheme.value!!.themeId)
                        .build()
                )
        }

    /**
     * The edit panel is hidden and any selection dropped on every drag state change. The
     * decoration is hidden on the pressed holder itself because no row refresh is issued here.
     */
    private val onItemLongPress = { isDragging: Boolean, pressedViewHolder: RecyclerView.ViewHolder ->
        updateDragState(isDragging)
        if (!isDragging) {
            // The transposition hint is hidden only when dragging stops.
            findViewById<AppCompatTextView>(R.id.atvTransposition).visibility = View.GONE
        }
        if (photoEditPanel.isAdded) {
            photoEditPanel.hide()
        }
        if (viewModel.editingMedia.value != null) {
            val decoration: AppCompatImageView? =
                pressedViewHolder.itemView.findViewById(R.id.aivSelectedDecoration)
            decoration?.visibility = View.GONE
            viewModel.selectMedia(null)
        }
    }

    private val transposition =
        { show: Boolean ->
            findViewById<AppCompatTextView>(R.id.atvTransposition).visibility =
                if (show) View.VISIBLE else View.GONE
        }

    /**
     * Positions are passed to the view model unchanged, in from/to order.
     */
    private val invokeSwapMedia: (Int, Int) -> Unit = { fromPos: Int, toPos: Int ->
        viewModel.swapMedia(fromPos, toPos)
    }

    private val spacingDecoration = SpacingDecoration(54)

    private val clickListener = ClickListenerWrapper(View.OnClickListener { view ->
        if (findViewById<FrameLayout>(R.id.fl_toast_bg).visibility == View.VISIBLE) {
            ToastUtil.show("\u62fc\u56fe\u6b63\u5728\u4fdd\u5b58\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
            return@OnClickListener
        }
        when (view) {
            findViewById<AppCompatImageView>(R.id.backIv) -> {
                trackClick("back")
                goBack()
            }
            findViewById<AppCompatTextView>(R.id.atvEdit) -> {
                openEditPage(2)
            }
            findViewById<AppCompatTextView>(R.id.saveTv) -> {
                // The alpha of the save button serves as its enabled flag. Any value other than
                // fully opaque ignores the tap.
                if (findViewById<AppCompatTextView>(R.id.saveTv).alpha != 1.0f) {
                    return@OnClickListener
                }
                // Nothing is saved unless the storage permission check passes. The edit panel is
                // closed before saving starts.
                if (PermissionUtil.checkPermissions(
                        context as FragmentActivity,
                        arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")
                    )
                ) {
                    val panel = photoEditPanel
                    if (panel.isAdded) {
                        panel.hide()
                    }
                    savePuzzle()
                }
            }
            findViewById<ImageView>(R.id.iv_more_action) -> {
                showMoreActions()
                trackClick("more")
            }
            findViewById<TextView>(R.id.tv_import_last_data) -> {
                trackClick("importLastTime")
                activity?.apply {
                    // Only the LOGIN_HAVE_VIP status continues. A pending import runs once and its
                    // flag is cleared, while importLastData runs on every allowed tap.
                    VipLoginHelper.checkVip(
                        this,
                        WorkGroupAccount.getInstance().user_id,
                        Consumer<LoginPhoneShare.LogInStatus> { status ->
                            if (status == LoginPhoneShare.LogInStatus.LOGIN_HAVE_VIP) {
                                if (viewModel.isImportPending()) {
                                    viewModel.importMedias(viewModel.getLastImportMedias())
                                    viewModel.setImportPending(false)
                                }
                                importLastData()
                            }
                        })
                }
            }
            findViewById<FrameLayout>(R.id.fl_toast_bg) -> {
            }
            findViewById<View>(R.id.layout_add_template) -> {
                val info = viewModel.getCombineTemplateInfo()
                if (info != null) {
                    // A null or empty groupID counts as the self source, and anything else counts
                    // as the group source.
                    if (info.groupID.isNullOrEmpty()) {
                        PersonalVipHelper.setVipFrom(PersonalVipHelper.VipByFrom.PUZZLE_SELF_FROM)
                    } else {
                        PersonalVipHelper.setVipFrom(PersonalVipHelper.VipByFrom.PUZZLE_GROUP_FROM)
                    }
                    // A null groupID is passed on as the string "null" by toString().
                    PuzzleListActivity.start(activity, info.type, info.groupID.toString())
                    // Type 2 is reported as addTemplate, and every other type as moreTemplate.
                    if (info.type == 2) {
                        viewModel.reportClick("addTemplate")
                    } else {
                        viewModel.reportClick("moreTemplate")
                    }
                }
            }
            findViewById<TextView>(R.id.tv_manage_work_report) -> {
                val data = viewModel.getJsonModelData()
                if (data != null) {
                    val content = viewModel.getWorkReportContent()
                    if (content != null) {
                        // An empty or null groupId is reported as modifyAndDelete, and any other
                        // value as manageTemplate.
                        if (TextUtils.isEmpty(data.groupId)) {
                            viewModel.reportClick("modifyAndDelete")
                        } else {
                            viewModel.reportClick("manageTemplate")
                        }
                        val fragment = WorkReportFragment(WorkReportTemplateStatus.MODIFY)
                        val bundle = Bundle()
                        bundle.putString("content", content)
                        bundle.putString("templateId", templateId)
                        bundle.putString("groupId", data.groupId)
                        bundle.putInt("type", templateType)
                        fragment.arguments = bundle
                        activity?.supportFragmentManager?.a()!!
                            .a(R.id.fragmentContainer, fragment).c()
                    }
                }
            }
        }
    })

    private var needShowEditGuide = true


    private var editGuideAnimator: Animator = ObjectAnimator.ofFloat(findViewById<View>(R.id.puzzle_edit_guide), "alpha", 1.0f, 0.0f, 1.0f, 0.0f).setDuration(2000)
        .apply {
            addListener(object : SimpleAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<View?>(R.id.puzzle_edit_guide)?.visibility = View.INVISIBLE
                }

                override fun onAnimationStart(animation: Animator) {
                    findViewById<View?>(R.id.puzzle_edit_guide)?.visibility = View.VISIBLE
                }

            })
        }

    /**
     * The three message codes must stay distinct, because the handler tells them apart by this
     * value.
     */
    private val msgUpdateProgress = 1

    private val msgHideProgress = 2

    private val msgShowProgress = 3

    private var sharePlatform = PlatformType.WEIXIN


    private val shareListener = ShareBottomSheetDialog.OnPlatformClickListener { type ->
        if (type == PlatformType.LOGIN) {
            GlobalValue.loginFrom = "syncCollage"
            LoginPhoneShare.checkLogin(
                activity,
                WorkGroupAccount.getInstance().user_id,
                Consumer<LoginPhoneShare.LogInStatus> { status ->
                    if (status.ordinal >= LoginPhoneShare.LogInStatus.LOGIN_SUCCEED.ordinal) {
                        shareDialog?.refreshLoginState()
                        ToastUtil.show("\u767b\u5f55\u6210\u529f\uff0c\u53ef\u7ee7\u7eed\u5206\u4eab")
                        // After login, a template share that was left pending is synced again.
                        val info = viewModel.getPendingShareTemplate()
                        if (info != null) {
                            viewModel.syncTemplate(info)
                        }
                    }
                })
        } else if (type != PlatformType.PRINT && type != PlatformType.SAVE_AS_PDF) {
            LoginPhoneShare.checkLogin(
                activity,
                WorkGroupAccount.getInstance().user_id,
                Consumer<LoginPhoneShare.LogInStatus> { status ->
                    if (status.ordinal >= LoginPhoneShare.LogInStatus.LOGIN_SUCCEED.ordinal) {
                        shareTo(type)
                        updateSharingState(false)
                    }
                })
        } else {
            generatePdfData()
                .map {
                    // The generator needs both the current theme and template data. Either being
                    // null throws inside map and reaches the error callback.
                    PdfGenerator.generate(
                        viewModel.currentTheme.value!! as PuzzleTheme,
                        viewModel.getJsonModelData()!!,
                        it
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loadingDialog.dismiss()
                    startActivity(Intent(activity, PdfPreviewActivity::class.java).apply {
                        putExtra(
                            "title",
                            if (type == PlatformType.PRINT) "\u6253\u5370 (\u9650\u65f6\u514d\u8d39)"
                            else "PDF (\u9650\u65f6\u514d\u8d39)"
                        )
                    })
                }, { e ->
                    XLog.e(logTag, "general pdf failed", e)
                    // Progress is first set to 100 and then hidden. The handler keeps this order
                    // because both messages go to the same queue.
                    handler.sendMessage(handler.obtainMessage(msgUpdateProgress, 100))
                    handler.sendMessage(handler.obtainMessage(msgHideProgress))
                    // An UploadException gets a network-specific tip, and any other error gets the
                    // general one.
                    if (e is UploadException) {
                        TipUtil.showTip(this, "\u7f51\u7edc\u5f02\u5e38\uff0c\u6587\u6863\u751f\u6210\u5931\u8d25")
                    } else {
                        TipUtil.showTip(this, "\u6587\u6863\u751f\u6210\u5931\u8d25")
                    }
                })
                .disposeOnDestroy(this)
        }
    }

    private val keyHasPdfData = "hasPdfData"

    private fun handleAnnotationClick() {

    }

    private fun addTextClick() {

    }

    private fun onItemAction(view: Item, text: String, longClick: Int) {

    }

    private fun handleTextClick(item: WorkReportTwoTextModel, pos: Int) {
    }

    private fun handleMediaTitleClick(item: TextItem) {
    }

    private fun onMediaLongClick(item: MediaModel, surePosition: Int) {
    }

    /**
     * Wraps the cause so the PDF error path can tell upload failures apart from other errors.
     */
    class UploadException(throwable: Throwable) : Exception(throwable)
}
