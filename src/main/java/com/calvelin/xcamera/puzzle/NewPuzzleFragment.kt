/*
 * Runs the puzzle editing screen. Launch arguments become one template load on the activity-scoped
 * WorkReportViewModel. The group tabs, theme tabs and RecyclerView grid are then rebuilt from that
 * view model's LiveData, with a new PuzzleAdapter for each theme. Adapter callbacks return through
 * lambda fields, which call the view model or hand work to small action and listener classes built
 * with this fragment. Saving builds a BasePuzzleComponent and shows the fl_toast_bg overlay with a
 * spinning icon; PuzzleResultConsumer finishes the save, and the click listener and savePuzzle
 * refuse to act while that overlay is visible. Link and PDF sharing upload through
 * PuzzleH5ShareManager, whose callbacks post to MainHandler to drive one shared progress dialog.
 */
package com.calvelin.xcamera.puzzle

import android.text.TextUtils
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.ui.widget.SafeHandler
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.model.JsonModelBaseData
import com.calvelin.xcamera.puzzle.model.PuzzleJsonHelper
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.FileUtil
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.SharedPreferences
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.base.dialogs.LoadingDialogWithProgress
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.puzzle.adapter.PuzzleAdapter
import com.calvelin.xcamera.puzzle.model.ImageItem
import com.calvelin.xcamera.puzzle.model.Item
import com.calvelin.xcamera.puzzle.model.Logo
import com.calvelin.xcamera.puzzle.model.MediaModel
import com.calvelin.xcamera.puzzle.model.PuzzleAdapterItemData
import com.calvelin.xcamera.puzzle.model.TextItem
import com.calvelin.xcamera.puzzle.model.WorkReportTwoTextModel
import com.calvelin.xcamera.puzzle.touch.PuzzleItemTouchHelper
import com.calvelin.xcamera.puzzle.widget.SpacingItemDecoration
import com.calvelin.xcamera.ui.share.ShareBottomSheetDialog
import com.calvelin.xcamera.ui.workspace.ext.ConfirmDialog
import xhey.com.share.PlatformType
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.extension.disposeOnDestroy
import com.calvelin.android.framework.ui.load.PagedDataSource
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.business.PersonalVipHelper
import com.calvelin.xcamera.business.PaymentHelper
import com.calvelin.xcamera.data.model.bean.SyncPicBean
import com.calvelin.xcamera.puzzle.pdf.PdfPreviewActivity
import com.calvelin.xcamera.puzzle.utils.WorkReportTemplateStatus
import com.calvelin.xcamera.puzzle.viewmodel.PuzzleViewModel
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.config.PictureMimeType
import com.calvelin.xcamera.data.model.bean.album.PhotoBean
import com.calvelin.android.framework.store.PreferenceUtil
import com.calvelin.xcamera.room.entity.PictureUpEntity
import com.calvelin.xcamera.ui.SimpleAnimatorListener
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneShare
import com.calvelin.xcamera.ui.workspace.workgrouplist.SyncPreviewActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.ArrayList
import java.util.HashMap
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.arch.core.util.Function
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.ResultFragment
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.result.ActivityResult
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkItemWrapper
import com.calvelin.xcamera.puzzle.utils.LogoCloseStore
import com.calvelin.xcamera.ui.watermark.logo.LogoAddActivity
import com.calvelin.xcamera.ui.watermark.qrcode.QrCodeManager
import com.calvelin.xcamera.util.CaptureState
import com.calvelin.xcamera.util.PermissionHelper
import xhey.com.common.utils.FileProxy
import android.app.Activity
import android.content.Context
import android.graphics.Color
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.calvelin.xcamera.data.model.bean.AlbumFile
import com.calvelin.xcamera.puzzle.drawing.DashedBorderDrawable
import com.calvelin.xcamera.puzzle.model.TimeSet
import com.calvelin.xcamera.puzzle.model.WorkReportHeaderModel
import com.calvelin.xcamera.puzzle.widget.PuzzleMoreGuideFragment
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity
import com.calvelin.xcamera.util.showConfirmDialog
import com.calvelin.xcamera.util.showToast
import android.graphics.Typeface
import androidx.core.view.children
import com.google.android.material.tabs.TabLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.h.GroupRoleCache
import com.calvelin.xcamera.puzzle.model.CombineTemplateInfo
import com.calvelin.xcamera.util.BrandColorExtractor
import com.calvelin.xcamera.util.setOnClickSafeListener
import kotlin.jvm.internal.Ref
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import com.calvelin.xcamera.ui.camera.GuideUtil
import com.calvelin.xcamera.ui.widget.LineView
import com.calvelin.xcamera.ui.widget.drawable.RoundedBackgroundDrawable
import com.calvelin.xcamera.util.SettingsStore
import com.calvelin.xcamera.util.toFloatDimen
import com.calvelin.xcamera.util.toIntDimen
import android.animation.AnimatorListenerAdapter
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.calvelin.xcamera.business.PuzzleMoreFragment
import com.calvelin.xcamera.puzzle.viewholder.BaseHeaderViewHolder
import com.calvelin.xcamera.puzzle.viewholder.WorkReportMediaViewHolder
import com.calvelin.xcamera.puzzle.viewholder.TwoTextViewHolder2
import xhey.com.common.utils.CommonUtils.DeviceInfoUtil
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.view.Gravity
import android.view.WindowManager
import com.app.hubert.guide.model.HighLight
import com.calvelin.android.framework.extension.attachNoOp
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.puzzle.pictureselector.PuzzlePictureSelectorActivity
import com.calvelin.xcamera.puzzle.pictureselector.model.PictureSelectorConfig
import com.calvelin.xcamera.util.ScreenUtil
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.util.showBlackToast
import com.calvelin.xcamera.util.showConfirmDialog
import kotlin.math.abs
import android.graphics.Canvas
import android.os.Message
import androidx.fragment.app.viewModels
import com.calvelin.xcamera.data.model.bean.ShareInfo
import com.calvelin.xcamera.puzzle.PuzzleH5ShareManager.UploadListener
import com.calvelin.xcamera.puzzle.pdf.PdfHelper
import com.calvelin.xcamera.puzzle.viewmodel.WorkReportViewModel
import com.calvelin.xcamera.ui.share.ShareViewModel
import com.calvelin.xcamera.ui.watermark.qrcode.QrShareInfo
import com.calvelin.xcamera.util.InvitationUtil
import com.calvelin.xcamera.util.showDualButtonDialog
import io.reactivex.ObservableOnSubscribe
import java.util.regex.Pattern
import xhey.com.share.ShareConstants
import android.widget.RelativeLayout

// Views that the synthetic import named, looked up by id.
private val Fragment.tv_import_last_data: TextView get() = requireView().findViewById(R.id.tv_import_last_data)
/**
 * Each access runs a fresh findViewById on requireView(), so these properties throw
 * IllegalStateException before onCreateView has returned a view and after onDestroyView.
 */
private val Fragment.picListRv: RecyclerView get() = requireView().findViewById(R.id.picListRv)
private val Fragment.puzzle_edit_guide: View get() = requireView().findViewById(R.id.puzzle_edit_guide)
private val Fragment.layout_add_template: View get() = requireView().findViewById(R.id.layout_add_template)
private val Fragment.themeCl: ConstraintLayout get() = requireView().findViewById(R.id.themeCl)
private val Fragment.aivVipBadge: AppCompatImageView get() = requireView().findViewById(R.id.aivVipBadge)
private val Fragment.tl_group: TabLayout get() = requireView().findViewById(R.id.tl_group)
private val Fragment.rlEditTitle: RelativeLayout get() = requireView().findViewById(R.id.rlEditTitle)
private val Fragment.saveTv: AppCompatTextView get() = requireView().findViewById(R.id.saveTv)
private val Fragment.backIv: AppCompatImageView get() = requireView().findViewById(R.id.backIv)
private val Fragment.atvEdit: AppCompatTextView get() = requireView().findViewById(R.id.atvEdit)
private val Fragment.iv_more_action: ImageView get() = requireView().findViewById(R.id.iv_more_action)
private val Fragment.tv_manage_work_report: TextView get() = requireView().findViewById(R.id.tv_manage_work_report)
private val Fragment.wheel: View get() = requireView().findViewById(R.id.wheel)
private val Fragment.fl_toast_bg: FrameLayout get() = requireView().findViewById(R.id.fl_toast_bg)

class NewPuzzleFragment : KeyboardAwareFragment() {
    // Receives the export result from savePuzzle's RxJava chain on the main thread. It holds the
    // save handler and progress runnable so it can cancel a pending progress update. It also holds
    // the form data, which decides whether the result is shared as a video or a picture.
    class PuzzleResultConsumer(internal val fragment: NewPuzzleFragment, val handler: SafeHandler, val runnable: Runnable, private val data:JsonModelBaseData?) : io.reactivex.functions.Consumer<PuzzleSlot> {
        override fun accept(t: PuzzleSlot?) {
            onPuzzleResult(t)
        }

        private fun onPuzzleResult(result: PuzzleSlot?) {
            // Removing the queued progress runnable first stops a late progress text from
            // overwriting the saved or failed text set below.
            handler.removeCallbacks(runnable)

            // A null view means the fragment's view is already destroyed, and the requireView()
            // calls below would throw, so the result is dropped without tracking.
            if (fragment.view == null) {
                return
            }
            // Ending the animator runs its onAnimationEnd from obtainScaleAnimator, which fades
            // the status toast out over 1500 ms and then hides the overlay. That hidden overlay is
            // what lets the next save and the other clicks through.
            fragment.scaleAnimator?.end()
            fragment.requireView().findViewById<AppCompatImageView>(R.id.statusIconIv)?.rotation = 0f
            // Index 1 is the only value treated as success, the only case that copies the file to
            // the gallery. Any other index is a failure code for checkSaveResult. The non-null
            // assertion throws if the consumer is handed null.
            if (result!!.index == 1) {
                fragment.requireView().findViewById<AppCompatImageView>(R.id.statusIconIv)?.setImageResource(R.drawable.alert_save)
                fragment.requireView().findViewById<AppCompatTextView>(R.id.statusTv)?.text = fragment.getString(R.string.picture_has_saved)
                FileUtil.saveMediaToGallery(result.path, false)
                // The share type is SHARE_TYPE_VIDEO when PuzzleJsonHelper finds a video in the
                // saved form data, and SHARE_TYPE_PIC otherwise.
                val shareAction: Int = if(PuzzleJsonHelper.getVideoMedia(data) != null){
                    SHARE_TYPE_VIDEO
                } else {
                    SHARE_TYPE_PIC
                }
                // A video puzzle can only be shared when the user is logged in and belongs to a group
                if (shareAction == SHARE_TYPE_VIDEO) {
                    val sm = WorkGroupManager.getInstance()
                    // This branch tracks the save itself before returning, so the tracking call at
                    // the end of the method runs exactly once per result either way.
                    if (TextUtils.isEmpty(sm.userId) || PrefsStore.WorkGroupSettings.getGroupIds().isEmpty()) {
                        fragment.showFailToShareDialog()
                        fragment.puzzleComponent.trackCollageSave((result.index != 1), result.height, result.path, fragment.viewModel.isShowLogo)
                        return
                    }
                }

                // Only a video result builds a share sheet. For a picture the lambda does nothing,
                // so a picture saved without a group ends here. The lambda is deferred so
                // PuzzleGroupListFragment can run it after the user is done with the group list.
                val shareSheetAction: () -> Unit = {
                    when (shareAction) {
                        SHARE_TYPE_VIDEO -> ShareSheetAction(this, result, shareAction).invoke()
                        else -> {}
                    }
                }
                val sm = WorkGroupManager.getInstance()
                // With a user id and at least one group, the group list opens with the saved path
                // and the current form's group id. Otherwise the share action runs at once.
                if (!TextUtils.isEmpty(sm.userId) && PrefsStore.WorkGroupSettings.getGroupIds().size != 0){
                    fragment.activity?.let {activity ->
                        var groupId = ""
                        // groupId stays an empty string when there is no form data or the form has
                        // no group id, because orEmpty replaces null.
                        fragment.viewModel.getFormData()?.groupId.apply {
                            groupId = this.orEmpty()
                        }
                        PuzzleGroupListFragment.show(activity, result.path, groupId, shareSheetAction)
                    }
                } else {
                    shareSheetAction.invoke()
                }
            } else {
                // On failure the code goes to checkSaveResult: -3 and -4 open the length-limit
                // dialog, and any other code runs SaveFailedStatusRunnable with this consumer.
                Logger.instance.logInfo(fragment.logTag, "puzzle failed,code = ${result.index}")
                Logger.instance.logWarn("puzzle")
                fragment.checkSaveResult(result.index, SaveFailedStatusRunnable(this))
            }
            // Tracked as failed whenever the index is not 1, with the result's height and path and
            // the current logo switch.
            fragment.puzzleComponent.trackCollageSave((result.index != 1), result.height, result.path, fragment.viewModel.isShowLogo)
        }

    }


    private var isDragging: Boolean = false

    private var itemTouchHelper: PuzzleItemTouchHelper? = null

    // Created lazily by obtainScaleAnimator and internal so PuzzleResultConsumer can end it;
    // ending it starts the overlay fade-out.
    internal var scaleAnimator: ValueAnimator? = null

    // Last export progress accepted by savePuzzle's throttle, on a 0 to 100 scale. The posted
    // progress runnable reads it to build the status text.
    private var scaleFactor: Float = 0f

    // Set when the launch arguments carry a home tab, system template or template library key. It
    // keeps the first-use template guide from opening over those flows.
    private var isExporting: Boolean = false

  // Replaced by setupPictureList on every theme emission, so it is uninitialized until the first
  // theme arrives. onStart therefore checks isInitialized before using it.
  internal lateinit var adapter: PuzzleAdapter

    // Rebuilt by each savePuzzle call and internal so PuzzleResultConsumer can report tracking
    // through the same component that exported.
    internal lateinit var puzzleComponent: BasePuzzleComponent

    private var pageCount: Int = 0

    private var addedImageIndex: Int = 0

    private var preferences: SharedPreferences? = null

    private var addedTextIndex: Int = 0

    private var loadingDialog: LoadingDialogWithProgress? = null

    // Built once on the first call to showFailToShareDialog and reused afterwards.
    internal lateinit var failToShareDialog: ConfirmDialog

    // Refreshed by shareListener after a login from the share sheet.
    internal var shareDialog: ShareBottomSheetDialog? = null

  // Created in onCreateView because its SafeHandler constructor needs viewLifecycleOwner. The
  // upload listeners check isInitialized before posting to it.
  internal lateinit var mainHandler: MainHandler

    // The inflated root, drawn into a bitmap by fillThumbnail when the puzzle has no image to use
    // as a thumbnail.
    private var rootView: View? = null

    private var showSecondary: Boolean = false

    // Records whether a user id existed when the last save started.
    private var hasWorkGroup: Boolean = false

    private var captureRequested: Boolean = false

    // Counts the setupGroupList passes made while the first-watermark-logo state is 0 or 1. The
    // first pass writes 0, and later passes look at the templates' logos.
    private var currentMode: Int = 0

    private lateinit var LOG_TAG: String

    private lateinit var scopeDelegate: Lazy<Any?>

    private lateinit var puzzleComponents: HashMap<String, BasePuzzleComponent>

    private lateinit var itemViewHolders: HashMap<Int, ItemViewHolder<PuzzleAdapterItemData>>

    // Id of the template last selected in the theme tabs. The manage-template entry and the
    // upgrade check use it.
    private var currentTemplateId: String = ""

    private lateinit var itemTouchListener: PuzzleDragListener

    private var isTemplateLoaded: Boolean = false

    private lateinit var animationEnd: () -> Unit

    private lateinit var componentCallback: PuzzleH5ShareManager

    private lateinit var onAddImageClick: () -> Unit

    private val onAddTextClick = { addTextClick() }

    private lateinit var onImageItemClick: (ImageItem) -> Unit

    private val onAddLogoClick = { logo: Logo ->
        addLogo(logo)
    }

    private lateinit var onItemTextChanged: (Item, String, Int) -> Unit

    private lateinit var onLogoClick: (Logo) -> Unit

    private val A4_WIDTH_REDUNDANCY: Int = 0

    private lateinit var onWorkReportTextChanged: (WorkReportTwoTextModel, Int) -> Unit

    private lateinit var onDragStart: () -> Unit

    private lateinit var onDragEnd: () -> Unit

    internal val isEditing: () -> Boolean = { viewModel.getMediaLive.value != null }

    private lateinit var onTextItemClick: (TextItem) -> Unit

    private val onMediaClick: (MediaModel) -> Unit = {
        onPhotoClickListener(it)
    }

    private lateinit var onMediaMoved: (MediaModel, Int) -> Unit

    private lateinit var onMediaDelete: (MediaModel) -> Unit

    private lateinit var onMediaEdit: (MediaModel) -> Unit

    private lateinit var onItemDragStateChanged: (Boolean, RecyclerView.ViewHolder) -> Unit

    private lateinit var animStart: (Boolean) -> Unit

    private lateinit var onItemMoved: (Int, Int) -> Unit

    // Returns the same decoration instance every time, so the remove-then-add in setupPictureList
    // never stacks a second copy on the list.
    private val itemDecoration: SpacingItemDecoration get() = spacingDecoration

    private lateinit var throttledClickListener: ThrottledClickListener

    private var isAnimating: Boolean = false

    private var currentAnimator: Animator? = null

    private val MODE_DEFAULT: Int = 0

    private val MODE_STICKER: Int = 0

    private val A4_MODE: Int = 0

    private var sharePlatform = PlatformType.WEIXIN

    private lateinit var shareCallback: ShareBottomSheetDialog.ShareSheetListener

    private lateinit var MODE_KEY: String

    private var scalegapture: Float = 0f

    // Type of the selected template, set on theme tab selection. Type 1 and type 2 pick different
    // EXIF ids, and the value is passed to WorkReportFragment when a template is managed.
    private var templateType: Int = 0

    private var contentView: View? = null

    private var editType: Int = 0

    // UI and logic components
    private val logTag: String = "NewPuzzleFragment - " + Integer.toHexString(hashCode())

    internal val viewModel by lazy {
        // Scoped to the activity, so this fragment and others in the same activity (the edit sheet,
        // the sign page) share one WorkReportViewModel.
        ViewModelProvider(requireActivity()).get(WorkReportViewModel::class.java)
    }

    private val workReportViewModel: WorkReportViewModel by viewModels()

    private val puzzleEntries = HashMap<String, BasePuzzleComponent>()

    private val itemLoaders: HashMap<Int, PagedDataSource<PuzzleAdapterItemData>> =
        hashMapOf()

    private var message: String = ""

    private val handler: MainHandler get() = mainHandler

    private var needUpdateTemplate = true

    // Passed to the edit sheet as its note action, and ends in OnClickAnnotationAction.
    val onClickAnnotation: () -> Unit = {
        handleAnnotationClick()
    }

    // A single edit sheet for the media rows. The first media tap adds it as a child fragment into
    // flBottomSheetContainer, and later taps reuse it and only swap its visibility listener.
    internal val photoEditPanel = PuzzleEditSheet().apply {
        noteAction = onClickAnnotation
    }

    // The header tap and the custom-info tap both open the content editor with index 1, which is
    // tracked as titleEditContent.
    private val onHeaderClickListener = { openContentEditor(1) }

    private val onCustomInfoClickListener = { openContentEditor(1) }

    val onAddMediaClick: (ImageItem?) -> Unit = { model ->
        addPicture(model)
    }

    private val onSignButtonClick =
        { view: Item, text: String, longClick: Int -> onItemAction(view, text, longClick) }

    private val logoRequestCode = 1003

    private val onTextClick: (WorkReportTwoTextModel, Int) -> Unit = { i, currentPosition ->
        handleTextClick(i, currentPosition)
    }

    // Stores the closed-logo flag under the current form's template id; nothing is stored when
    // there is no form data.
    private val onCloseLogoClickListener = {
        val cur = viewModel.getFormData()
        if (cur != null) {
            LogoCloseStore.saveLogoClosed(context, cur.id)
        }

    }

    private val onCloseClickListener = {
        val cur = viewModel.getFormData()
        if (cur != null) {
            viewModel.trackLogoClick("close", cur.header.base_id, cur.id, cur.groupId, false)
        }

    }

    private val onShowLogoListener: () -> Boolean = {
        viewModel.isShowLogo
    }

    private val onMediaTitleClick: (TextItem) -> Unit = {
        handleMediaTitleClick(it)
    }

    // Makes the tapped media the one being edited. The check uses identity (!==), so tapping the
    // media already in edit does nothing. For a new media it re-registers the sheet's close
    // listener, adds the sheet if needed, clears inEdit on the previous media and sets it on the
    // new one, refreshing both rows so only one shows as selected.
    private val onPhotoClickListener =
        { currentClickMedia: MediaModel ->
            val value = viewModel.getMediaLive.value
            if (value !== currentClickMedia) {
                onTemplateClicked("picture")
                viewModel.setEditingMedia(currentClickMedia)
                // The listener is replaced on every new selection, so closing the sheet refreshes
                // only the row of the media chosen last.
                photoEditPanel.setVisibilityListener(Consumer<Int> { state ->
                    // state 0: the edit panel has been closed
                    if (state != null && state == 0) {
                        viewModel.getMediaLive.value?.media?.inEdit = false
                        viewModel.setEditingMedia(null)
                        adapter.notifyItemChanged(currentClickMedia.position)
                    }
                })
                // The sheet is attached only once, and only while the fragment has a view, because
                // the child transaction needs the container in that view.
                if (!photoEditPanel.isAdded) {
                    Xlog.i("NewPuzzleFragment", "onPhotoClickListener isAdded false")
                    if (view != null) {
                        photoEditPanel.addTo(childFragmentManager, R.id.flBottomSheetContainer)
                    }
                }
                // Example: with media at positions 3 and 5, moving from 3 to 5 clears inEdit on 3
                // and refreshes row 3, then sets it on 5 and refreshes row 5.
                if (value != null) {
                    value.media.inEdit = false
                    requireView().findViewById<RecyclerView>(R.id.picListRv).adapter?.notifyItemChanged(value.position)
                }
                currentClickMedia.media.inEdit = true
                requireView().findViewById<RecyclerView>(R.id.picListRv).adapter?.notifyItemChanged(currentClickMedia.position)
            }
        }

    private val onPhotoInfoClickListener =
        { item: MediaModel, surePosition: Int -> onMediaLongClick(item, surePosition) }

    // Works like onPhotoClickListener, but tracks pictureMore before the identity check, so the
    // event is logged even when the media is already in edit. The adapter's remove button reaches
    // it through onMediaRemove.
    private val onPhotoMoreClickListener =
        { currentClickMedia: MediaModel ->
            onTemplateClicked("pictureMore")
            val value = viewModel.getMediaLive.value
            if (value !== currentClickMedia) {
                viewModel.setEditingMedia(currentClickMedia)
                photoEditPanel.setVisibilityListener(Consumer<Int> { state ->
                    // state 0: the edit panel has been closed
                    if (state != null && state == 0) {
                        viewModel.getMediaLive.value?.media?.inEdit = false
                        viewModel.setEditingMedia(null)
                        adapter.notifyItemChanged(currentClickMedia.position)
                    }
                })
                if (!photoEditPanel.isAdded) {
                    Xlog.i("NewPuzzleFragment", "onPhotoClickListener isAdded false")
                    if (view != null) {
                        photoEditPanel.addTo(childFragmentManager, R.id.flBottomSheetContainer)
                    }
                }
                if (value != null) {
                    value.media.inEdit = false
                    requireView().findViewById<RecyclerView>(R.id.picListRv).adapter?.notifyItemChanged(value.position)
                }
                currentClickMedia.media.inEdit = true
                requireView().findViewById<RecyclerView>(R.id.picListRv).adapter?.notifyItemChanged(currentClickMedia.position)
            }
        }

    // Opens SyncPreviewActivity over every cached media. The edit sheet is closed first so it does
    // not stay open behind the preview.
    private val onBigOneClickListener =
        { clickMedia: MediaModel ->
            val fragment = photoEditPanel
            if (fragment.isAdded){
                fragment.dismissSheet()
            }
            val medias =
                viewModel.getCachedMedia()

            val beans = ArrayList<SyncPicBean>()
            medias.forEach { it ->
                val model = it as MediaModel
                val beanItem = SyncPicBean()
                val uploadEntity = PictureUpEntity()
                uploadEntity.filePath = model.media.src
                uploadEntity.fileName =
                    model.media.src.split("/").last()
                uploadEntity.uploadSucceed = 0
                uploadEntity.orientation = model.media.rotate
                beanItem.upEntity = uploadEntity

                beans.add(beanItem)
            }

            onTemplateClicked("pictureEnlarge")
            var curIndex = viewModel.getCachedMedia().indexOfFirst { it === clickMedia }
            curIndex = Math.max(curIndex,0)
            startActivity(
                Intent(activity, SyncPreviewActivity::class.java).apply {
                    putExtra("position", curIndex)
                    // The bean list crosses to the preview as a Gson JSON string, so the receiving
                    // activity has to parse it back.
                    putExtra("beans", Gson().toJson(beans))
                    putExtra("source","puzzle")
                })

            ServiceLocator.getInstance(LogService::class.java)
                .logEvent(
                    "collage_pic_enlarge_click",
                    JsonHelper.JsonBuilder().put("themeID", viewModel.themeLive.value!!.typeName)
                        .json
                )
        }

    // While a drag is active the move label shows. In every case the edit sheet closes and any
    // media in edit loses its selection decoration and editing state, so a dragged row never
    // carries the sheet with it.
    private val onItemLongPress = { isDragging: Boolean, pressedViewHolder: RecyclerView.ViewHolder ->
        transposition(isDragging)
        if (!isDragging) {
            requireView().findViewById<AppCompatTextView>(R.id.atvTransposition).visibility = View.GONE
        }
        if (photoEditPanel.isAdded) {
            photoEditPanel.dismissSheet()
        }
        if (viewModel.getMediaLive.value != null) {
            val decoration: AppCompatImageView? =
                pressedViewHolder.itemView.findViewById(R.id.aivSelectedDecoration)
            decoration?.visibility = View.GONE
            viewModel.setEditingMedia(null)
        }
    }

    private val transposition =
        { show: Boolean ->
            requireView().findViewById<AppCompatTextView>(R.id.atvTransposition).visibility =
                if (show) View.VISIBLE else View.GONE
        }

    // Moves a media in the view model's list from one adapter position to another.
    private val invokeSwapMedia: (Int, Int) -> Unit = { fromPos: Int, toPos: Int ->
        viewModel.swapMedia(fromPos, toPos)
    }

    private val spacingDecoration = SpacingItemDecoration(54)

    // Every click on the top controls passes this throttled listener. A visible fl_toast_bg means
    // a save is running, so all clicks are refused with a toast. The view is matched by identity
    // against fresh findViewById lookups.
    private val clickListener = ThrottledClickListener(View.OnClickListener { view ->
        if (requireView().findViewById<FrameLayout>(R.id.fl_toast_bg).visibility == View.VISIBLE) {
            ToastUtils.showToast("\u62fc\u56fe\u6b63\u5728\u4fdd\u5b58\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
            return@OnClickListener
        }
        when (view) {
            requireView().findViewById<AppCompatImageView>(R.id.backIv) -> {
                onTemplateClicked("back")
                consumeBackPress()
            }
            requireView().findViewById<AppCompatTextView>(R.id.atvEdit) -> {
                openContentEditor(2)
            }
            requireView().findViewById<AppCompatTextView>(R.id.saveTv) -> {
                // An alpha other than 1 marks the save button as disabled; updateSaveButtonAlpha
                // sets 0.3 when there is nothing to save.
                if (requireView().findViewById<AppCompatTextView>(R.id.saveTv).alpha != 1.0f) {
                    return@OnClickListener
                }
                // The save goes ahead only when requestPermissions returns true for the storage
                // permission. The edit sheet is closed first so it is not over the page during the
                // export.
                if (PermissionHelper.requestPermissions(
                        context as FragmentActivity,
                        *arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")
                    )
                ) {
                    val panel = photoEditPanel
                    if (panel.isAdded) {
                        panel.dismissSheet()
                    }
                    savePuzzle()
                }
            }
            // Adds PuzzleMoreFragment with the A4 line and logo theme switches through
            // setupCallbacks.
            requireView().findViewById<ImageView>(R.id.iv_more_action) -> {
                setupCallbacks()
                onTemplateClicked("more")
            }
            // Importing the last puzzle needs the login check to report LOGIN_HAVE_VIP; any other
            // status does nothing here.
            requireView().findViewById<TextView>(R.id.tv_import_last_data) -> {
                onTemplateClicked("importLastTime")
                activity?.apply {
                    PaymentHelper.checkLoginStatus(
                        this,
                        WorkGroupManager.getInstance().userId,
                        Consumer<LoginPhoneShare.LogInStatus> { status ->
                            if (status == LoginPhoneShare.LogInStatus.LOGIN_HAVE_VIP) {
                                importLastData()
                            }
                        })
                }
            }
            // Taps on the overlay are consumed here so they do not reach the views behind it.
            requireView().findViewById<FrameLayout>(R.id.fl_toast_bg) -> {
            }
            // The VIP source is the personal one when the selected group has no group id and the
            // group one otherwise. Type 2 groups are tracked as addTemplate and all other types as
            // moreTemplate.
            requireView().findViewById<View>(R.id.layout_add_template) -> {
                val info = viewModel.getSelectedGroup()
                if (info != null) {
                    if (info.groupID.isNullOrEmpty()) {
                        PersonalVipHelper.vipFrom = PersonalVipHelper.VipByFrom.PUZZLE_SELF_FROM
                    } else {
                        PersonalVipHelper.vipFrom = PersonalVipHelper.VipByFrom.PUZZLE_GROUP_FROM
                    }
                    PuzzleListActivity.start(activity, info.type, info.groupID.toString())
                    if (info.type == 2) {
                        onTemplateClicked("addTemplate")
                    } else {
                        onTemplateClicked("moreTemplate")
                    }
                }
            }
            // Opens WorkReportFragment in MODIFY mode over fragmentContainer, passing the template
            // content, the selected template id, the group id and the template type. Nothing opens
            // without both form data and template content.
            requireView().findViewById<TextView>(R.id.tv_manage_work_report) -> {
                val data = viewModel.getFormData()
                if (data != null) {
                    val content = viewModel.getTemplateContent()
                    if (content != null) {
                        if (TextUtils.isEmpty(data.groupId)) {
                            onTemplateClicked("modifyAndDelete")
                        } else {
                            onTemplateClicked("manageTemplate")
                        }
                        val fragment = WorkReportFragment(WorkReportTemplateStatus.MODIFY)
                        val bundle = Bundle()
                        bundle.putString("content", content)
                        bundle.putString("templateId", currentTemplateId)
                        bundle.putString("groupId", data.groupId)
                        bundle.putInt("type", templateType)
                        fragment.arguments = bundle
                        activity?.supportFragmentManager?.beginTransaction()!!
                            .add(R.id.fragmentContainer, fragment).commit()
                    }
                }
            }
        }
    })

    private var needShowEditGuide = true

    // The guide view is set as the target before each start, once the view exists.
    private var editGuideAnimator: Animator = ObjectAnimator.ofFloat(null, "alpha", 1.0f, 0.0f, 1.0f, 0.0f).setDuration(2000)
        .apply {
            addListener(object : SimpleAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    view?.findViewById<View>(R.id.puzzle_edit_guide)?.visibility = View.INVISIBLE
                }

                override fun onAnimationStart(animation: Animator) {
                    view?.findViewById<View>(R.id.puzzle_edit_guide)?.visibility = View.VISIBLE
                }

            })
        }

    /**
     * The message codes must stay distinct, because the handler tells them apart by this
     * value.
     */
    private val msgUpdateProgress = 1

    private val msgHideProgress = 2

    private val msgShowProgress = 3

    // An upload failed: the handler closes the progress dialog and shows the failure.
    private val msgError = 4

    // Handles a platform picked in the share sheet. LOGIN only logs in, then refreshes the sheet's
    // items and shows a toast. Any platform other than PRINT and SAVE_AS_PDF logs in first and
    // then shares a link through shareTo. PRINT and SAVE_AS_PDF upload the puzzle, build a PDF
    // from the QR info and open PdfPreviewActivity.
    internal val shareListener = ShareBottomSheetDialog.PlatformSelectListener { type ->
        if (type == PlatformType.LOGIN) {
            CaptureState.deviceTag = "syncCollage"
            LoginPhoneShare.login(
                activity,
                WorkGroupManager.getInstance().userId,
                Consumer<LoginPhoneShare.LogInStatus> { status ->
                    if (status.ordinal >= LoginPhoneShare.LogInStatus.LOGIN_SUCCEED.ordinal) {
                        shareDialog?.refreshShareItems()
                        ToastUtils.showToast("\u767b\u5f55\u6210\u529f\uff0c\u53ef\u7ee7\u7eed\u5206\u4eab")
                    }
                })
        } else if (type != PlatformType.PRINT && type != PlatformType.SAVE_AS_PDF) {
            LoginPhoneShare.login(
                activity,
                WorkGroupManager.getInstance().userId,
                Consumer<LoginPhoneShare.LogInStatus> { status ->
                    if (status.ordinal >= LoginPhoneShare.LogInStatus.LOGIN_SUCCEED.ordinal) {
                        shareTo(type)
                    }
                })
        } else {
            // The PDF is generated from the current theme and form data together with the QR info
            // that generateQrObservable emits.
            generateQrObservable()
                .map {
                    PdfHelper.generate(
                        viewModel.themeLive.value!!,
                        viewModel.getFormData()!!,
                        it
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loadingWidthProgress.dismiss()
                    startActivity(Intent(activity, PdfPreviewActivity::class.java).apply {
                        putExtra(
                            "title",
                            if (type == PlatformType.PRINT) "\u6253\u5370 (\u9650\u65f6\u514d\u8d39)"
                            else "PDF (\u9650\u65f6\u514d\u8d39)"
                        )
                    })
                }, { e ->
                    Xlog.e(logTag, "general pdf failed", e)
                    // Sending progress 100 and then a hide message with no object closes the
                    // progress dialog without starting a link share. An UploadException tells an
                    // upload failure apart from a PDF failure for the toast.
                    handler.sendMessage(handler.obtainMessage(msgUpdateProgress, 100))
                    handler.sendMessage(handler.obtainMessage(msgHideProgress))
                    if (e is UploadException) {
                        showToast("\u7f51\u7edc\u5f02\u5e38\uff0c\u6587\u6863\u751f\u6210\u5931\u8d25")
                    } else {
                        showToast("\u6587\u6863\u751f\u6210\u5931\u8d25")
                    }
                })
                .disposeOnDestroy(this)
        }
    }

    private val keyHasPdfData = "hasPdfData"

    // This method and the five after it build a new action object with this fragment on each call
    // and invoke it once. The objects keep no state between calls.
    private fun handleAnnotationClick() {
        OnClickAnnotationAction(this).invoke()
    }

    private fun addTextClick() {
        AddTextClickAction(this).invoke()
    }

    private fun onItemAction(view: Item, text: String, longClick: Int) {
        SignButtonClickAction(this).invoke(view, text, longClick)
    }

    private fun handleTextClick(item: WorkReportTwoTextModel, pos: Int) {
        OnTextClickAction(this).invoke(item, pos)
    }

    private fun handleMediaTitleClick(item: TextItem) {
        MediaTitleInputAction(this).invoke(item)
    }

    private fun onMediaLongClick(item: MediaModel, surePosition: Int) {
        PhotoInfoClickAction(this).invoke(item, surePosition)
    }

    // Wraps the error from the upload listener, so the PDF error handler in shareListener can tell
    // an upload failure apart from a generation failure.
    class UploadException(throwable: Throwable) : Exception(throwable)

  private var a4LineVisible: Boolean = false

  private var isLoaded: Boolean = false

  // One dialog shared by the PDF path and the link upload path. Both create it lazily, and
  // MainHandler checks it before posting progress to it.
  internal lateinit var loadingWidthProgress: LoadingDialogWithProgress

  // Holds the measure spec that measureAboveHeight caches for photo rows. Zero means not computed
  // yet, and setupPictureList resets it for each new adapter.
  internal var currentPage: Int = 0

  private var rootVew: View? = null

    private val annotationPanel: PuzzleEditSheet get() = photoEditPanel

  private val selectLogoRequestCode: Int = logoRequestCode

  // Edits or adds the header logo. When the logo already has a url, PuzzleSetLogoActivity opens
  // directly with the current size, gravity and url. Otherwise LogoAddActivity picks a picture and
  // handleLogoResult forwards it to PuzzleSetLogoActivity. Both paths end in onActivityResult
  // under selectLogoRequestCode.
  private fun addLogo(logo: Logo) {
    val item = viewModel.getFormData()
    item?.let {
      if (it.groupId.isNullOrEmpty()) {
        PersonalVipHelper.vipFrom = PersonalVipHelper.VipByFrom.PUZZLE_SELF_FROM
      } else {
        PersonalVipHelper.vipFrom = PersonalVipHelper.VipByFrom.PUZZLE_GROUP_FROM

      }
      if (logo.url.isNotEmpty()) {
        // A logo that is switched on is tracked as an edit click; one that is switched off is
        // tracked as an add-logo click.
        if (logo.switchStatus) {
          viewModel.trackEditClick("logo", it.header.base_id, it.id, it.groupId)
        } else {
          viewModel.trackLogoClick("addlogo", it.header.base_id, it.id, it.groupId, true)
        }
        CaptureState.cityName = "useProcess"
        // This wrapper shadows the outer form data named item, and it carries the current logo url
        // to the set-logo screen as a Parcelable.
        val item = WatermarkItemWrapper()
        item.logoBean = WatermarkContent.LogoBean()
        val option = item.logoBean
        option.url = logo.url
        val intent = Intent(context, PuzzleSetLogoActivity::class.java)
        intent.putExtra("_logo_size", logo.size)
        intent.putExtra("_logo_url", logo.url)
        intent.putExtra("_logo_gravity", logo.gravity)
        intent.putExtra("logoId", "")
        intent.putExtra("keyword", "")
        intent.putExtra("from", "clickLogo")
        intent.putExtra("baseId", viewModel.getFormData()?.header?.base_id)
        intent.putExtra("templateId", viewModel.getFormData()?.id)
        intent.putExtra("groupId", viewModel.getFormData()?.groupId)
        intent.putExtra(
          "_watermark_item_wrapper",
          item as Parcelable
        )
        intent.putExtra("key_icon_item_id", 120L)
        startActivityForResult(intent, selectLogoRequestCode)
      } else {
        CaptureState.pointName = "collage"
        CaptureState.cityName = "useProcess"
        CaptureState.remarkText = "itemEditPage"

        viewModel.getFormData()?.let { template ->
          ServiceLocator.getInstance(LogService::class.java).logEvent(
              "enter_collage_logo_search_upload_page",
              JsonHelper.JsonBuilder().put("place", "collageEditPage").put("baseID", template.header.base_id).put("collageTemplateID", viewModel.getFormData()?.id).put("processType", CaptureState.cityName).put("groupID", template.groupId)
              .json
          )
        }


        viewModel.trackLogoClick("addlogo", it.header.base_id, it.id, it.groupId, false)
        // The first function runs inside a ResultFragment so that fragment receives
        // LogoAddActivity's result. The second gets that result and passes any non-null one to
        // handleLogoResult together with the tapped logo.
        ResultFragment.showResultFragment(activity!!, Function<ResultFragment, Unit> { first ->
          val intent = Intent()
          intent.setClass(
            context!!, LogoAddActivity::class.java
          )
          intent.putExtra("place", "logoEditPage")
          viewModel.getFormData()?.let { item ->
            intent.putExtra("water_mark_group_id", item.groupId)
            intent.putExtra("templateId", viewModel.getFormData()?.id)
            intent.putExtra("puzzleBaseId", item.header.base_id)
          }
          intent.putExtra("place", "logoEditPage")
          first.startActivityForResult(intent, LogoAddActivity.SELECT_LOGO_PATH_CODE)
          Unit
        }, Consumer<ActivityResult> { result ->
          if (result != null) {
            handleLogoResult(result, logo)
          }
        })


      }

    }
  }

  // Turns a LogoAddActivity result into a set-logo request. Without a path, or when the file is
  // missing, nothing happens. Otherwise the passed logo object is changed in place to size 40 and
  // gravity 0, and the picked path goes out as _logo_url while the wrapper's url is cleared.
  private fun handleLogoResult(result: ActivityResult, logo: Logo) {
    CaptureState.cityName = "useProcess"
    val data = result.data
    val logoPicUrl = data?.getStringExtra("_select_logo_path") ?: ""
    val logoId = data?.getStringExtra("logoId") ?: ""
    val keyword = data?.getStringExtra("keyword") ?: ""
    if (TextUtils.isEmpty(logoPicUrl)) {
      return
    }
    if (!TextUtils.isEmpty(logoPicUrl) && FileProxy(logoPicUrl).exists()) {
      logo.size = 40
      logo.gravity = 0
      val item = WatermarkItemWrapper()
      item.logoBean = WatermarkContent.LogoBean()
      val option = item.logoBean
      option.url = ""
      val intent = Intent(context, PuzzleSetLogoActivity::class.java)
      intent.putExtra("_logo_size", logo.size)
      intent.putExtra("_logo_url", logoPicUrl)
      intent.putExtra("logoId", logoId)
      intent.putExtra("keyword", keyword)
      intent.putExtra("from", "logoCropPage")
      intent.putExtra("_logo_gravity", logo.gravity)
      intent.putExtra("baseId", viewModel.getFormData()?.header?.base_id)
      intent.putExtra("templateId", viewModel.getFormData()?.id)
      intent.putExtra("groupId", viewModel.getFormData()?.groupId)
      intent.putExtra(
        "_watermark_item_wrapper",
        item as Parcelable
      )
      intent.putExtra("key_icon_item_id", 120L)
      startActivityForResult(intent, selectLogoRequestCode)
      Logger.logDebug(QrCodeManager.getTag(), "select new pic, path=$logoPicUrl")
    }
  }

  // Opens the picture picker after the storage permissions are granted, then tracks the tap twice.
  // The first event depends on the template kind and on whether the tapped image item already
  // holds media. The second depends on the whole media cache. addPictures only launches the
  // picker, so that cache still reflects the state before this selection.
  private fun addPicture(item: ImageItem?) {
    if (PermissionHelper.requestPermissions(context as FragmentActivity, *arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE))) {
      if (annotationPanel.isAdded) {
        annotationPanel.dismissSheet()
      }
      addPictures(item)
      viewModel.getFormData()?.let {
        if (it.isSystemTemplate()) {
          // Example: on a system template, a null item or one with no media is tracked as
          // addFirstPic, and an item with media as addPicAgain.
          if (item == null || item.media.size == 0) {
            viewModel.trackEditClick("addFirstPic", it.header.base_id, it.id, it.groupId)
          } else {
            viewModel.trackEditClick("addPicAgain", it.header.base_id, it.id, it.groupId)
          }
        } else {
          if (item == null || item.media.size == 0) {
            viewModel.trackEditClick("picBox", it.header.base_id, it.id, it.groupId)
          } else {
            viewModel.trackEditClick("addPicContinue", it.header.base_id, it.id, it.groupId)
          }
        }
      }

      if (viewModel.getCachedMedia().isNotEmpty()) {
        viewModel.getFormData()?.let { item ->
          if (item.isSystemTemplate()) {
            onTemplateClicked("addPicAgain")
          } else {
            onTemplateClicked("addPicContinue")
          }
        }
      } else {
        viewModel.getFormData()?.let { item ->
          if (item.isSystemTemplate()) {
            onTemplateClicked("addFirstPic")
          } else {
            onTemplateClicked("picBox")
          }
        }

      }
    }
  }

  private fun isTemplateUsable(): Boolean {
    viewModel.getFormData()?.let {
      return LogoCloseStore.isLogoClosed(context, it.id)
    }
    return false
  }

  // True when a form item with id 800 carries non-empty content
  private fun hasWatermarkText(): Boolean = viewModel.getFormData()?.let { value ->
    value.header?.form?.list?.any {
      it.list.any {
        it.id == 800L && !TextUtils.isEmpty(it.content)
      }
    }
  } ?: false

  // Inflates the list layout and sets a scroll pause listener on the picture list. MainHandler is
  // created here because its SafeHandler constructor needs viewLifecycleOwner, which the fragment
  // only provides once view creation has begun.
  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val view = ViewUtils.inflate(context, container, R.layout.layout_puzzle_list)
    UiUtils.attachScrollPauseListener(view.findViewById<RecyclerView>(R.id.picListRv))


    mainHandler = MainHandler()
    rootView = view
    return view
  }

    // Read once when the fragment is built, defaulting to false. It decides the adapter footer,
    // counts as content for the save button and is passed to exportPuzzle.
    private var guideShown = PreferenceUtil.getPreferences("PuzzleTheme").getBoolean("puzzle_new_item_tip", false)

    private var enableSave: Boolean = false

    private var selectedPosition: Int = 0

    private var currentThemeId = ""

    // The same PuzzleH5ShareManager instance that shareManager holds, so the edit sheet, the
    // export and the uploads all report to one manager.
    private val previewController: PuzzleH5ShareManager
        get() = shareManager

    private val onAddImage: () -> Unit = {
        context?.let {
            addPicture(null)
        }

    }

    private lateinit var onDataChanged: () -> Unit

    private lateinit var onItemValueChanged: (Item, String, Int) -> Unit


    // The call resolves to the private function of the same name, because Kotlin prefers a
    // function over invoking this property, so the lambda does not call itself.
    private val onMediaLongClick: (MediaModel, Int) -> Unit = { model, currentPosition ->
        onMediaLongClick(model, currentPosition)
    }

    // The remove button shares the selection flow of onPhotoMoreClickListener.
    private val onMediaRemove: (MediaModel) -> Unit = {
        onPhotoMoreClickListener(it)
    }

    private lateinit var onViewClickListener: ThrottledClickListener

    private val scrollOffset: Int = 0

    //保存工作台的Key
    private val saveStateKey = "puzzle_save_state_key"

    // Reads the launch arguments, prepares the list and backgrounds, and registers every LiveData
    // observer. Only then does it start one template load and attach the click listener. The
    // arguments are read first because they set isDragging and isExporting, which the group
    // observer and the guide check depend on.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Logger.logInfo(logTag, "onViewCreated")

        // The edit sheet reports to the same share manager that savePuzzle later sets as the
        // export listener.
        annotationPanel.listener = previewController

        // Restored without the preview data: reopen the preview screen
        if (savedInstanceState != null && savedInstanceState.getBoolean(saveStateKey)
            && (PdfHelper.theme == null || PdfHelper.data == null)
        ) {
            startActivity(Intent(context, PreviewActivity::class.java))
        }

        preferences = context?.getSharedPreferences("PuzzleTheme", Context.MODE_PRIVATE)


        var albumFile: AlbumFile? = null
        var serverId: String? = null
        var selectedTemplateId: String? = null
        var updateTime: Long = 0
        var newIntent = false

        // Launch arguments are used once. groupId, templateId and albumFile are cleared from the
        // arguments bundle, which the fragment keeps when it is recreated, so a recreated fragment
        // does not repeat the selection. templateId is read only when groupId is present.
        arguments?.let {
            serverId = it.getString("groupId")
            if (serverId != null) {
                it.putString("groupId", null)
                val templateId = it.getString("templateId")
                if (templateId != null) {
                    updateTime = it.getLong("templateUpdateTime", 0L)
                    it.putString("templateId", null)
                    selectedTemplateId = templateId
                }
            }
            newIntent = it.getBoolean("onNewIntent", false)
            captureRequested = newIntent
            val file = it.getParcelable<AlbumFile>("albumFile")
            // The album file is kept only when both its width and height are nonzero. A 1080 by 0
            // file is dropped, and the normal template load runs instead.
            if ((file == null || file.width != 0) && (file == null || file.height != 0)) {
                albumFile = file
            }

            it.putParcelable("albumFile", null)

            // A home tab argument sets isDragging, which lets the group observer pick a default
            // template once, and isExporting, which suppresses the template guide.
            if (it.getString("jigsaw_homePage_tab") != null) {
                isDragging = true
                isExporting = true
            }

            // A system template argument clears the selected group and loads with that template
            // selected, passing Long.MAX_VALUE as the update time.
            val systemTemplate = it.getString("jigsaw_homePage_systemTemplate")
            if (systemTemplate != null) {
                viewModel.saveSelectedGroup("")
                viewModel.loadTemplatesWithSelection("", systemTemplate, Long.MAX_VALUE)
                isExporting = true
            }

            // A template library argument opens PuzzleListActivity with type 1 and the argument as
            // the tab index.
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

        // Zero change and add durations make rows update in place, without the default cross-fade
        // when notifyItemChanged flips the selection.
        picListRv.itemAnimator?.changeDuration = 0
        picListRv.itemAnimator?.addDuration = 0

        // Every scroll callback stops the guide blink, moves the guide and the A4 line, and starts
        // a new 300 ms header check. Starting a drag also hides the guide right away.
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
                    puzzle_edit_guide.visibility = View.INVISIBLE
                }
            }
        })

        tv_import_last_data.background =
            RoundedBackgroundDrawable(UiUtils.dpToPx(1f).toFloat(), UiUtils.dpToPx(16f).toFloat(), strokeColor = resources.getColor(R.color.divider))

        layout_add_template.background =
            RoundedBackgroundDrawable(UiUtils.dpToPx(1f).toFloat(), UiUtils.dpToPx(5f).toFloat(), strokeColor = Color.parseColor("#e6e9ed"))

        // The import button and its VIP badge are shown only while the view model has last-used
        // data.
        viewModel.getLastUsedDataLive.observe(viewLifecycleOwner, { data ->
            tv_import_last_data.isVisible = data != null
            aivVipBadge.visibility = tv_import_last_data.visibility
        })

        // Each new group list clears TimeSet.timeSet and rebuilds the group tabs, which in turn
        // rebuild the theme tabs for the selected group.
        viewModel.getCombineGroups.observe(viewLifecycleOwner, { groupInfoList ->
            groupInfoList?.let { groups ->
                Logger.logInfo(logTag, "got work report group info list")

                TimeSet.timeSet.clear()

                setupGroupList(groups)

                // Runs only once after a home tab launch, and only when there is more than one
                // group. A group id with no template clicks the group tab tagged with that id,
                // since setupGroupList tags each tab view with its groupID. A group id with a
                // template selects both and reloads. Anything else selects the first template of
                // the first group.
                if (isDragging && groups.size > 1) {
                    isDragging = false
                    viewModel.findDefaultTemplate(groups, Consumer { templateTypePair ->
                        if (templateTypePair.first.isNotEmpty() && templateTypePair.second == null) {
                            val layout = tl_group
                            layout.findViewWithTag<View>(templateTypePair.first)?.performClick()
                        } else if (templateTypePair.first.isNotEmpty() && templateTypePair.second != null) {
                            viewModel.saveSelectedGroup(templateTypePair.first)
                            templateTypePair.second?.let { template -> viewModel.selectTemplate(template) }
                            viewModel.loadInitialTemplates()
                        } else {
                            val template = groups[0].templates[0]
                            viewModel.saveSelectedGroup("")
                            viewModel.selectTemplate(template)
                            viewModel.loadInitialTemplates()
                        }
                    })
                }
            }
        })

        // Every theme emission rebuilds the whole list through setupPictureList, including a new
        // adapter and a new drag helper.
        viewModel.themeLive.observe(viewLifecycleOwner, { theme ->
            theme?.let {
                Logger.logInfo(logTag, "selected theme ${it.typeName}")
                setupPictureList()
            }

        })

        // New content replaces the adapter's items, and the whole list rebinds. The first item is
        // cast to WorkReportHeaderModel, so the list has to start with a header row.
        viewModel.contentList.observe(viewLifecycleOwner, { dataList ->
            dataList?.let {
                Logger.logInfo(logTag, "got data list for using,refresh ui")
                adapter.items = it

                // The title row is shown only while no header item or image is switched on
                var check = true
                if (dataList.isNotEmpty()) {
                    val item = dataList[0] as WorkReportHeaderModel
                    // Example: a header with base id c001, or one with a form, hides the title
                    // row. Any other header hides it only when at least one header item or image
                    // item is switched on. An empty list leaves the row visible.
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
        // The first-use template guide is skipped when the launch arguments started a home tab,
        // system template or template library flow.
        if (currentContext != null && PrefsStore.isFirstUseTemp() && !isExporting) {
            showTempGuide()
        }

        viewModel.getErrorEvents.observe(viewLifecycleOwner, Observer {
            showToast(it)
        })

        viewModel.getHintEvents.observe(viewLifecycleOwner, Observer {
            showConfirmDialog(it)
        })

        viewModel.getNavigationEvents.observe(viewLifecycleOwner, Observer {
            showUpgradeDialog(it)
        })

        puzzle_edit_guide.background = DashedBorderDrawable("#66E1EDEB", "#9EA0A0", 3f, 2f)

        // Clears the share manager's cache when the page opens; onDestroy clears it again.
        previewController.clearCache()

        // Only one load runs. An album file wins over a template passed from onNewIntent, and the
        // initial load is the fallback. serverId may still be null on the onNewIntent path when no
        // group was passed.
        if (albumFile != null) {
            viewModel.loadTemplatesFor(albumFile!!)
        } else if (newIntent) {
            viewModel.loadTemplatesWithSelection(serverId, selectedTemplateId, updateTime)
        } else {
            viewModel.loadInitialTemplates()
        }
        // The eight top controls all share the one throttled clickListener, which tells them apart
        // by view identity.
        ViewUtils.setOnClickListeners(
            clickListener,
            saveTv, backIv, atvEdit, tv_import_last_data,
            fl_toast_bg, iv_more_action, layout_add_template,
            tv_manage_work_report

        )

    }

    // The guide's more action opens the template list for the currently selected group; nothing
    // opens when no group is selected.
    private fun showTempGuide() {
        val widget = PuzzleMoreGuideFragment()
        widget.moreAction = Runnable {
            val value = viewModel.getSelectedGroup()
            if (value != null) {
                PuzzleListActivity.start(
                    activity,
                    value.type,
                    value.groupID.toString()
                )
            }
        }
        widget.show(activity!!.supportFragmentManager, "temp_guide")
    }

    // Sends an edit click event with the form's base id, template id and group id; without form
    // data nothing is tracked.
    fun onTemplateClicked(clickItem: String) {
        viewModel.getFormData()?.let { data ->
            viewModel.trackEditClick(clickItem, data.header.base_id, data.id, data.groupId)
        }
    }

    // A successful logo request applies the returned logo, asking first when signatures exist.
    // Result code 1004 is handled for any request code and only updates the header's logo status.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == selectLogoRequestCode) {
                if (photoEditPanel.hasSignContent()) {
                    // With a signature present, the signatures are cleared before the logo is
                    // applied; otherwise it is applied directly.
                    showHasSignChangeDialog {
                        viewModel.clearTimeImages()
                        refreshLogo(data)
                    }
                } else {
                    refreshLogo(data)
                }
            }
        } else if (resultCode == 1004) {
            val model = viewModel.getHeaderModel()
            model?.updateHeaderLogoStatus()
        }
    }

    private val pageTag = ""

    /** 应用返回结果中的 Logo 数据，并在后台根据 Logo 刷新页眉主题色 */
    private fun refreshLogo(data: Intent?) {
        val logoUrl = data?.getStringExtra("_logo_url").orEmpty()
        // Missing extras fall back to size 32 and gravity 0.
        val logoSize = data?.getIntExtra("_logo_size", 32) ?: 32
        val logoGravity = data?.getIntExtra("_logo_gravity", 0) ?: 0
        viewModel.getHeaderModel()?.updateHeaderLogo(logoUrl, logoSize, logoGravity)
        adapter.notifyDataSetChanged()
        // Brand colors are extracted from the logo on a new plain thread, and the header theme is
        // updated from that thread once they are ready.
        Thread {
            val colors = BrandColorExtractor.getBrandColors(logoUrl)
            viewModel.getHeaderModel()?.updateHeaderTheme(colors)
        }.start()
        // On the first logo edit a dialog offers to open the content editor, with index 1 on
        // confirm.
        if (PrefsStore.isFirstPuzzleLogoEdit()) {
            showFirstEditLogo {
                openContentEditor(1)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The adapter exists only once a theme has arrived, so a start before that skips the
        // rebind.
        if (this::adapter.isInitialized) {
            adapter.notifyDataSetChanged()
        }
    }

    // Releases the player of every visible photo row whose media type is 1, the type addPictures
    // treats as video. Rows off screen are not visited.
    override fun onStop() {
        super.onStop()
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.picListRv)
        val children: Sequence<View> = recyclerView.children
        for (view in children) {
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(
                recyclerView.getChildAdapterPosition(view)
            )
            if (viewHolder is PuzzleAdapter.PhotoViewHolder) {
                val model = adapter.items.getOrNull(viewHolder.adapterPosition) as? MediaModel
                if (model?.media?.mediaType == 1) {
                    viewHolder.releasePlayer()
                }
            }
        }
    }

    // With media in the puzzle and no save in progress, back opens the exit confirmation instead
    // of leaving. Otherwise the activity finishes. Either way the press counts as consumed.
    override fun consumeBackPress(): Boolean {
        val toastBg = requireView().findViewById<FrameLayout>(R.id.fl_toast_bg)
        if (toastBg.visibility != View.VISIBLE && viewModel.getCachedMedia().isNotEmpty()) {
            CommonDialogs.showConfirmDialog(
                activity,
                ConfirmExitDialogListener(this)
            )
            return true
        }
        activity?.finish()
        return true
    }

    // A positive new-template count shows the number and hides the red dot; for example, 3 shows
    // 3. With no new templates the dot shows only for an admin in a red report mode group.
    internal fun updateGroupTabBadge(groupItem: CombineTemplateInfo, customView: View) {
        if (groupItem.groupNewTemplateCount > 0) {
            customView.findViewById<TextView>(R.id.tv_template_change_count).visibility = View.VISIBLE
            customView.findViewById<TextView>(R.id.tv_template_change_count).text =
                groupItem.groupNewTemplateCount.toString()
            customView.findViewById<View>(R.id.view_red_dot).visibility = View.INVISIBLE
            return
        }
        customView.findViewById<TextView>(R.id.tv_template_change_count).visibility = View.INVISIBLE
        if (!groupItem.isRedReportMode || !GroupRoleCache.isAdminRole(groupItem.groupRole)) {
            customView.findViewById<View>(R.id.view_red_dot).visibility = View.INVISIBLE
        } else {
            customView.findViewById<View>(R.id.view_red_dot).visibility = View.VISIBLE
        }
    }

    // Rebuilds the group tabs from scratch, clearing the old tabs and listeners first so repeated
    // group lists never stack listeners. The tab row is hidden when there is only one group.
    private fun setupGroupList(list: List<CombineTemplateInfo>) {
        val tabLayout = requireView().findViewById<TabLayout>(R.id.tl_group)
        tabLayout.visibility = if (list.size == 1) View.GONE else View.VISIBLE
        tabLayout.removeAllTabs()
        tabLayout.clearOnTabSelectedListeners()
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                Logger.logDebug(pageTag, "group tabLayout onTabSelected invoke ,selected tab is ${tab?.position}")
                tab?.customView?.let { view ->
                    view.findViewById<TextView>(R.id.tv_group_name).typeface = Typeface.DEFAULT_BOLD
                    view.findViewById<TextView>(R.id.tv_group_name)
                        .setTextColor(resources.getColor(R.color.text_primary))
                }
                // The tab's tag is its index in the group list, not its tab position, because
                // groups without tabs are skipped. Example: if group 0 gets no tab, group 1 is at
                // tab position 0 with tag 1.
                viewModel.setSelectedGroup(list[tab!!.tag as Int])
                setupThemeTabs(list[tab.tag as Int])
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.let { view ->
                    view.findViewById<TextView>(R.id.tv_group_name).typeface = Typeface.DEFAULT
                    view.findViewById<TextView>(R.id.tv_group_name)
                        .setTextColor(resources.getColor(R.color.text_secondary))
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // 首次水印拼图引导状态：根据各分组模板是否开启了 Logo 更新状态值
        if (PrefsStore.getFirstWatermarkPuzzleLogo() == 0 ||
            PrefsStore.getFirstWatermarkPuzzleLogo() == 1
        ) {
            // The first pass writes state 0. On later passes each group with templates writes 2 if
            // any of its templates has a logo switched on, and 1 otherwise, so the last such group
            // decides the stored value. Once the state is 2 the outer check skips all of this.
            if (currentMode == 1) {
                for (group in list) {
                    val templateList = group.templates
                    if (templateList.isNotEmpty()) {
                        var showSetting = true
                        for (i in 0..templateList.size - 1) {
                            if (templateList[i].template?.header?.logo != null &&
                                templateList[i].template?.header?.logo?.switchStatus == true
                            ) {
                                PrefsStore.setFirstWatermarkPuzzleLogo(2)
                                showSetting = false
                            }
                        }
                        if (showSetting) {
                            PrefsStore.setFirstWatermarkPuzzleLogo(1)
                        }
                    }
                }
            } else {
                PrefsStore.setFirstWatermarkPuzzleLogo(0)
            }
            currentMode++
        }

        // Holds the index of the last group marked selected. It is a Ref so the tab click and
        // select actions built below can read and change the same value.
        val pos = Ref.IntRef()
        pos.element = 0
        list.forEachIndexed { index, groupItem ->
            if (groupItem.isSelect) {
                pos.element = index
            }
            // A group gets a tab only when the user is an admin of it or it has templates.
            if (GroupRoleCache.isAdminRole(groupItem.groupRole) || groupItem.templates.isNotEmpty()) {
                val tab = tabLayout.newTab().setTag(index)
                val inflate = LayoutInflater.from(context)
                    .inflate(R.layout.layout_puzzle_report_group_name, tabLayout, false)
                inflate.findViewById<TextView>(R.id.tv_group_name).text = groupItem.groupName
                inflate.tag = groupItem.groupID
                tab.setCustomView(inflate)
                val selectTab: () -> Unit = { GroupTabSelectAction(inflate, groupItem, this, pos).invoke() }
                updateGroupTabBadge(groupItem, inflate)
                inflate.setOnClickSafeListener(TemplateTabClickListener(tab, selectTab, groupItem, this, pos))
                if (groupItem.isSelect) {
                    // selectTab runs before addTab, so the selected group's own selection work is
                    // done before TabLayout reports the selection.
                    selectTab.invoke()
                }
                // The listener is registered before any tab is added, so adding with setSelected
                // true also fires onTabSelected for that group, right after selectTab has run.
                tabLayout.addTab(tab, groupItem.isSelect)
            }
        }
        // Posted so it runs after the tabs are laid out. It scrolls to the tab whose tag equals
        // the selected index, or to the first tab when none matches.
        tabLayout.post {
            view?.findViewById<TabLayout>(R.id.tl_group)?.let { tl ->
                val tabIndex = (0 until tl.tabCount).firstOrNull { tl.getTabAt(it)?.tag == pos.element } ?: 0
                tl.setScrollPosition(tabIndex, 0.0f, true)
            }
        }
    }

    // Rebuilds the theme tabs from the combine template info: covers, click handling and the initial selection.
    private fun setupThemeTabs(combineInfo: CombineTemplateInfo) {
      val requireView = requireView().findViewById<TabLayout>(R.id.tlThemes)
      // The theme tabs are rebuilt on every group selection, so the old listeners and tabs are
      // removed first.
      requireView.clearOnTabSelectedListeners()
      requireView().findViewById<TabLayout>(R.id.tlThemes).removeAllTabs()
      // The add-template row appears for type 1 groups and for admins only. Type 1 and the other
      // types get different labels.
      if (combineInfo.type != 1 && !GroupRoleCache.isAdminRole(combineInfo.groupRole)) {
        val addTemplateRow = requireView().findViewById<View>(R.id.layout_add_template)
        addTemplateRow.visibility = View.GONE
      } else {
        val addTemplateRow = requireView().findViewById<View>(R.id.layout_add_template)
        addTemplateRow.visibility = View.VISIBLE
        if (combineInfo.type == 1) {
          val addTemplateLabel = requireView().findViewById<TextView>(R.id.tv_add_template)
          addTemplateLabel.text = "更多模板"
        } else {
          val addTemplateLabel = requireView().findViewById<TextView>(R.id.tv_add_template)
          addTemplateLabel.text = "添加模板"
        }
      }
      requireView().findViewById<TabLayout>(R.id.tlThemes)
          .addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        // Selecting a theme tab marks only that template as selected, hands it to the view model
        // and records its id and type. It then sets the EXIF ids from the type. Example: a type 2
        // template clears sourceId and sets watermarkId to its id, while types other than 1 and 2
        // use the header's base id as sourceId.
        override fun onTabSelected(tab: TabLayout.Tab?) {
          if (tab != null) {
            combineInfo.templates.forEachIndexed { index, oneTemplateInfo ->
              oneTemplateInfo.isSelect = index == tab.position }
            val selectedTemplate = combineInfo.templates[tab.position]
            templateType = selectedTemplate.type
            Logger.logDebug(logTag, "selected template " + selectedTemplate.templateTitle)
            viewModel.selectTemplate(selectedTemplate)
            currentTemplateId = selectedTemplate.templateID
            PuzzleExifWriter.groupId = selectedTemplate.rawDataObject?.groupId ?: ""
            if (templateType == 1) {
              PuzzleExifWriter.sourceId = selectedTemplate.templateID
              PuzzleExifWriter.watermarkId = ""
            } else if (templateType == 2) {
              PuzzleExifWriter.sourceId = ""
              PuzzleExifWriter.watermarkId = selectedTemplate.templateID
            } else {
              PuzzleExifWriter.sourceId = selectedTemplate.template?.header?.base_id ?: ""
              PuzzleExifWriter.watermarkId = ""
            }
            // The manage entry shows for admins of type 2 groups, and for type 1 templates whose
            // id has no letter c, each with its own label; otherwise it is hidden.
            if (combineInfo.type == 2 && GroupRoleCache.isAdminRole(combineInfo.groupRole)) {
              val manageEntry = requireView().findViewById<TextView>(R.id.tv_manage_work_report)
              manageEntry.visibility = View.VISIBLE
              val manageLabel = requireView().findViewById<TextView>(R.id.tv_manage_work_report)
              manageLabel.text = "管理此模板"
            } else {
              if (combineInfo.type == 1 && !currentTemplateId.contains("c")) {
                val manageEntry = requireView().findViewById<TextView>(R.id.tv_manage_work_report)
                manageEntry.visibility = View.VISIBLE
                val manageLabel = requireView().findViewById<TextView>(R.id.tv_manage_work_report)
                manageLabel.text = "修改/删除"
              } else {
                val manageEntry = requireView().findViewById<TextView>(R.id.tv_manage_work_report)
                manageEntry.visibility = View.GONE
              }
            }
            // The popup is shown at most once: the view model's guide flag is dismissed before the
            // popup appears, so later selections skip it.
            if (GroupRoleCache.isAdminRole(combineInfo.groupRole) && tab.position == 0 && SettingsStore.getBoolean(R.string.key_add_group_work_report_success, false) && viewModel.shouldShowGroupTemplateGuide()) {
              viewModel.dismissGroupTemplateGuide()
              val tabView = tab.view
              GuideUtil.createGuidePopup(tabView, "成员都可使用此模板", 1, 3, 0, (-6.0f).toIntDimen(), true)
            }
            // For a type 2 template the upgrade dialog appears when the view model reports the
            // selected template id.
            if (templateType == 2 && viewModel.isTemplateSelected(
                      currentTemplateId)) {
              showUpgradeDialog(UiUtils.getString(R.string.work_report_version_title))
            }
          }
          SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
        }
      })
      // When no template is marked selected, the first one is, so one tab is always selected when
      // there are templates.
      val selectedIndex = combineInfo.templates.indexOfFirst { template -> template.isSelect }
      if (selectedIndex == -1 && !combineInfo.templates.isEmpty()) {
        combineInfo.templates[0].isSelect = true
      }
      // Index of the selected tab, scrolled to once the tabs are laid out
      val ref = Ref.IntRef()
      ref.element = 0
      val templates = combineInfo.templates
      for (index in templates.indices) {
        val info = templates[index]
        if (info.isSelect) {
          ref.element = index
        }
        val themeTabs = requireView().findViewById<TabLayout>(R.id.tlThemes)
        val newTab = requireView().findViewById<TabLayout>(R.id.tlThemes).newTab()
        val layout = LayoutInflater.from(
            requireView().findViewById<TabLayout>(R.id.tlThemes).getContext()).inflate(
            R.layout.layout_puzzle_theme_template_cover,
            requireView().findViewById<TabLayout>(R.id.tlThemes),
            false)
        // System templates show a cover image from the view model, looked up by base id. Other
        // templates show a drawn cover in the theme color of the raw data object, or of the
        // template when there is no raw data. An empty title shows the no-title label in place of
        // the name and line.
        if (info.template!!.isSystemTemplate()) {
          layout.findViewById<ImageView>(R.id.iv_system_theme_cover)
              .visibility = View.VISIBLE
          layout.findViewById<ImageView>(R.id.iv_system_theme_cover).setImageResource(
              viewModel.getSystemCoverRes(info.template!!.header.base_id))
          layout.findViewById<FrameLayout>(R.id.ll_template_cover).visibility = View.INVISIBLE
        } else {
          layout.findViewById<TextView>(R.id.tv_template_name).setTextColor(
              Color.parseColor((info.rawDataObject
                  ?: info.template!!).header.theme.color))
          layout.findViewById<LineView>(R.id.lineView).setColor(
              Color.parseColor((info.rawDataObject
                  ?: info.template!!).header.theme.color))
          layout.findViewById<FrameLayout>(R.id.ll_template_cover).background = RoundedBackgroundDrawable(
              1.0f.toFloatDimen(),
              5.0f.toFloatDimen(),
              strokeColor = Color.parseColor("#e6e9ed"))
          layout.findViewById<FrameLayout>(R.id.ll_template_cover).visibility = View.VISIBLE
          layout.findViewById<ImageView>(R.id.iv_system_theme_cover)
              .visibility = View.INVISIBLE
          if (info.templateTitle.length > 0) {
            layout.findViewById<TextView>(R.id.tv_template_name).visibility = View.VISIBLE
            layout.findViewById<LineView>(R.id.lineView).visibility = View.VISIBLE
            layout.findViewById<TextView>(R.id.tv_template_no_title).visibility = View.INVISIBLE
            layout.findViewById<TextView>(R.id.tv_template_name).text =
                info.templateTitle
          } else {
            layout.findViewById<TextView>(R.id.tv_template_name).visibility = View.INVISIBLE
            layout.findViewById<LineView>(R.id.lineView).visibility = View.INVISIBLE
            layout.findViewById<TextView>(R.id.tv_template_no_title).visibility = View.VISIBLE
          }
        }
        val coverLayout = layout.findViewById<FrameLayout>(R.id.fl_template_cover)
        // StateListDrawable uses the first state that matches, so the selected-state border has to
        // be added before the empty catch-all state, which is opaque white.
        val drawable = StateListDrawable()
        drawable.addState(intArrayOf(android.R.attr.state_selected),
            RoundedBackgroundDrawable(
            1.6f.toFloatDimen(),
            7.0f.toFloatDimen(),
            strokeColor = resources.getColor(R.color.primary_blue)))
        drawable.addState(intArrayOf(), ColorDrawable(Color.WHITE))
        coverLayout.background = drawable
        // The click listener shares the ref, so a tap can update the index that the later scroll
        // uses.
        layout.setOnClickSafeListener(
            (OneTemplateClickListener(
            newTab, info, this@NewPuzzleFragment, ref)))
        newTab.customView = layout
        // The selection listener is registered above before any tab is added, so adding the
        // selected tab runs onTabSelected and selects its template during the rebuild.
        themeTabs.addTab(newTab, info.isSelect)
      }
      // Posted so the scroll runs after the new tabs are laid out.
      requireView().findViewById<TabLayout>(R.id.tlThemes).post(
          object: Runnable {
        override fun run() {
          val tabLayout = view?.findViewById<TabLayout>(R.id.tlThemes)
          tabLayout?.setScrollPosition(ref.element, 0.0f, true)
        }
      })
    }

    // One detached view holder per view type. measureAboveHeight binds and measures them off
    // screen to find how tall the rows above the first visible row are.
    private val loadStateMap = HashMap<Int, ItemViewHolder<PuzzleAdapterItemData>>()


    // Layout and view management
    private var layoutConfig: PuzzleItemTouchHelper? = null

    // Rebuilds the picture list for the current theme. It sets a grid whose span count is the list
    // width in pixels, refreshes the spacing decoration, creates a new adapter wired to this
    // fragment's lambdas, prepares the measuring holders, and reattaches the drag helper.
    private fun setupPictureList() {
        // Calculate grid span count
        val spanCount = if (requireView().findViewById<RecyclerView>(R.id.picListRv).measuredWidth == 0)
            // Before the list is measured, the screen width stands in for its width, so the spans
            // still add up to one row of pixels.
            DeviceInfoUtil.getScreenWidth(context).toInt() else requireView().findViewById<RecyclerView>(R.id.picListRv).measuredWidth

        // Configure RecyclerView
        requireView().findViewById<RecyclerView>(R.id.picListRv).layoutManager = GridLayoutManager(context, spanCount).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // One span per pixel: photo cells get their width in pixels, all other rows take the full width
                override fun getSpanSize(position: Int): Int {
                    return if (adapter.getItemViewType(position) == PuzzleAdapter.VIEW_TYPE_PHOTO) {
                        val item = adapter.items[position] as MediaModel
                        val mg = item.mediaGroup
                        val margin = PuzzleAdapter.MARGIN_SMALL
                        val column = PuzzleJsonHelper.getMediaColumn(mg)
                        val width = PuzzleAdapter.MARGIN_LARGE
                        // Example, with MARGIN_SMALL 10 and MARGIN_LARGE 20 in a 1080-span grid of
                        // 3 columns: standardWidth is (1080 - 20 - 40) / 3 = 340. Column 0 adds 20
                        // + 6.67 and gets 366, the middle column adds 3.33 + 3.33 and gets 346,
                        // and the last column gets 366. Each cell's share of the margins depends
                        // on its column, and truncation leaves a few pixels unused.
                        val standardWidth = ((spanCount - (column - 1) * margin - 2 * width) / column).toFloat()
                        val normal = ((item.column * margin) / column.toFloat())
                        val small = (margin * (column - 1 - item.column)) / column.toFloat()
                        (if (item.column == 0) {
                            standardWidth + width + small
                        } else if ((item.column % column) == (column - 1)) {
                            standardWidth + width + normal
                        } else {
                            standardWidth + normal + small
                        }).toInt()
                    } else spanCount
                }
            }
        }

        // Configure item decoration
        requireView().findViewById<RecyclerView>(R.id.picListRv).removeItemDecoration(itemDecoration)
        requireView().findViewById<RecyclerView>(R.id.picListRv).addItemDecoration(itemDecoration)

        // Create and configure adapter
        adapter = PuzzleAdapter(viewModel.themeLive.value!!).apply {
            onHeaderClick = {
                onHeaderClickListener.invoke()
            }

            onFooterClick = {
                onCustomInfoClickListener.invoke()
            }
            onImageItemClick = {
                onAddMediaClick.invoke(it)
            }
            onEmptyClick = {
                onAddTextClick.invoke()
            }
            onTwoTextClick = { model, currentPosition ->
                onTextClick.invoke(model, currentPosition)
            }
            onLogoClick = {
                onAddLogoClick.invoke(it)
            }

            onImageClick = {
                onMediaClick.invoke(it)
            }

            onCommentClick = { model, currentPosition ->
                onMediaLongClick.invoke(model, currentPosition)
            }

            onBigOneClick = {
                onBigOneClickListener.invoke(it)
            }

            onMoreClick = {  //  remove button
                onMediaRemove.invoke(it)
            }

            onPressStateChanged = { canDrag, holder ->
                onHolderAction.invoke(canDrag, holder)
            }

            onEditStateChanged = {
                onToggle.invoke(it)
            }

            onItemMoved = { fromPosition, toPosition ->
                onSwap.invoke(fromPosition, toPosition)
            }
            onTextItemClick = {
                onMediaTitleClick.invoke(it)
            }
            onFormItemChanged = { item, value, position ->
                onSignButtonClick.invoke(item, value, position)
            }

            // The close-logo dialog's confirm saves the closed logo; the close tap itself is
            // tracked.
            onHeaderTitleClick = { onCloseLogoClickListener.invoke() }
            onHeaderRemoveClick = { onCloseClickListener.invoke() }
            canHeaderDismiss = { onShowLogoListener() }

            showFooter = guideShown
            viewModel = this@NewPuzzleFragment.viewModel
        }

        // Initialize view holders for different types
        loadStateMap[PuzzleAdapter.VIEW_TYPE_CUSTOM_INFO] = adapter.createItemViewHolder(requireView().findViewById(R.id.picListRv), PuzzleAdapter.VIEW_TYPE_CUSTOM_INFO) as WorkReportCustomViewHolder
        loadStateMap[PuzzleAdapter.VIEW_TYPE_HEADER] = adapter.createItemViewHolder(requireView().findViewById(R.id.picListRv), PuzzleAdapter.VIEW_TYPE_HEADER) as BaseHeaderViewHolder
        loadStateMap[PuzzleAdapter.VIEW_TYPE_PHOTO] = adapter.createItemViewHolder(requireView().findViewById(R.id.picListRv), PuzzleAdapter.VIEW_TYPE_PHOTO) as PuzzleAdapter.PhotoViewHolder
        loadStateMap[PuzzleAdapter.VIEW_TYPE_TWO_TEXT] = adapter.createItemViewHolder(requireView().findViewById(R.id.picListRv), PuzzleAdapter.VIEW_TYPE_TWO_TEXT) as TwoTextViewHolder2
        loadStateMap[PuzzleAdapter.VIEW_TYPE_IMAGE] = adapter.createItemViewHolder(requireView().findViewById(R.id.picListRv), PuzzleAdapter.VIEW_TYPE_IMAGE) as WorkReportMediaViewHolder
        loadStateMap[PuzzleAdapter.VIEW_TYPE_ADD_TO_MEDIA_GROUP] = adapter.createItemViewHolder(requireView().findViewById(R.id.picListRv), PuzzleAdapter.VIEW_TYPE_ADD_TO_MEDIA_GROUP) as PuzzleAdapter.AddToMediaGroupViewHolder

        // Initialize page and adapter
        currentPage = 0
        requireView().findViewById<RecyclerView>(R.id.picListRv).adapter = adapter
        updateSaveButtonAlpha()

        // Setup drag-and-drop functionality
        layoutConfig?.release()

        layoutConfig = PuzzleItemTouchHelper(PuzzleItemTouchCallback(adapter))
        layoutConfig?.attach(requireView().findViewById(R.id.picListRv))
    }

    // Cancels the save spinner so it stops updating the view. If no animator exists yet,
    // obtainScaleAnimator creates one just for this call.
    override fun onDestroyView() {
        super.onDestroyView()

        obtainScaleAnimator()?.cancel()
    }

    // Builds the save spinner once: it turns the status icon from 0 to 360 degrees every 1080 ms
    // with no end. Start shows the overlay at full opacity. End straightens the icon, fades the
    // toast out over 1500 ms, then hides the overlay and restores the toast's alpha for the next
    // save. All view access uses view?. because the listeners can fire after the view is gone.
    private fun obtainScaleAnimator(): ValueAnimator? {
        if (scaleAnimator == null) {
            scaleAnimator = ValueAnimator.ofFloat(0.0f, 360.0f).apply {
                (this@apply).repeatCount = -1
                (this@apply).repeatMode = ValueAnimator.RESTART
                duration = 1080
                addUpdateListener { animator ->
                    view?.findViewById<AppCompatImageView>(R.id.statusIconIv)?.rotation = animator.animatedValue as Float
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        view?.findViewById<FrameLayout>(R.id.fl_toast_bg)?.visibility = View.VISIBLE
                        view?.findViewById<LinearLayout>(R.id.toastLL)?.alpha = 1f
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        view?.findViewById<AppCompatImageView>(R.id.statusIconIv)?.rotation = 0f
                        view?.findViewById<LinearLayout>(R.id.toastLL)?.animate()?.alpha(0f)?.setDuration(1500)?.withEndAction {
                            view?.findViewById<FrameLayout>(R.id.fl_toast_bg)?.visibility = View.GONE
                            view?.findViewById<LinearLayout>(R.id.toastLL)?.alpha = 1f
                        }?.start()
                    }
                })
            }
        }
        return scaleAnimator
    }

    private val onCloseClick: () -> Unit = {
        guideShown = false
        PreferenceUtil.getPreferences("PuzzleTheme").edit().putBoolean("puzzle_new_item_tip", false).apply()

        UiUtils.hideKeyboard(requireView().findViewById<RecyclerView>(R.id.picListRv))
        requireView().findViewById<View>(R.id.ledLogo).visibility = View.GONE
        requireView().findViewById<View>(R.id.ledWorkReport).visibility = View.VISIBLE
        viewModel.setShowLogo(false)

        consumer.accept(false)
        adapter.showFooter = guideShown

        adapter.notifyDataSetChanged()
    }

    // A drag starts only when the adapter reports the pressed holder as draggable.
    private val onHolderAction: (Boolean, RecyclerView.ViewHolder) -> Unit = { canDrag, holder ->
        if (canDrag) {
            layoutConfig?.startDrag(holder)
        }
    }

    private val onToggle: (Boolean) -> Unit = {
        wheel.setVisibility(if (it) View.VISIBLE else View.GONE)
    }

    private val onSwap: (Int, Int) -> Unit = { fromPosition, toPosition ->
        viewModel.swapMedia(fromPosition, toPosition)
    }

    // Receives the A4 line switch from PuzzleMoreFragment. It stores the switch, passes it to the
    // view model, and shows and places the line at once.
    private val consumer: Consumer<Boolean> = object : Consumer<Boolean> {
        override fun accept(t: Boolean) {
            a4LineVisible = t
            viewModel.setShowA4Line(a4LineVisible)

            requireView().findViewById<LinearLayout>(R.id.lineA4).visibility = if (a4LineVisible) View.VISIBLE else View.INVISIBLE

            updateA4Line()
        }
    }

    // Receives the logo theme switch from PuzzleMoreFragment.
    private val themeListener: Consumer<Boolean> = object : Consumer<Boolean> {
        override fun accept(t: Boolean) {
            viewModel.setShowLogo(t)
            // The adapter's footer follows the switch; a full rebind then applies the change to
            // visible rows.
            adapter.showFooter = viewModel.isShowLogo

            adapter.notifyDataSetChanged()

        }


    }

    // Adds PuzzleMoreFragment into fl_puzzle_more. It starts from the view model's current
    // switches and reports back through consumer and themeListener.
    private fun setupCallbacks() {

        activity?.let { hostActivity ->
            UiUtils.addFragmentToActivity(
                hostActivity, R.id.fl_puzzle_more, PuzzleMoreFragment::class.java, "PuzzleMoreFragment", Consumer { fragment ->
                    fragment.showA4Line = viewModel.isShowA4Line                //A4分页线
                    fragment.useLogoTheme = viewModel.isShowLogo              //使用带Logo的水印样式
                    fragment.showA4LineListener = consumer
                    fragment.themeListener = themeListener
                }
            )
        }

    }

    // Top position of the first A4 page break in pixels, computed lazily by updateA4Line; a value
    // of 0 or less means it is not computed yet.
    private var a4LineTop: Int = 0

    // Stops any blink and updates the guide and A4 line at once. After 300 ms, it blinks the guide
    // if any header item, the logo or any header image is switched on. Example: two items on, logo
    // off and no images add up to 2, so the guide plays. Each scroll callback starts its own
    // timer, all disposed with the fragment.
    private fun checkHeaderSwitchesDelayed() {
        stopGuideAnimator()
        updateGuideHeight(false)
        updateA4Line()
        disposeOnDestroy(
            Observable.timer(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                val header = viewModel.getFormData()?.header ?: return@subscribe
                val items = header.items ?: return@subscribe

                // 页眉中有开启的项时播放编辑引导动画
                val n = items.count { it.switchStatus }
                val logo = header.logo?.let { if (it.switchStatus) 1 else 0 } ?: 0
                val imageCount = header.imageItems.count { it.switchStatus }
                if (n + logo + imageCount > 0) {
                    updateGuideHeight(true)
                }
            }, this
        )
    }

    // The button is dimmed to 0.3 only when there is no media, the header is blank or missing, and
    // the footer guide is off. The isBlank() != false check counts a missing header as blank. Any
    // one piece of content restores full opacity, which the save click handler requires.
    internal fun updateSaveButtonAlpha() {
        if (viewModel.getCachedMedia().isEmpty() && (viewModel.getHeaderModel()?.isBlank() != false) && !guideShown) {
            view?.findViewById<AppCompatTextView>(R.id.saveTv)?.alpha = 0.3f
            return
        }
        view?.findViewById<AppCompatTextView>(R.id.saveTv)?.alpha = 1f
    }

    private fun showFirstEditLogo(onConfirm: () -> Unit) {
        CommonDialogs.showConfirmDialog(
            activity,
            FirstEditLogoConvertListener(this, onConfirm)
        )
    }

    private fun showHasSignChangeDialog(onConfirm: () -> Unit) {
        CommonDialogs.showConfirmDialog(
            activity,
            SignChangeConvertListener(this, onConfirm)
        )
    }

    // Opens PuzzleEditListFragment on top of this fragment's container, seeded with the theme
    // name, tracking params, check beans and the header's brand colors. Index 1 is tracked as
    // titleEditContent and any other index as editContent. The result updates the header, stops
    // the guide blink and logs which items stayed visible.
    private fun openContentEditor(index: Int) {
        CaptureState.cityName = "useProcess"
        if (index == 1) {
            onTemplateClicked("titleEditContent")
        } else {
            onTemplateClicked("editContent")
        }

        val listFragment = PuzzleEditListFragment()
        listFragment.currentTheme = viewModel.themeLive.value!!.typeName
        listFragment.params = viewModel.buildTrackParams()
        listFragment.items = viewModel.getCheckBeans()
        listFragment.selectedColors = viewModel.getHeaderModel()?.header?.theme?.brandColorList?.map { Color.parseColor(it) } ?: ArrayList()
        listFragment.resultCallback = Consumer { data ->
            viewModel.updateHeader(data)
            stopGuideAnimator()
            ServiceLocator.getInstance(LogService::class.java).logEvent(
                "collage_content_edit_done",
                JsonHelper.JsonBuilder()
                    .put("themeID", viewModel.themeLive.value!!.typeName)
                    .putArray("UsedItem", data.filter { it.visible }.map { it.id.toString() })
                    .put("themeColorType", listFragment.colorSelectType).json
            )
        }
        // The edit sheet is closed first so it does not stay over the editor.
        if (annotationPanel.isAdded) {
            annotationPanel.dismissSheet()
        }
        view?.let {
            parentFragmentManager.beginTransaction()
                .add((it.parent as ViewGroup).id, listFragment)
                .commit()
        }
    }

    override fun onResume() {
        super.onResume()
        updateA4Line()
    }

    // Places the A4 page-break line by moving its top margin against the list's scroll offset. The
    // offset is the measured height of all rows above the first visible row, minus how far that
    // row's top sits below its own top margin. The cast works for the grid too, because
    // GridLayoutManager extends LinearLayoutManager.
    private fun updateA4Line() {

        val activeItemPosition = (requireView().findViewById<RecyclerView>(R.id.picListRv).layoutManager as LinearLayoutManager?)?.findFirstVisibleItemPosition() ?: -1
        val holder = requireView().findViewById<RecyclerView>(R.id.picListRv)?.layoutManager?.findViewByPosition(activeItemPosition)

        val params = holder?.layoutParams as ViewGroup.MarginLayoutParams?
        val linePosition = if (activeItemPosition >= 0) holder?.top ?: 0 else 0 // 首个可见项的顶部位置
        val aboveHeight = measureAboveHeight()

        val scrollY = aboveHeight - (linePosition - (params?.topMargin ?: 0))

        Logger.instance.logDebug(logTag, "a4Line aboveHeight=$aboveHeight  dy:$scrollY")

        requireView().findViewById<LinearLayout>(R.id.lineA4).visibility = if (a4LineVisible) View.VISIBLE else View.INVISIBLE

        // Example: a content width of 1000 gives 1000 * 297 / 210 = 1414. With a 20 px line and a
        // 100 px back button the top is 1414 - 10 + 100 = 1504. An offset of 850 then puts the
        // line at 654. A value of 0 or less, as when the views are not measured yet, is computed
        // again on the next call.
        if (a4LineTop <= 0) {
            val contentHeight = requireView().findViewById<ConstraintLayout>(R.id.contentView).measuredWidth * 297 / 210 // A4纸张的高宽比
            a4LineTop = contentHeight - requireView().findViewById<LinearLayout>(R.id.lineA4).measuredHeight / 2 + requireView().findViewById<AppCompatImageView>(R.id.backIv).measuredHeight
        }

        requireView().findViewById<LinearLayout>(R.id.lineA4).run {

            with(layoutParams as ViewGroup.MarginLayoutParams) {
                topMargin = a4LineTop - scrollY
                layoutParams = this
            }
        }
    }

    // Adds up the heights of the rows before the first visible row by binding the detached holders
    // off screen. Header, footer, empty and custom-info rows are measured at the list width.
    // Photos count once per grid row, through their column-0 cell. Types with no holder in
    // loadStateMap, and non-photo types outside that first group, add nothing.
    private fun measureAboveHeight(): Int {
        val activePos = (requireView().findViewById<RecyclerView>(R.id.picListRv).layoutManager as LinearLayoutManager?)?.findFirstVisibleItemPosition() ?: 0
        val widthSpec = View.MeasureSpec.makeMeasureSpec(requireView().findViewById<RecyclerView>(R.id.picListRv).measuredWidth, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(requireView().findViewById<RecyclerView>(R.id.picListRv).measuredHeight, View.MeasureSpec.UNSPECIFIED)
        var totalHeight = 0
        val items = viewModel.contentList.value
        // Returns 0 when there is no content or the first visible row is at 0 or before.
        if (items == null || activePos <= 0) {
            return totalHeight
        }
        for (idx in 0 until activePos) {
            val itemType = adapter.getItemViewType(idx)
            val holder = loadStateMap[itemType]
            if (itemType == PuzzleAdapter.VIEW_TYPE_HEADER ||
                itemType == PuzzleAdapter.VIEW_TYPE_FOOTER ||
                itemType == PuzzleAdapter.VIEW_TYPE_EMPTY ||
                itemType == PuzzleAdapter.VIEW_TYPE_CUSTOM_INFO
            ) {
                holder?.bind(items[idx], idx)
                holder?.itemView?.measure(widthSpec, heightSpec)
                totalHeight += (holder?.itemView?.measuredHeight ?: 0) + ((holder?.itemView?.layoutParams as ViewGroup.MarginLayoutParams?)?.run { topMargin + bottomMargin } ?: 0)
            } else {
                if (itemType == PuzzleAdapter.VIEW_TYPE_PHOTO) {
                    (items[idx] as MediaModel).run {
                        if (column != 0) {
                            return@run
                        }
                        holder?.bind(this, idx)
                        // 首次测量时按图片卡片的宽度缓存测量规格
                        if (currentPage == 0) {
                            Logger.instance.logDebug(logTag, "measureSpec not correct")
                            holder?.itemView?.measure(widthSpec, heightSpec)
                            currentPage = View.MeasureSpec.makeMeasureSpec(
                                holder?.itemView?.findViewById<View>(R.id.rowCard)?.measuredWidth ?: 0,
                                View.MeasureSpec.EXACTLY
                            )
                        }
                        holder?.itemView?.measure(currentPage, heightSpec)
                        Logger.instance.logDebug(logTag, "image height:${holder?.itemView?.measuredHeight ?: 0}")
                        totalHeight += (holder?.itemView?.measuredHeight ?: 0) + ((holder?.itemView?.layoutParams as ViewGroup.MarginLayoutParams?)?.run { topMargin + bottomMargin }
                            ?: 0)
                    }
                }
            }
        }
        return totalHeight
    }

    // end() also runs the animator's end listener, so stopping the blink hides the guide.
    internal fun stopGuideAnimator() {
        if (editGuideAnimator.isRunning || editGuideAnimator.isStarted) {
            editGuideAnimator.end()
        }
    }

    // Moves the dashed guide to 3 dp above the list top. When the first visible row is a header,
    // footer or add row, it stretches the guide to the bottom of the matching child plus 3 dp on
    // each side. Example: 3 dp at density 3 is 9 px, so a header ending at 600 gives a height of
    // 618. Other first rows leave the size unchanged and return before the blink.
    private fun updateGuideHeight(playAnim: Boolean) {
        val margin = 3f.toIntDimen()
        val linePosition = requireView().findViewById<RecyclerView>(R.id.picListRv)?.top
        val scrollTarget = requireView().findViewById<View>(R.id.puzzle_edit_guide)
        (scrollTarget?.layoutParams as ViewGroup.MarginLayoutParams).topMargin = linePosition!! - margin
        val focusPosition = (requireView().findViewById<RecyclerView>(R.id.picListRv).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        if (focusPosition == RecyclerView.NO_POSITION) {
            return
        }
        if (adapter.getItemViewType(focusPosition) == PuzzleAdapter.VIEW_TYPE_HEADER ||
            adapter.getItemViewType(focusPosition) == PuzzleAdapter.VIEW_TYPE_FOOTER ||
            adapter.getItemViewType(focusPosition) == PuzzleAdapter.VIEW_TYPE_ADD
        ) {
            requireView().findViewById<RecyclerView>(R.id.picListRv).children.forEach {
                val vh = requireView().findViewById<RecyclerView>(R.id.picListRv).findContainingViewHolder(it)
                if (vh != null && (
                        vh.itemViewType == PuzzleAdapter.VIEW_TYPE_HEADER ||
                            vh.itemViewType == PuzzleAdapter.VIEW_TYPE_FOOTER ||
                            vh.itemViewType == PuzzleAdapter.VIEW_TYPE_ADD
                        )
                ) {
                    // The checks run per matching child in order, so when several match, the last
                    // one sets the height.
                    if (vh.adapterPosition == 0) {
                        scrollTarget?.layoutParams?.run {
                            if (this is ViewGroup.MarginLayoutParams) {
                                this.height = it.bottom + (margin * 2)
                                Logger.instance.logDebug(logTag, "guide height=${this.height}")
                            }
                        }
                    }
                    viewModel.contentList.value?.run {
                        if (indexOfLast { it.viewType == PuzzleAdapter.VIEW_TYPE_ADD } >= 0) {
                            scrollTarget?.layoutParams?.run {
                                if (this is ViewGroup.MarginLayoutParams) {
                                    this.height = it.bottom + (margin * 2)
                                    Logger.instance.logDebug(logTag, "guide height=${this.height}")
                                }
                            }
                        }
                    }
                    viewModel.contentList.value?.run {
                        if (indexOfLast { it.viewType == PuzzleAdapter.VIEW_TYPE_FOOTER } >= 0) {
                            scrollTarget?.layoutParams?.run {
                                if (this is ViewGroup.MarginLayoutParams) {
                                    this.height = it.bottom + (margin * 2)
                                    Logger.instance.logDebug(logTag, "guide height=${this.height}")
                                }
                            }
                        }
                    }
                }
            }
        } else {
            return
        }
        // Reassigning the layout params makes the changed margin and height take effect.
        requireView().findViewById<View>(R.id.puzzle_edit_guide)?.layoutParams = scrollTarget?.layoutParams
        if (playAnim) {
            if (editGuideAnimator.isRunning || editGuideAnimator.isStarted) {
                editGuideAnimator.end()
            }
            // The target is set before each start because the animator was built before the view
            // existed.
            editGuideAnimator.setTarget(requireView().findViewById<View>(R.id.puzzle_edit_guide))
            editGuideAnimator.start()
        }
    }

    // Clears TimeSet.signSet, stops the guide blink and clears the share manager's cache when the
    // fragment is destroyed.
    override fun onDestroy() {
        super.onDestroy()
        TimeSet.signSet.clear()
        editGuideAnimator.end()

        previewController.let {
            it.clearCache()
        }
    }

    // Exports the puzzle. A save already in progress is refused. A new BasePuzzleComponent must
    // write its temporary JPEG, or a limit toast shows and nothing else happens. The overlay then
    // shows with the spinner and 0 percent, and the export's result or error is handled on the
    // main thread.
    private fun savePuzzle() {
        val fl_toast_bg = requireView().findViewById<FrameLayout>(R.id.fl_toast_bg)
        if (fl_toast_bg.visibility == View.VISIBLE) {
            ToastUtils.showCustomToast("拼图正在保存中，请稍后再试")
            return
        }
        val jsonModelBaseData = viewModel.getFormData() ?: return
        if(jsonModelBaseData != null) {
            val baseId = jsonModelBaseData.header.base_id
            puzzleComponent = BasePuzzleComponent(baseId, 2, view!! as ViewGroup, context!!, PuzzleAdapter(viewModel.themeLive.value!!), null, jsonModelBaseData)
            puzzleComponent.viewModel = viewModel
            if (!puzzleComponent.saveToTempJpeg()){
                ToastUtils.showToastResId(R.string.fail_to_puzzle_over_user_comment_limit)
                return
            }
        }
        puzzleComponent.listener = previewController
        scaleFactor = 0f

        fl_toast_bg.visibility = View.VISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.statusIconIv).setImageResource(R.drawable.loc_refresh_loading)
        requireView().findViewById<AppCompatTextView>(R.id.statusTv).text = "拼图保存中${scaleFactor.toInt()}%\n请勿离开当前页面"
        // Cancels any fade left from the previous save, so the toast stays visible for this one.
        requireView().findViewById<LinearLayout>(R.id.toastLL).animate().cancel()
        // Progress text is posted through a handler bound to the view lifecycle, so a late post
        // does not touch a destroyed view.
        val saveHandler = SafeHandler(viewLifecycleOwner)
        // Shows the save progress while it is below 100%
        val saveTask = Runnable {
            if (scaleFactor >= 0F && scaleFactor < 100F) {
                view?.findViewById<AppCompatTextView>(R.id.statusTv)?.text = "拼图保存中${scaleFactor.toInt()}%\n请勿离开当前页面"
            }
        }
        val gifAnimator = obtainScaleAnimator()
        gifAnimator?.start()


        scaleFactor = 0f
        puzzleComponent.listener = previewController
        // Records whether a user id exists when the save starts.
        hasWorkGroup = !TextUtils.isEmpty(WorkGroupManager.getInstance().userId)
        puzzleComponent.exportPuzzle(guideShown,Consumer<Float> {
            // Progress is throttled. Up to 95, a change smaller than 5 is dropped; once above 95
            // every value is accepted. Example: from 40, 43 is dropped and 46 is posted; from 96,
            // 97 is posted.
            if (abs(scaleFactor-it)< 5 && scaleFactor <=95) return@Consumer
            scaleFactor = it

            saveHandler.post(saveTask)
        })?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
            PuzzleResultConsumer(this, saveHandler, saveTask, jsonModelBaseData),
            io.reactivex.functions.Consumer { t: Throwable ->
                saveHandler.removeCallbacks(saveTask)
                obtainScaleAnimator()?.end()
                // A PuzzleThrowable carries a result code, so -3 and -4 get the length-limit
                // dialog and other codes show the failed status. Any other error shows the failed
                // status directly. Either way, media the view model finds missing are removed and
                // the list refreshes.
                if (t is PuzzleThrowable) {
                    checkSaveResult(t.puzzleResult.index){
                        view?.findViewById<AppCompatImageView>(R.id.statusIconIv)?.rotation = 0f
                        view?.findViewById<AppCompatImageView>(R.id.statusIconIv)?.setImageResource(R.drawable.loc_refresh_failed)
                        view?.findViewById<AppCompatTextView>(R.id.statusTv)?.text = getString(R.string.save_fail)
                    }
                } else {
                    view?.findViewById<AppCompatImageView>(R.id.statusIconIv)?.rotation = 0f
                    view?.findViewById<AppCompatImageView>(R.id.statusIconIv)?.setImageResource(R.drawable.loc_refresh_failed)
                    view?.findViewById<AppCompatTextView>(R.id.statusTv)?.text = getString(R.string.save_fail)
                }
                if (viewModel.removeMissingMedia()) {
                    showToast("选中的照片已被删除")
                    adapter.notifyDataSetChanged()
                }
                Logger.instance.logDebug(logTag, "puzzle failed", t)
            }
        ).attachNoOp(viewLifecycleOwner)
    }

    // Result codes -3 and -4 mean the picture is too long to be saved
    private fun checkSaveResult(result: Int, runnable: Runnable) {
        // Any other code runs the given runnable, which shows the failed status.
        if (result == -3 || result == -4) {
            showConfirmDialog("保存失败：图片长度超过限制", true)
        } else {
            runnable.run()
        }
    }

    // Opens the picture picker, capped at 30 media in the puzzle. With 30 already cached, only a
    // toast shows. The selection rules are placed in the static PictureSelectorConfig before the
    // picker starts. The result goes to PictureResultHandler together with the tapped image item.
    private fun addPictures(item : ImageItem?) {
        val count = viewModel.getCachedMedia().size
        if (count >= 30) {
            showBlackToast("最多只能拼30张图片")
            return
        }

        val mediaPaths = HashSet<String>()
        var isAlreadyContainVideo = viewModel.getCachedMedia().find { it.media.mediaType == 1 } != null
        PictureSelectorConfig.mediaFilter = { media: LocalMedia ->
            PictureMimeType.isHasImage(media.mimeType) || PictureMimeType.isHasVideo(media.mimeType)
        }
        // An item is selectable when its path is not in mediaPaths, the cached count plus
        // mediaPaths.size is below 30, and it is not a video when the puzzle already has one. This
        // keeps at most one video per puzzle.
        PictureSelectorConfig.mediaSelectable = { _: Context, media: LocalMedia ->
            !mediaPaths.contains(media.realPath) && count + mediaPaths.size < 30
                    && (!PictureMimeType.isHasVideo(media.mimeType) || !isAlreadyContainVideo)
        }
        PictureSelectorConfig.photoSelectable = { _: Context, media: PhotoBean ->
            val isSelectable = media.mediaType != 1 || !isAlreadyContainVideo
            isSelectable && !mediaPaths.contains(media.id) && count + mediaPaths.size < 30
        }

        activity?.let { activity ->
            ResultFragment.startForResult(activity, Intent(context, PuzzlePictureSelectorActivity::class.java),
                PictureResultHandler(this, item))
        }
    }

    // Scales the bitmap to the requested size through a filtered matrix. Example: 400 by 200 into
    // 200 by 100 uses a scale of 0.5 on both axes.
    internal fun scaleBitmap(bitmap: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val m = Matrix()
        val scaleWidth = newWidth.toFloat() / width
        val scaleHeight = newHeight.toFloat() / height
        m.postScale(scaleWidth, scaleHeight)

        return Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true)
    }

    // Shows a one-page highlight guide over a photo cell on screen. The stored style, defaulting
    // to 2, decides which cell: style 1 takes the last photo, style 2 the last photo at an odd
    // count, and style 3 the last at counts 1, 4, 7 and so on. Example: style 2 with five visible
    // photos highlights the fifth. Without a visible photo nothing is shown.
    internal fun showTipForMediaLayout() {
        val jsonModelBaseData = viewModel.getFormData()
        if(jsonModelBaseData != null) {
            val baseId = jsonModelBaseData.header.base_id
            viewModel.trackGuideSwitch(baseId)
        }
        val style = TodayApplication.appContext.getSharedPreferences("PuzzleTheme", Context.MODE_PRIVATE).getInt("styleKey", 2)
        val rv = requireView().findViewById<RecyclerView>(R.id.picListRv)
        var firstView: View? = null
        var lastView: View? = null
        var position = 1
        rv.children.forEach { view ->
            val vh = rv.findContainingViewHolder(view) ?: return@forEach
            val isVh = vh.itemViewType == PuzzleAdapter.VIEW_TYPE_PHOTO
            if (isVh) {
                when(style) {
                    1 -> {
                        firstView = view
                    }
                    2-> {
                        if (position % 2 == 1) firstView = view
                    }
                    3-> {
                        if (position % 3 == 1) firstView = view
                    }
                }
                position++
            }
            if (isVh) lastView = view
        }

        lastView ?: return
        val target = firstView ?: return

        val titleRect = Rect()
        val captionRect = Rect()
        val locationWindow = IntArray(2)
        val locationScreen = IntArray(2)
        target.getLocationInWindow(locationWindow)
        target.getLocalVisibleRect(titleRect)
        target.getLocationOnScreen(locationScreen)
        target.getGlobalVisibleRect(captionRect)
        Logger.instance.logInfo("viewPositon","locationWindow:" + locationWindow[0] +" " + locationWindow[1])
        Logger.instance.logInfo("viewPositon","localRect:" + titleRect)
        Logger.instance.logInfo("viewPositon","globalRect:" + captionRect)
        Logger.instance.logInfo("viewPositon","locationScreen:" + locationScreen)
        val window = activity!!.window
        if (window != null) {
            val winParams = window.attributes
            if (winParams != null) {
                // Outside full-screen mode the status bar height is subtracted, because
                // getGlobalVisibleRect counts from the top of the screen.
                if (winParams.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                    val sh = ScreenUtil.getStatusBarHeight(activity)
                    captionRect.top -= sh;
                    captionRect.bottom -= sh
                }
            }
        }

        val circleRect = RectF(
            captionRect.left.toFloat(),
            captionRect.top.toFloat(),
            captionRect.right.toFloat(),
            captionRect.bottom.toFloat()

        )

        // Declared before the highlight so the click listener can call it; it does nothing until
        // the guide, once shown, puts its dismissal in it.
        val close = Ref.ObjectRef<() -> Unit>().apply { element = {} }

        val highlightModel = com.app.hubert.guide.model.HighlightOptions.Builder()
            .setRelativeGuide(GuideHighlightModel(R.layout.view_guide_rv1, Gravity.BOTTOM, 0))
            .setOnClickListener(View.OnClickListener { close.element() })
            .setOnHighlightDrewListener(GuideDeleteIconDrawer(circleRect, this@NewPuzzleFragment, target))
            .build()

        com.app.hubert.guide.NewbieGuide.with(activity).setLabel("grid_view_guide")
            .setOnGuideChangedListener(GuideVisibilityCallback(close, target)).alwaysShow(true)
            .addGuidePage(
                com.app.hubert.guide.model.GuidePage.newInstance()
                    .addHighLight(circleRect, HighLight.Shape.RECTANGLE, highlightModel)
                    .setEverywhereCancelable(false)
            ).show()
    }

    // The retry dialog is built once per fragment. Retry uploads again and logs the click, and a
    // dialog already showing is not shown twice.
    internal fun showFailToShareDialog() {
        this@NewPuzzleFragment.context?.let {
            if (!::failToShareDialog.isInitialized) {
                val message: String = UiUtils.getString(R.string.fail_to_generate_h5_url)
                failToShareDialog = ConfirmDialog(
                    it, message,
                    Runnable {
                        uploadPuzzle(true)
                        Logger.instance.logEvent(
                            "collage_save_share_link_fail_pop_click",
                            JsonHelper.JsonBuilder().put("clickItem", "retry").json
                        )
                    }, ShareLinkCancelRunnable
                ).apply {
                    leftTextColor = UiUtils.getColor(R.color.color_0093ff)
                    rightTextColor = UiUtils.getColor(R.color.color_0093ff)
                    rightText = UiUtils.getString(R.string.retry)
                }
            }

            failToShareDialog.run {
                if (!isShowing) show()
            }
        }
    }

    private fun resetPuzzle() {
        shareDialog = null
        previewController.clearCache()
        viewModel.resetBody()
        updateSaveButtonAlpha()
        adapter.notifyDataSetChanged()
        updateA4Line()
        val hadWorkGroup = hasWorkGroup
        hasWorkGroup = !TextUtils.isEmpty(WorkGroupManager.getInstance().userId)
        if (hadWorkGroup != hasWorkGroup) {
            viewModel.loadInitialTemplates()
        }
    }

    var selectedPlatform: PlatformType? = null

    private val shareManager = PuzzleH5ShareManager()

    private val editSheet = PuzzleEditSheet()

    // Shows the shared dialog for document generation with the tip hidden and the given progress.
    // Its close button only dismisses it.
    private fun showProgressDialog(progress: Int) {
        val activity = this.activity ?: return
        if (!::loadingWidthProgress.isInitialized) {
            loadingWidthProgress = LoadingDialogWithProgress(
                activity
            )
        }
        loadingWidthProgress.setShowTip(false)
        loadingWidthProgress.setMessage("正在生成文档，请勿关闭...")
        if (!loadingWidthProgress.isShowing) loadingWidthProgress.show()

        loadingWidthProgress.setCloseListener(ThrottledClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                loadingWidthProgress.dismiss()
            }
        }))
        loadingWidthProgress.setProgress(progress)
    }

    // Shows the shared dialog for a link upload. The tip is turned on only when this call creates
    // the dialog. Its close button also cancels the share manager's jobs and logs the cancel. Each
    // call replaces the close listener, so the behavior of the latest caller applies.
    private fun showUploadingDialog(progress: Int) {
        val activity = this.activity ?: return
        if (!::loadingWidthProgress.isInitialized) {
            loadingWidthProgress = LoadingDialogWithProgress(
                activity
            )
            loadingWidthProgress.setShowTip(true)
        }
        if (!loadingWidthProgress.isShowing) loadingWidthProgress.show()

        loadingWidthProgress.setCloseListener(ThrottledClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                loadingWidthProgress.dismiss()
                shareManager.cancelJobsAndReset()
                Logger.instance.logEvent("collage_save_share_link_pop_click", JsonHelper.JsonBuilder().put("clickItem", "cancel").json)
            }
        }))
        loadingWidthProgress.setProgress(progress)
    }

    // After confirmation, closes this fragment's separate editSheet if it is added, then asks the
    // view model to sync the group template.
    private fun importLastData() {
        showDualButtonDialog("导入上次拼图将覆盖现在拼图中的内容和图片", false, rightText = "导入", leftText = "取消", rightClickListener = {
            if (editSheet.isAdded) {
                editSheet.dismissSheet()
            }
            viewModel.syncGroupTemplate()
        }, leftClickListener = {})
    }

    // Shows the document dialog at 0, then on subscribe uploads the form through the share
    // manager. A successful upload reports 100 percent, closes the dialog without a link share,
    // builds a QR code for the result's url, and emits it once before completing. A failed upload
    // fails the stream with an UploadException.
    private fun generateQrObservable(): Observable<QrShareInfo> {
        showProgressDialog(0)
        return Observable.create(ObservableOnSubscribe<QrShareInfo> { emitter ->
            shareManager.sharePuzzle(viewModel.getFormData())
            shareManager.onUploadListener = (object : UploadListener {
                override fun onProgress(fraction: Float) {
                    if (!::mainHandler.isInitialized) return
                    val progress = (fraction * 100).toInt()
                    Logger.instance.logInfo(logTag, "progress=$progress")
                    val msg = mainHandler.obtainMessage(msgUpdateProgress, progress)
                    mainHandler.sendMessage(msg)
                }

                override fun onSuccess(jsonFileName: String) {
                    if (!::mainHandler.isInitialized) return
                    val url = buildShareUrl(jsonFileName)
                    Logger.instance.logInfo(logTag, "generate puzzle url success,url=$url")
                    val progressMsg = mainHandler.obtainMessage(msgUpdateProgress, 100)
                    mainHandler.sendMessage(progressMsg)

                    val doneMsg = mainHandler.obtainMessage(msgHideProgress)
                    mainHandler.sendMessage(doneMsg)
                    val qrmsg = QrCodeManager.buildQrCode(resources, ShareConstants.PDF_QRCODE_SIZE, url,
                            "name=$jsonFileName", ShareConstants.SHARE_BUSINESS_TYPE_PDF
                    )
                    emitter.onNext(qrmsg)
                    emitter.onComplete()
                }

                override fun onError(e: Exception) {
                    if (!::mainHandler.isInitialized) return
                    emitter.onError(UploadException(e))
                }
            })
        })
    }

    // Runs the upload messages on the main thread, bound to the view lifecycle. A progress message
    // is ignored while the dialog is missing or hidden. A hide message closes the dialog and
    // shares a link only when it carries a url string. An error message closes the dialog and,
    // while attached, offers a retry.
    internal inner class MainHandler : SafeHandler(
        viewLifecycleOwner
    ) {
        override fun handleMessage(msg: Message) {
            val msgWhat = msg.what
            if (msgWhat == msgUpdateProgress) {
                if (!::loadingWidthProgress.isInitialized || !loadingWidthProgress.isShowing) return
                loadingWidthProgress.setProgress(msg.obj as Int)
            } else if (msgWhat == msgHideProgress) {
                loadingWidthProgress.dismiss()
                if (msg.obj is String) sharePuzzleLink(msg.obj as String)
            } else if (msgWhat == msgError) {
                loadingWidthProgress.dismiss()
                if (activity == null) return
                showFailToShareDialog()
            }
        }
    }

    private fun buildShareUrl(name: String): String {
        val pattern = Pattern.compile("[0-9]+.[0-9]+.[0-9]+")
        val matcher = pattern.matcher("v2.8.233.6")
        val version = if (matcher.find()) {
            matcher.group()
        } else {
            ""
        }
        return "https://h5.example/workTemplate?name=$name&platform=android&verison=$version"
    }

    // The puzzle is uploaded as a link, which sharePuzzleLink then shares to this platform.
    private fun shareTo(type: PlatformType) {
        selectedPlatform = type
        uploadPuzzle(false)
    }

    // Shows the uploading dialog. When called from the retry dialog, it restarts the upload with
    // whatever listener is already set. Otherwise it first sets a listener that posts progress,
    // the finished url or an error to MainHandler, which ends in sharePuzzleLink for
    // selectedPlatform.
    private fun uploadPuzzle(shareToQr: Boolean) {
        showUploadingDialog(0)
        if (shareToQr) {
            shareManager.sharePuzzle(viewModel.getFormData())
        } else {
            shareManager.onUploadListener = (object : UploadListener {
                override fun onProgress(fraction: Float) {
                    if (!::mainHandler.isInitialized) return
                    val progress = (fraction * 100).toInt()
                    Logger.instance.logInfo(logTag, "progress=$progress")
                    val msg = mainHandler.obtainMessage(msgUpdateProgress, progress)
                    mainHandler.sendMessage(msg)
                }

                override fun onSuccess(jsonFileName: String) {
                    if (!::mainHandler.isInitialized) return
                    val url = buildShareUrl(jsonFileName)
                    Logger.instance.logInfo(logTag, "generate puzzle url success,url=$url")
                    val doneMsg = mainHandler.obtainMessage(msgHideProgress, url)
                    mainHandler.sendMessage(doneMsg)
                }

                override fun onError(e: Exception) {
                    if (!::mainHandler.isInitialized) return
                    Logger.instance.logError(logTag, e.message, e)
                    mainHandler.sendEmptyMessage(msgError)
                }
            })
            shareManager.sharePuzzle(viewModel.getFormData())
        }
    }

    // Builds the ShareInfo for the uploaded link: the url with the inviter id added, the title, a
    // fixed description, the share manager's fields and a thumbnail. It shares to the platform
    // chosen in shareTo, with the selected template's type in the share params.
    private fun sharePuzzleLink(rcmd_url: String) {
        val info = ShareInfo()
        info.shareMediaType = 0
        info.rcmd_url = rcmd_url
        Logger.instance.logDebug(logTag, "rcmd_url:" + info.rcmd_url)
        info.rcmd_url = InvitationUtil.appendInviterId(info.rcmd_url)
        info.rcmd_title = getShareTitle()
        info.rcmd_desc = UiUtils.getString(R.string.click_to_view_puzzle_detail)
        shareManager.fillShareInfo(info, viewModel.getFormData())
        fillThumbnail(info)
        val shareParams = ShareViewModel.ShareParams(info.rcmd_title, viewModel.getFormData()?.id, Int.MIN_VALUE, viewModel.getFormData()?.header?.base_id)
        val theme = viewModel.getSelectedTemplate()
        if (theme != null) {
            shareParams.type = theme.type
        }
        ShareViewModel().shareWithParams(activity, selectedPlatform, info, ShareViewModel.UploadShareType.share_puzzle, shareParams)
    }

    private fun fillThumbnail(info: ShareInfo) {
        val media = PuzzleJsonHelper.getFirstImage(viewModel.getFormData())
        val path = (media?.src ?: "")
        // A first-image path is used directly; only otherwise is the root view drawn.
        if (!TextUtils.isEmpty(path)) {
            info.thumbPath = path
            return
        }
        //没有图片时，从rootView绘制一张图
        val view = rootView ?: return
        // A white background is set while drawing because RGB_565 has no alpha, and it is removed
        // again afterwards.
        view.background = ColorDrawable(Color.WHITE)
        val thumb = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.RGB_565)
        val canvas = Canvas(thumb)
        view.draw(canvas)
        info.thumbBitmap = thumb
        view.background = null
    }

    fun showUpgradeDialog(tip: String) {
        CommonDialogs.showLockLocationDialog(activity, UpgradeDialogConvertListener(tip))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The flag is saved only while PdfHelper holds both a theme and data. onViewCreated uses
        // it to reopen the preview when those are gone after recreation.
        if (PdfHelper.data != null && PdfHelper.theme != null) {
            outState.putBoolean(saveStateKey, true)
        }
    }

    private fun getShareTitle(): String {
        return ""
    }
}

