/*
 * Lets the user browse local photos and videos in a hosted fragment, switch album folders from the
 * title bar, and batch-share a selection as a web link. In share mode the complete button opens a
 * share sheet. Picking a platform runs a login, then performShareToH5 builds an upload bean and
 * starts the uploader. The uploader's callbacks post messages to MainHandler, which advances the
 * progress dialog, hands the finished link to sharePicsWithUrl, or shows a retry dialog on
 * failure. shareMode, uploadBean, shareItemType and the dialog references are shared state that
 * these steps read and reset in turn.
 */
package com.calvelin.xcamera.ui.localpreview

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.luck.picture.lib.PictureBaseActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.android.framework.ui.widget.SafeHandler
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.LoadingDialogWithProgress
import com.calvelin.xcamera.data.model.bean.BizOperationInfo
import com.calvelin.xcamera.data.model.bean.ShareInfo
import com.calvelin.xcamera.data.model.bean.local.LocalUploadBean
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.puzzle.pictureselector.PictureSelectorViewModel
import com.calvelin.xcamera.puzzle.pictureselector.TopListSelectorFragment
import com.calvelin.xcamera.puzzle.pictureselector.localmedia.LocalMediaTabFragment
import com.calvelin.xcamera.puzzle.pictureselector.model.SelectionStore
import com.calvelin.xcamera.ui.TitleBar
import com.calvelin.xcamera.ui.share.ShareBottomSheetDialog
import com.calvelin.xcamera.ui.share.ShareViewModel
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneShare
import com.calvelin.xcamera.ui.webview.WebViewFragment
import com.calvelin.xcamera.ui.widget.drawable.RoundedBackgroundDrawable
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.ext.ConfirmDialog
import com.calvelin.xcamera.util.BundleUtils
import com.calvelin.xcamera.util.InvitationUtil
import com.calvelin.xcamera.util.compressimg.MediaTypeUtil
import com.calvelin.xcamera.util.toFloatDimen
import com.calvelin.xcamera.util.toIntDimen
import xhey.com.share.PlatformType

/**
 * Supplies its layout through getResourceId, and the base class inflates it before the
 * findViewById calls in onCreate.
 */
class LocalPictureSelectorActivity : PictureBaseActivity() {
    private val TAG = "LocalPictureSelectorActivity"
    /**
     * Created on first use by showLoadingProgress and reused for every later upload; its close
     * button cancels the upload in progress.
     */
    private var loadingWidthProgress: LoadingDialogWithProgress? = null
    /**
     * Built once on the first failure and reused, so both of its callbacks are fixed at that first
     * build.
     */
    private var failToShareDialog: ConfirmDialog? = null
    /**
     * Captured when the share sheet is shown; later steps use it to show the invite card and to
     * dismiss the sheet when the link is ready, on failure-cancel, or on close.
     */
    private var shareDialog: ShareBottomSheetDialog? = null

    /**
     * Kept after an upload starts so that a retry can resubmit the same bean, and so
     * sharePicsWithUrl can count its media and pick a thumbnail.
     */
    private var uploadBean: LocalUploadBean? = null
    /**
     * ViewModelProvider(this) scopes the model to this activity; it holds the current tab, folder
     * list, selected folder, selection count and selected media that this class reads and writes.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(PictureSelectorViewModel::class.java)
    }

    /**
     * Added to the container under fragmentTag in onCreate.
     */
    private val localFragment by lazy {
        LocalMediaTabFragment()
    }

    private val fragmentTag = "localTagPhoto"

    /**
     * Created in onCreate; each upload callback returns early while it is null.
     */
    private var mainHandler: MainHandler? = null
    private var arrowView: ImageView? = null
    /**
     * False means plain browsing (tab 0, counter bar hidden); true means batch selection (tab 1,
     * counter bar shown).
     */
    private var shareMode = false
    private val uploader = LocalH5ShareManager()

    //  图集图片选择器
    private var selectorFragment: TopListSelectorFragment? = null
    //  是否显示图集选择器
    private var albumListExpanded = false

    //平台类型
    private var shareItemType = PlatformType.WEIXIN

    /**
     * Sharing requires a login first; any status whose ordinal is at or beyond LOGIN_SUCCEED
     * counts as success, and other statuses silently drop the share.
     */
    private val platformSelectListener = object : ShareBottomSheetDialog.PlatformSelectListener {
        override fun onPlatformSelected(type: PlatformType) {
            LoginPhoneShare.login(this@LocalPictureSelectorActivity, WorkGroupManager.getInstance().userId,
                Consumer { status ->
                    if (status.ordinal >= LoginPhoneShare.LogInStatus.LOGIN_SUCCEED.ordinal) {
                        shareDialog?.showInviteCard()
                        // Stored before the upload starts, because sharePicsWithUrl reads it only
                        // after the upload finishes.
                        shareItemType = type
                        // Passing false makes performShareToH5 build a fresh upload bean from the
                        // current selection.
                        performShareToH5(false)
                    }
                })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must exist before any upload starts, or the callbacks would discard their results.
        mainHandler = MainHandler()
        viewModel.currentTab.value = 0
        val bottomBarFl = findViewById<FrameLayout>(R.id.fl_counter_and_complete)
        val bgDrawable = RoundedBackgroundDrawable(
            cornerRadius = 5f.toFloatDimen(),
            fillColor = 0xFF494949.toInt()
        )
        bottomBarFl.background = bgDrawable
        val transaction = supportFragmentManager.beginTransaction()
        // A fragment already registered under the tag is shown; otherwise a new one is added and
        // committed.
        if(supportFragmentManager.findFragmentByTag(fragmentTag) != null) {
            transaction.show(localFragment)
        } else {
            transaction.add(R.id.fl_photo, localFragment, fragmentTag)
            transaction.commit()
        }
        findViewById<TitleBar>(R.id.title_photo).setBackClickListener {
            Logger.logEvent("click_page_local_album", JsonHelper.JsonBuilder().put("clickItem", "cancel").json)
            finish()
        }

        findViewById<TitleBar>(R.id.title_photo).setTitleClickListener {
            // The flag flips before updateTitleArrow so the arrow's rotation matches the selector
            // that showFolderSelector is about to open or close.
            albumListExpanded = !albumListExpanded
            Logger.logEvent("click_page_local_album", JsonHelper.JsonBuilder().put("clickItem", "swichAlbum").json)
            updateTitleArrow()
            showFolderSelector()
        }

        // Applies the initial browsing mode without logging a click.
        updateShareMode(shareMode, false)

        findViewById<TitleBar>(R.id.title_photo).setRightTextClickListener {
            shareMode = !shareMode
            updateShareMode(shareMode, true)
        }

        updateTitleArrow()

        viewModel.folderList.observe(this) {
            updateTitleArrow()
        }

        viewModel.selectedFolder.observe(this) {
            updateTitleArrow()
        }

        // The complete button becomes clickable only while at least one item is selected; at zero
        // it is disabled and shows the inactive background.
        viewModel.selectedCount.observe(this) {
            val tvSelectCounter = findViewById<TextView>(R.id.tv_select_counter)
            tvSelectCounter.text = "您已选择：$it"
            if (it!! > 0) {
                findViewById<TextView>(R.id.tv_complete).apply {
                    background = ContextCompat.getDrawable(this@LocalPictureSelectorActivity, R.drawable.bg_radius_4_0093ff)
                    isClickable = true
                }
            } else {
                findViewById<TextView>(R.id.tv_complete).apply {
                    isClickable = false
                    background = ContextCompat.getDrawable(this@LocalPictureSelectorActivity, R.drawable.bg_radius_4_add)
                }
            }
        }
        // Counts the selected media by type for the log, then opens the share sheet; no link
        // exists yet, since the link is produced only after the upload that platform selection
        // triggers.
        findViewById<TextView>(R.id.tv_complete).setOnClickListener(ThrottledClickListener {
            val selectedMedia = viewModel.selectedMedia
            var photoNum = 0
            var videoNum = 0
            selectedMedia?.forEach {
                val media = it.media
                if (MediaTypeUtil.isVideo(media?.realPath)) {
                    photoNum++
                } else {
                    videoNum++
                }
            }
            Logger.logEvent("click_page_local_album", JsonHelper.JsonBuilder().put("clickItem", "share")
                .put("photoNum",photoNum)
                .put("videoNum",videoNum)
                .json)

            val data = ShareInfo()
            data.apply {
                shareMediaType = 0
                rcmd_url = ""
            }
            val bundle = BundleUtils.ShareBundles.toShareBundle(data)
            bundle.putInt("share_style", 15)
            UiUtils.showBottomSheetWithConfig(
                this, ShareBottomSheetDialog::class.java,
                "ShareBottomSheetDialog", bundle
            ) { bottomSheet ->
                shareDialog = bottomSheet
                shareDialog!!.platformSelectListener = platformSelectListener
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        })

        // The activity starts in browsing mode, where the banner may show.
        updateKnowMoreBanner(false)
    }

    /**
     * With hide true the banner is always hidden; otherwise it shows only while the stored flag
     * (default true) is set. Pressing close clears the flag, so the banner stays hidden in later
     * sessions.
     */
    private fun updateKnowMoreBanner(hide: Boolean) {
        if (hide) {
            findViewById<ConstraintLayout>(R.id.clKnowMorePics)?.isVisible = false
        } else {
            val isToShowKnowMorePics = PrefsStore.getBooleanByKeyOrDefault(R.string.banner_know_more_pics, true)
            if (!isToShowKnowMorePics) {
                findViewById<ConstraintLayout>(R.id.clKnowMorePics)?.isVisible = false
            } else {
                findViewById<ConstraintLayout>(R.id.clKnowMorePics)?.isVisible = true
                // Consuming every touch stops taps on the banner from reaching the media grid
                // beneath it.
                findViewById<ConstraintLayout>(R.id.clKnowMorePics)?.setOnTouchListener { v, event ->
                    //这里返回 true，屏蔽底层可点击
                    true
                }
                findViewById<AppCompatTextView>(R.id.atvKnowMorePicTip).text = Html.fromHtml("可按<font color='#0093ff'>时间、水印关键词、是否添加水印</font><br/>自动进行整理")
                // One throttled listener serves several views and picks its branch by comparing
                // the clicked view's identity.
                val clickListener = ThrottledClickListener {
                    if (it == findViewById<AppCompatImageView>(R.id.ivaKnowMoreClose)) {
                        findViewById<ConstraintLayout>(R.id.clKnowMorePics)?.isVisible = false
                        PrefsStore.setBooleanByKey(R.string.banner_know_more_pics, false)
                        Logger.logEvent("click_pop_local_album_photo_manage_guide", JsonHelper.JsonBuilder().put("clickItem", "close").json)
                    } else if (it == findViewById<AppCompatTextView>(R.id.atvKnowMorePicTip)
                        || it == findViewById<AppCompatButton>(R.id.atvKnowMorePic)) {
                        val webUrl = BizOperationInfo()
                        val result = BizOperationInfo.Result()
                        // The page address comes from preferences, with a built-in fallback when
                        // none is stored.
                        result.web_url = PrefsStore.getStringByKeyOrDefault(R.string.banner_know_more_pics_url, "https://docs.example/know-more-pics")
                        webUrl.result = result
                        WebViewFragment.openWithInfo(this, webUrl)
                        Logger.logEvent("click_pop_local_album_photo_manage_guide", JsonHelper.JsonBuilder().put("clickItem", "learnMore").json)
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
                ViewUtils.setOnClickListeners(
                    clickListener,
                    findViewById<AppCompatButton>(R.id.atvKnowMorePic),
                    findViewById<AppCompatImageView>(R.id.ivaKnowMoreClose)
                )
            }
        }
    }

    /**
     * Leaving share mode returns to tab 0, hides the counter bar and re-evaluates the banner.
     * Entering it switches to tab 1, shows the bar, hides the banner and clears any prior
     * selection. needLog is false only for the initial call from onCreate.
     */
    private fun updateShareMode(shareMode: Boolean, needLog: Boolean = true) {
        if (!shareMode) {
            // 取消分享
            findViewById<TitleBar>(R.id.title_photo).setRightText("批量分享")
            viewModel.currentTab.value = 0
            findViewById<FrameLayout>(R.id.fl_counter_and_complete).visibility = View.GONE
            updateKnowMoreBanner(false)
            if (needLog) {
                Logger.logEvent("click_page_local_album", JsonHelper.JsonBuilder().put("clickItem", "cancelShare").json)
            }
        } else {
            // 批量分享
            findViewById<TitleBar>(R.id.title_photo).setRightText("取消分享")
            viewModel.currentTab.value = 1
            findViewById<FrameLayout>(R.id.fl_counter_and_complete).visibility = View.VISIBLE
            // The count and the selected list are cleared before refreshSelection runs, so
            // refreshed views see an empty selection.
            viewModel.selectedCount?.value = 0
            viewModel.selectedMedia?.clear()
            SelectionStore.refreshSelection?.invoke()
            if (needLog) {
                Logger.logEvent("click_page_local_album", JsonHelper.JsonBuilder().put("clickItem", "batchShare").json)
            }
            updateKnowMoreBanner(true)
        }
    }

    /**
     * Works as a toggle: when a selector is open it is dismissed and forgotten; otherwise a new
     * one is built from folderList and shown.
     */
    private fun showFolderSelector() {
        if (selectorFragment != null) {
            selectorFragment?.dismiss()
            selectorFragment = null
            return
        }
        val list = ArrayList<TopListSelectorFragment.SelectorData>()
        viewModel.folderList.value?.run {
            val folderData = mutableListOf<TopListSelectorFragment.SelectorData>()
            forEach {
                val data = TopListSelectorFragment.SelectorData().apply {
                    image = it.firstImagePath
                    isSelected = it.isChecked
                    name = it.name
                    // The selector data takes the folder id as text.
                    id = it.bucketId.toString()
                }
                folderData.add(data)
            }
            list.addAll(folderData)
        }
        selectorFragment = TopListSelectorFragment.show(R.id.fl_selector_list, supportFragmentManager,
            list,
            {
                // Runs when the selector closes. It resets the expanded flag and the arrow, so the
                // title stays consistent even when the selector closes by itself.
                albumListExpanded = false
                selectorFragment = null
                updateTitleArrow()
            },
            { index, selItem ->
                viewModel.folderList.value?.run {
                    // The index maps straight back into folderList because the selector list was
                    // built from it in the same order; nothing happens while the list is null.
                    viewModel.selectFolder(get(index))
                }
            })
    }

    /**
     * Sets the title to the selected folder's name and, on the first call only, creates a
     * down-arrow next to the title. The arrow turns 180° while the album list is expanded and 0°
     * otherwise.
     */
    private fun updateTitleArrow() {
        with(findViewById<TitleBar>(R.id.title_photo).titleView) {
            text = viewModel.selectedFolder.value?.name
            val size = viewModel.folderList.value?.size ?: 0
            if (arrowView == null) {
                arrowView = ImageView(this@LocalPictureSelectorActivity)
                // The width is 20 in dimension units and the height is 0, so the top and bottom
                // constraints stretch the arrow to the title's height.
                val layoutParam = ConstraintLayout.LayoutParams(20f.toIntDimen(), 0).apply {
                    leftToRight = this@with.id
                    topToTop = this@with.id
                    bottomToBottom = this@with.id
                }
                val drawable = resources.getDrawable(R.drawable.icon_arrow_down_blue)
                this@LocalPictureSelectorActivity.findViewById<TitleBar>(R.id.title_photo).titleRootView.addView(arrowView, layoutParam)
                arrowView!!.setImageDrawable(drawable)
                arrowView?.setOnClickListener {
                    // A tap on the arrow is forwarded to the title, so it runs the same toggle as
                    // the title click listener.
                    this.performClick()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
            arrowView?.visibility = View.VISIBLE
            arrowView?.isClickable = true
            this.isClickable = true
            arrowView?.rotation =
                if (albumListExpanded) {
                    180F
                } else 0F
        }
    }

    /**
     * Shown only when a context is available. Retry resubmits the kept upload bean; the other
     * button leaves share mode, dismisses the share sheet and cancels the upload.
     */
    private fun showFailToShareDialog() {
        val context = getContext()
        if (context != null) {
            if (failToShareDialog == null) {
                failToShareDialog = ConfirmDialog(
                    context,
                    UiUtils.getString(R.string.fail_to_generate_h5_url),
                    { performShareToH5(true) },
                    {
                        shareMode = !shareMode
                        updateShareMode(shareMode, true)
                        shareDialog?.dismissDialog()
                        resetUpload() })
                failToShareDialog?.run {
                    leftTextColor = UiUtils.getColor(R.color.color_0093ff)
                    rightTextColor = UiUtils.getColor(R.color.color_0093ff)
                    rightText = UiUtils.getString(R.string.retry)
                }

            }
            // The show is skipped while the dialog is already visible, so repeated failures do not
            // stack it.
            if (!failToShareDialog!!.isShowing) {
                failToShareDialog?.show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Login results come back through activity results, so they must be forwarded or the login
        // callback in platformSelectListener would not fire.
        LoginPhoneShare.handleActivityResult(this, requestCode, resultCode, data)
    }

    /**
     * Builds the share card from the uploaded bean. The title counts photos and videos; for
     * example, 3 photos and 2 videos give "3张照片及2个视频", with the workgroup name in front when one
     * is set. The thumbnail comes from the first media item.
     */
    private fun sharePicsWithUrl(rcmd_url: String) {
        var photoNum = 0
        var videoNum = 0
        uploadBean?.mediaList?.forEach {
            if (MediaTypeUtil.isVideo(it.filePath)) {
                videoNum++
            } else {
                photoNum++
            }
        }

        val info = StringBuilder()

        if (photoNum > 0) {
            info.append(photoNum)
            info.append("张照片")
        }

        // The connector is added only when both kinds are present, so 2 photos and no videos give
        // just "2张照片".
        if (photoNum > 0 && videoNum > 0) {
            info.append("及")
        }

        if (videoNum > 0) {
            info.append(videoNum)
            info.append("个视频")
        }

        val shareInfo = ShareInfo()
        shareInfo.apply {
            shareMediaType = 0
            this.rcmd_url = rcmd_url
            rcmd_title = if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupName()))
                "你的同事分享给你$info" else PrefsStore.WorkGroupSettings.getGroupName() + " 分享给你" + info
            rcmd_desc = "点击查看"
            // The thumbnail is set only when the list is non-null and non-empty; otherwise
            // thumbPath is left unset.
            if (uploadBean?.mediaList != null && uploadBean!!.mediaList!!.size > 0) {
                val media = uploadBean!!.mediaList!![0]
                if (MediaTypeUtil.isVideo(uploadBean!!.mediaList!![0].filePath)) {
                    // For a video, a snapshot query is appended to the uploaded URL so that a
                    // frame is used as the thumbnail; an image URL is used as is.
                    thumbPath = media.url + "?x-oss-process=video/snapshot,t_0,m_fast,ar_auto,w_300"
                } else {
                    thumbPath = media.url
                }
            }
        }

        Logger.logError(TAG, "rcmd_url:" + shareInfo.rcmd_url, null)
        ShareViewModel().requestShareLinkAndShare(this, shareItemType, shareInfo, ShareViewModel.UploadShareType.share_batch_pic)

        // The uploader is cancelled once the share request has been handed off.
        resetUpload()
    }

    /**
     * Creates the dialog once, shows it if hidden and sets the percentage. The close listener is
     * reinstalled on each call; closing exits share mode, dismisses both dialogs and cancels the
     * upload.
     */
    private fun showLoadingProgress(progress: Int) {
        if (loadingWidthProgress == null) {
            loadingWidthProgress = LoadingDialogWithProgress(this)
            loadingWidthProgress?.setShowTip(true)
        }
        if (!loadingWidthProgress!!.isShowing) {
            loadingWidthProgress?.show()
        }
        loadingWidthProgress?.setCloseListener(ThrottledClickListener {
            shareMode = !shareMode
            updateShareMode(this.shareMode, true)
            loadingWidthProgress?.dismiss()
            shareDialog?.dismissDialog()
            uploader.cancel()
            resetUpload()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        })
        loadingWidthProgress?.setProgress(progress)
    }

    private fun performShareToH5(fromRetry: Boolean) {
        // The dialog appears at 0 before any upload work starts.
        showLoadingProgress(0)

        // A retry with a kept bean resubmits it as is and keeps the listener from the first
        // attempt; every other call installs a listener and rebuilds the bean from the current
        // selection.
        if (fromRetry && uploadBean != null) {
            uploader.setUploadBean(uploadBean!!)
        } else {
            uploader.onUploadListener = object : LocalH5ShareManager.UploadListener {
                // Each callback posts a message rather than touching views, so all dialog changes
                // happen in MainHandler.handleMessage.
                override fun onProgress(progress: Float) {
                    if (mainHandler == null) {
                        return
                    }
                    // The progress arrives as a fraction and is truncated to a percentage; for
                    // example, 0.456 becomes 45.
                    Logger.logInfo(TAG, "progress=" + (progress * 100).toInt())
                    val message = mainHandler!!.obtainMessage(MSG_PROGRESS, (progress * 100).toInt())
                    mainHandler?.sendMessage(message)
                }

                override fun onSuccess(jsonFileName: String?) {
                    if (mainHandler == null) {
                        return
                    }
                    // The link appends the uploaded file name as a query value and passes the
                    // result through the escape translator.
                    val h5Url = InvitationUtil.escapeTranslator.translate("https://h5.app.example/clientShare-multiple?name=" + jsonFileName)
                    Logger.logInfo(TAG, "generate puzzle url success,url=$h5Url")
                    val message = mainHandler!!.obtainMessage(MSG_URL_READY, h5Url)
                    mainHandler?.sendMessage(message)
                }

                override fun onError(e: Exception) {
                    if (mainHandler == null) {
                        return
                    }
                    Logger.logError(TAG, e.message, e)
                    mainHandler?.sendEmptyMessage(MSG_FAILURE)
                }
            }
            // The inviter id is used as the name of the upload bundle.
            val zipName = InvitationUtil.getInviterId()
            uploadBean = uploader.buildUploadBean(zipName, viewModel.selectedMedia)
            uploader.setUploadBean(uploadBean!!)
        }
    }

    override fun getResourceId(): Int {
        return R.layout.activity_local_picture_selector
    }

    /**
     * Message codes shared between the upload callbacks and MainHandler.
     */
    private val MSG_PROGRESS = 1
    private val MSG_URL_READY = 2
    private val MSG_FAILURE = 3

    /**
     * Turns upload callbacks into UI actions. Progress applies only while the loading dialog is
     * still showing, because showLoadingProgress would otherwise reopen a dialog the user has
     * already closed.
     */
    private inner class MainHandler : SafeHandler(this@LocalPictureSelectorActivity) {
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_PROGRESS) {
                if (loadingWidthProgress != null && loadingWidthProgress!!.isShowing) {
                    showLoadingProgress(msg.obj as Int)
                }
            } else if (msg.what == MSG_URL_READY) {
                // Both dialogs close before sharing; a payload that is not a String is ignored
                // after the dialogs close.
                shareDialog?.dismissDialog()
                loadingWidthProgress?.dismiss()
                if (msg.obj is String) {
                    sharePicsWithUrl(msg.obj as String)
                }
            } else if (msg.what == MSG_FAILURE) {
                loadingWidthProgress?.dismiss()
                // The loading dialog is closed first, so only the retry dialog stays on screen.
                showFailToShareDialog()
            }
        }
    }

    /**
     * Called after a successful hand-off, on close, and when the user declines a retry; it only
     * cancels the uploader, while uploadBean stays set.
     */
    private fun resetUpload(){
        uploader.cancel()
    }
}
