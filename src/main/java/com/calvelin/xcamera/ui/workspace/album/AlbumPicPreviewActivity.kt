/*
 * Shows a full-screen pager of a work group's album photos and videos, starting from the item that
 * was tapped, and offers actions on each item: favorite, score, navigate to location, save to
 * gallery, share and delete. onCreate reads the list and the tapped item from DataStores, then
 * wires a ViewPager. Each page change rebinds the header and buttons through bindBean and moves
 * the one shared VideoView into the selected page through playAt. Favorite toggles collect in
 * collectBeanList and deletions in delBeanList. These are written back to DataStores under keys
 * from the intent when the screen closes. The nested listener classes run the delete confirmation
 * and turn server status codes into UI outcomes.
 */
package com.calvelin.xcamera.ui.workspace.album

import com.calvelin.xcamera.ui.camera.picNew.MediaDeleteTip
import com.calvelin.xcamera.data.prefs.PrefsStore
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import androidx.viewpager.widget.ViewPager
import com.app.framework.store.DataStores
import com.bumptech.glide.Glide
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.extension.attachNoOp
import com.calvelin.android.framework.log.AppContext
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.store.PreferenceUtil
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment
import com.calvelin.xcamera.camera.picture.ExifUtils
import com.calvelin.xcamera.data.model.bean.ShareInfo
import com.calvelin.xcamera.data.model.bean.album.PhotoBean
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.player.core.player.VideoView
import com.calvelin.xcamera.player.ui.GlideExitEvent
import com.calvelin.xcamera.player.ui.ManualPlayEvent
import com.calvelin.xcamera.player.ui.MediaBaseActivity
import com.calvelin.xcamera.player.ui.StandardVideoController
import com.calvelin.xcamera.player.ui.component.CompleteView
import com.calvelin.xcamera.player.ui.component.ErrorView
import com.calvelin.xcamera.player.ui.component.PauseView
import com.calvelin.xcamera.player.ui.component.TitleView
import com.calvelin.xcamera.player.ui.component.VodControlView
import com.calvelin.xcamera.player.ui.listener.OnItemChildClickListener
import com.calvelin.xcamera.player.ui.listener.OnItemClickListener
import com.calvelin.xcamera.player.util.PlayerUtils
import com.calvelin.xcamera.ui.bottomsheet.workgroup.NavigationBean
import com.calvelin.xcamera.ui.bottomsheet.workgroup.NavigationSheet
import com.calvelin.xcamera.ui.bottomsheet.workgroup.NavigationUtil
import com.calvelin.xcamera.ui.localpreview.FlagHolder
import com.calvelin.xcamera.ui.localpreview.PathHolder
import com.calvelin.xcamera.ui.share.ShareBottomSheetDialog
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.WorkInfoActivity
import com.calvelin.xcamera.ui.workspace.WorkPhotoModel
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils
import com.calvelin.xcamera.util.BundleUtils
import com.calvelin.xcamera.util.CaptureState
import com.calvelin.xcamera.util.CameraUtils
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.FileDownloadManager
import com.calvelin.xcamera.util.FileUtil
import com.calvelin.xcamera.util.CommonUtil
import com.calvelin.xcamera.util.PermissionHelper
import com.calvelin.xcamera.util.ToastUtils
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import xhey.com.common.utils.AppFileDirs
import xhey.com.common.utils.FileProxy
import xhey.com.common.utils.CommonUtils
import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.data.model.bean.WorkStatus
import com.calvelin.xcamera.player.ui.GlideExitViewPager
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.score.ScoreFragment
import com.calvelin.xcamera.ui.score.rank.RankActivity
import com.calvelin.xcamera.util.DialogUtil
import com.calvelin.xcamera.util.DebugLog
import io.reactivex.functions.Consumer
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView

// Views that the synthetic import named, looked up by id.
private val Activity.picPreviewViewPager: GlideExitViewPager get() = findViewById(R.id.picPreviewViewPager)
/**
 * Each accessor calls findViewById on every read, so it performs a fresh lookup each time and
 * needs setContentView to have run first.
 */
private val Activity.aivPreviewCollect: AppCompatTextView get() = findViewById(R.id.aivPreviewCollect)
private val Activity.aivPreviewScore: TextView get() = findViewById(R.id.aivPreviewScore)
private val Activity.aiv_preview_navi: AppCompatImageView get() = findViewById(R.id.aiv_preview_navi)
private val Activity.aiv_close_preview: AppCompatImageView get() = findViewById(R.id.aiv_close_preview)
private val Activity.layout_not_today_cam_alert: View get() = findViewById(R.id.layout_not_today_cam_alert)
private val Activity.layout_collected_alert: View get() = findViewById(R.id.layout_collected_alert)
private val Activity.aiv_preview_label: AppCompatImageView get() = findViewById(R.id.aiv_preview_label)
private val Activity.photo_exception_tip: TextView get() = findViewById(R.id.photo_exception_tip)
private val Activity.rlHeadInfo: RelativeLayout get() = findViewById(R.id.rlHeadInfo)
private val Activity.aivPreviewShare: AppCompatImageView get() = findViewById(R.id.aivPreviewShare)
private val Activity.aiv_preview_del: AppCompatImageView get() = findViewById(R.id.aiv_preview_del)
private val Activity.atv_preview_num: AppCompatTextView get() = findViewById(R.id.atv_preview_num)
private val Activity.ll_preview_button: LinearLayout get() = findViewById(R.id.ll_preview_button)
private val Activity.atvWatchCollectedPhoto: AppCompatTextView get() = findViewById(R.id.atvWatchCollectedPhoto)
private val Activity.aiv_not_today_cam_alert_close: AppCompatImageView get() = findViewById(R.id.aiv_not_today_cam_alert_close)
private val Activity.headerIcon: ImageView get() = findViewById(R.id.headerIcon)
private val Activity.headerName: TextView get() = findViewById(R.id.headerName)
private val Activity.aivPreviewSave: AppCompatImageView get() = findViewById(R.id.aivPreviewSave)
private val Activity.bottomLayout: View get() = findViewById(R.id.bottomLayout)
private val Activity.tv_alert_content: TextView get() = findViewById(R.id.tv_alert_content)

/**
 * The three interfaces route the adapter's child clicks to playback, item taps to showing or
 * hiding the on-screen controls, and its delete-data callback to closing with results.
 */
class AlbumPicPreviewActivity : MediaBaseActivity<VideoView<*>>(), OnItemChildClickListener, OnItemClickListener,
    PreviewPagerAdapter.DeleteDataListener {

    // Holds the subscription from the latest shareImage download and is replaced on each share.
    private var downloadDisposable: Disposable? = null
    // Path of the last file handed to the share sheet, set by shareImage or shareOriginal.
    private var sharePath: String? = null
    // Set only when the stored preview state is found. The isInitialized check in onCreate depends
    // on it staying unset otherwise.
    lateinit var clickBean: PhotoBean
    var preview: AlbumPhotoPreview.AlbumPreviewState? = null
    // Index of clickBean in photoBeanList. It stays 0 when no id matches, so the pager then opens
    // at the first item.
    var firstPost = 0
    lateinit var loadingDialog: LoadingDialogFragment
    // Taken from WorkGroupManager. When it is null, the role request and the jump to the favorites
    // album are skipped.
    private var group_id: String? = null
    lateinit var mCompleteView: CompleteView
    lateinit var mController: StandardVideoController
    lateinit var mErrorView: ErrorView
    lateinit var mPauseView: PauseView
    lateinit var mPhotoExceptionTip: androidx.appcompat.widget.AppCompatTextView
    lateinit var mTitleView: TitleView
    // Built in onCreate. The favorite listeners dereference it with !!, so they must not fire
    // before onCreate.
    private var picPreviewModel: WorkPhotoModel? = null
    // Key under which finishWithResult stores the deleted beans for the caller.
    var delStoreKey: StoreKey? = null
    // Key under which onDestroy stores the beans whose favorite state changed.
    private var collectStoreKey: StoreKey? = null
    lateinit var previewAdapter: PreviewPagerAdapter
    private var canScore = false
    // Stays 0 until the role request answers. It is sent with every analytics report.
    private var groupRole = 0
    // Recomputed by bindBean. It is true when the bound bean's userid equals the current user's
    // id.
    private var self = false
    // The item under the pager. It is updated on page selection, on the first page in onCreate,
    // and after a deletion.
    lateinit var selectedBean: PhotoBean
    // Read from the "permission" extra only after the role request succeeds. Until then bindBean
    // keeps the favorite button hidden.
    private var collectPermission = false
    // removePhoto casts this to ArrayList, so the list taken from the stored state must be an
    // ArrayList at runtime.
    var photoBeanList: List<PhotoBean> = ArrayList()
    // Denominator of the counter. It is recomputed after each deletion, and deletion closes the
    // screen when it reaches 0.
    var totalNum = 1
    // Source label for most reports. The page-change and navigation reports pass the literal
    // "groupAlbum" instead.
    private var sourceFrom = "groupAlbum"
    // Collects every bean removed through removePhoto. It is written out by finishWithResult,
    // possibly empty.
    private var delBeanList = ArrayList<PhotoBean>()
    // Works as a toggle set: the first favorite change on a bean adds it and a second change
    // removes it. For example, add then remove leaves it out, so it holds only beans whose state
    // differs from when the screen opened.
    private var collectBeanList = ArrayList<PhotoBean>()

    /**
     * 当前正在播放的位置
     */
    private var mCurPos = 0
    // Set from the selected bean's mediaType, 0 for "photo" and 1 for "video". Any other value
    // keeps the previous fileType.
    var fileType = "photo"
    // Preference file and key remembering whether the label alert should appear. A missing key
    // reads as true.
    private val prefsName = "NOT_TODAY_CAMERA"
    private val showKey = "show"
    // Mirrors the stored preference and decides whether the label alert appears on each page
    // change.
    private var notTodayAlertShown = true
    // Used only by showCollectAlert, which clears all of its pending callbacks before posting a
    // new hide.
    private val handler = Handler()

    // Captures selectedBean when clicked, so a page change during the request does not change
    // which bean is updated. On success the bean becomes 2 and the button switches to
    // removeFavoriteListener.
    private val addFavoriteListener: View.OnClickListener = ThrottledClickListener(View.OnClickListener {
        EventReporter.reportWorkgroupAlbumClick("addFavorite", sourceFrom, groupRole, self, fileType)
        val bean = selectedBean
        // The !! relies on onCreate having built picPreviewModel.
        val disposable = picPreviewModel!!.collectPhoto(bean.id).subscribe({ response ->
            if (NetworkStatusUtil.errorResponse(this@AlbumPicPreviewActivity, response) == null) {
                bean.isFavorite = 2
                aivPreviewCollect.setCompoundDrawables(null, loadDrawable(R.drawable.preview_collect_2), null, null)
                // Swapping the listener makes the same button undo the favorite on its next click.
                aivPreviewCollect.setOnClickListener(removeFavoriteListener)
                showCollectAlert(
                    getString(R.string.has_collected),
                    getString(R.string.watch_collected_photo),
                    View.OnClickListener {
                        EventReporter.reportWorkgroupAlbumClick("goFavoriteAlbum", sourceFrom, groupRole, self, fileType)
                        // Opens the favorites album for the current group, and only when a group
                        // id exists.
                        group_id?.let { AlbumListActivity.start(this@AlbumPicPreviewActivity, it) }
                    })
                if (collectBeanList.contains(bean)) {
                    collectBeanList.remove(bean)
                } else {
                    collectBeanList.add(bean)
                }
            }
        }, { ToastUtils.showToast("\u6536\u85cf\u5931\u8d25") })
        addDisposable(disposable)
    })

    // Mirror of addFavoriteListener. On success the bean goes back to 1 and the button returns to
    // addFavoriteListener.
    private val removeFavoriteListener: View.OnClickListener = ThrottledClickListener(View.OnClickListener {
        EventReporter.reportWorkgroupAlbumClick("removeFavorite", sourceFrom, groupRole, self, fileType)
        val bean = selectedBean
        val disposable = picPreviewModel!!.removeCollectedPhoto(bean.id).subscribe({ response ->
            if (NetworkStatusUtil.errorResponse(this@AlbumPicPreviewActivity, response) == null) {
                aivPreviewCollect.setCompoundDrawables(null, loadDrawable(R.drawable.preview_collect_1), null, null)
                aivPreviewCollect.setOnClickListener(addFavoriteListener)
                // Hides the favorite alert at once instead of waiting for the 2-second hide posted
                // by showCollectAlert.
                layout_collected_alert.visibility = View.INVISIBLE
                bean.isFavorite = 1
                if (collectBeanList.contains(bean)) {
                    collectBeanList.remove(bean)
                } else {
                    collectBeanList.add(bean)
                }
            }
        }, { ToastUtils.showToast("\u53d6\u6d88\u6536\u85cf\u5931\u8d25") })
        addDisposable(disposable)
    })

    // One Drawable per resource id. The same instance is reused by every view that shows that
    // icon.
    private val drawableCache = HashMap<Int, Drawable>()

    // TextView.setCompoundDrawables draws nothing without bounds, so bounds of 40dp square are set
    // once when the drawable is first loaded and then cached.
    private fun loadDrawable(resId: Int): Drawable {
        var drawable = drawableCache[resId]
        if (drawable == null) {
            // The !! throws if the resource cannot be loaded.
            drawable = AppCompatResources.getDrawable(this, resId)!!
            drawable.setBounds(0, 0, UiUtils.dpToPx(40f), UiUtils.dpToPx(40f))
            drawableCache[resId] = drawable
        }
        return drawable
    }

    // The order matters. The state is read first, then the pager is built. playAt is posted so it
    // runs after layout. initVideoController runs last in onCreate but still before the posted
    // playAt.
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_album_picpreview)
        EventBus.getDefault().register(this)
        // Keys the caller supplies so this screen can write its results back into DataStores.
        delStoreKey = intent.getParcelableExtra(DEL_ALBUM_BEANS)
        collectStoreKey = intent.getParcelableExtra(COLLECT_ALBUM_BEANS)
        canScore = intent.getBooleanExtra(CAN_SCORE, false)
        // Restores whether the user dismissed the label alert earlier. The default is shown.
        notTodayAlertShown = PreferenceUtil.getPreferences(prefsName).getBoolean(showKey, true)
        group_id = WorkGroupManager.getInstance().groupId
        val userId = WorkGroupManager.getInstance().userId
        picPreviewModel = WorkPhotoModel(userId, group_id)
        // finish() here does not return from onCreate, so setup continues with the default empty
        // list. The empty loop and the isInitialized guard then keep clickBean from being read.
        val storeKey = intent.getParcelableExtra<StoreKey>(KEY_ALBUM_PIC_PREVIEW)
        if (storeKey != null) {
            val state = DataStores.get(storeKey, AlbumPhotoPreview.AlbumPreviewState::class.java)
            preview = state
            if (state != null) {
                clickBean = state.bean
                selectedBean = clickBean
                photoBeanList = state.photoBeanList
                if (photoBeanList.isEmpty()) {
                    finish()
                }
                // mediaType 0 maps to "photo" and 1 to "video", which is the label used in
                // reports.
                if (selectedBean.mediaType == 0) {
                    fileType = "photo"
                } else if (selectedBean.mediaType == 1) {
                    fileType = "video"
                }
            } else {
                finish()
            }
        } else {
            finish()
        }
        // Matches by id. If several beans share the id, the last match wins because every match
        // overwrites firstPost.
        photoBeanList.forEachIndexed { index, bean ->
            if (bean.id == clickBean.id) {
                firstPost = index
            }
        }
        totalNum = photoBeanList.size
        // The counter is 1-based. For example, firstPost 2 in a list of 5 shows "3/5".
        atv_preview_num.text = "${firstPost + 1}/$totalNum"
        if (this::clickBean.isInitialized) {
            bindBean(clickBean)
        }
        // The child click goes to onItemChildClick, the item click to onItemClick, and the delete
        // callback to onDelDataBack.
        previewAdapter = PreviewPagerAdapter(photoBeanList)
        previewAdapter.setOnItemChildClickListener(this)
        previewAdapter.setOnItemClickListener(this)
        previewAdapter.setOnDeleteDataListener(this)
        // 底部按钮平均分布：6 个 48dp 按钮，左右共留 32dp
        val margin = (resources.displayMetrics.widthPixels - UiUtils.dpToPx(32f) - UiUtils.dpToPx(48f) * 6) / 5
        // Stops one child short, so the last button gets no right margin and 6 buttons share 5
        // gaps.
        for (i in 0 until ll_preview_button.childCount - 1) {
            val child = ll_preview_button.getChildAt(i)
            val params = child.layoutParams as ViewGroup.MarginLayoutParams
            params.rightMargin = margin
            child.layoutParams = params
        }
        picPreviewViewPager.overScrollMode = View.OVER_SCROLL_NEVER
        picPreviewViewPager.adapter = previewAdapter
        picPreviewViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // lastPosition is captured when a drag starts. isScrollBack records whether the scroll
            // moved to a lower index.
            private var lastPosition = 0
            private var isScrollBack = false

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Returns early while the reported page equals the one where the drag began, so
                // isScrollBack changes only once the scroll reaches another index.
                if (position == lastPosition) {
                    return
                }
                isScrollBack = position < lastPosition
            }

            override fun onPageSelected(position: Int) {
                atv_preview_num.text = "${picPreviewViewPager.currentItem + 1}/$totalNum"
                selectedBean = photoBeanList[picPreviewViewPager.currentItem]
                bindBean(selectedBean)
                if (CameraUtils.isStateFour(selectedBean.sourceTypeDetail)) {
                    aiv_preview_navi.visibility = View.GONE
                } else {
                    aiv_preview_navi.visibility = View.VISIBLE
                }
                if (selectedBean.mediaType == 0) {
                    fileType = "photo"
                    // The PathHolder event is delivered back to handlePreviewType, which switches
                    // between the close button and the share button.
                    EventBus.getDefault().post(PathHolder("photoPage"))
                } else if (selectedBean.mediaType == 1) {
                    fileType = "video"
                    EventBus.getDefault().post(PathHolder("videoPage"))
                }
                // Every report in this file is preceded by setting CaptureState.photoCount to the
                // current bean's sourceTypeDetail.
                CaptureState.photoCount = selectedBean.sourceTypeDetail
                aiv_preview_label.visibility =
                    if (!CameraUtils.isStateUnknown(selectedBean.sourceTypeDetail)) View.VISIBLE else View.INVISIBLE
                // The alert appears only if the user has not dismissed it and the bean's state is
                // not unknown.
                layout_not_today_cam_alert.visibility =
                    if (notTodayAlertShown && !CameraUtils.isStateUnknown(selectedBean.sourceTypeDetail)) View.VISIBLE else View.INVISIBLE
                photo_exception_tip.text = CameraUtils.getTodayCamHint(selectedBean.sourceTypeDetail)
                EventReporter.reportWorkgroupAlbumClick("PreOrNext", "groupAlbum", groupRole, self, fileType)
                // Skips reloading when the selected page already holds the player. Otherwise the
                // player moves to the new page.
                if (position == mCurPos) {
                    return
                }
                playAt(position, false)
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Uses the companion constant, which equals ViewPager's SCROLL_STATE_DRAGGING
                // value of 1.
                if (state == SCROLL_STATE_DRAGGING) {
                    lastPosition = picPreviewViewPager.currentItem
                }
            }
        })
        // Setting the current item to 0 on a new pager fires no onPageSelected, so the page-change
        // UI setup is repeated here for the first item.
        if (firstPost == 0 && photoBeanList.isNotEmpty()) {
            selectedBean = photoBeanList[0]
            if (CameraUtils.isStateFour(selectedBean.sourceTypeDetail)) {
                aiv_preview_navi.visibility = View.GONE
            } else {
                aiv_preview_navi.visibility = View.VISIBLE
            }
            CaptureState.photoCount = selectedBean.sourceTypeDetail
            aiv_preview_label.visibility =
                if (!CameraUtils.isStateUnknown(selectedBean.sourceTypeDetail)) View.VISIBLE else View.INVISIBLE
            layout_not_today_cam_alert.visibility =
                if (notTodayAlertShown && !CameraUtils.isStateUnknown(selectedBean.sourceTypeDetail)) View.VISIBLE else View.INVISIBLE
            photo_exception_tip.text = CameraUtils.getTodayCamHint(selectedBean.sourceTypeDetail)
        }
        picPreviewViewPager.currentItem = firstPost
        // Posted because playAt looks for the page among the pager's children, which only exist
        // after layout.
        picPreviewViewPager.post { playAt(firstPost, true) }
        initNaviButton()
        initSaveButton()
        initDelButton()
        initShareButton()
        aiv_close_preview.setOnClickListener { finish() }
        // Tapping the label shows the alert again and stores true, so it reappears on later pages
        // and later launches.
        aiv_preview_label.setOnClickListener(ThrottledClickListener(View.OnClickListener {
            layout_not_today_cam_alert.visibility = View.VISIBLE
            photo_exception_tip.text = CameraUtils.getTodayCamHint(selectedBean.sourceTypeDetail)
            notTodayAlertShown = true
            PreferenceUtil.getPreferences(prefsName).edit().putBoolean(showKey, true).apply()
            CaptureState.photoCount = selectedBean.sourceTypeDetail
            EventReporter.reportWorkgroupAlbumClick("noTodayInfo", sourceFrom, groupRole, self, fileType)
        }))
        // Dismissing stores false, so the alert stays hidden on page changes and future launches
        // until the label is tapped.
        aiv_not_today_cam_alert_close.setOnClickListener(ThrottledClickListener(View.OnClickListener {
            layout_not_today_cam_alert.visibility = View.INVISIBLE
            notTodayAlertShown = false
            PreferenceUtil.getPreferences(prefsName).edit().putBoolean(showKey, false).apply()
        }))
        // The listener attached here only records the click. It does not change the score.
        aivPreviewScore.visibility = if (canScore) View.VISIBLE else View.GONE
        aivPreviewScore.setOnClickListener(ThrottledClickListener(View.OnClickListener {
            CaptureState.photoCount = selectedBean.sourceTypeDetail
            EventReporter.reportWorkgroupAlbumClick("score", sourceFrom, groupRole, self, fileType)
        }))
        // Opens the uploader's work info for this group at the photo's time.
        rlHeadInfo.setOnClickListener {
            CaptureState.photoCount = selectedBean.sourceTypeDetail
            EventReporter.reportWorkgroupAlbumClick("avatarNickname", sourceFrom, groupRole, self, fileType)
            WorkInfoActivity.openWorkInfoActivity(
                this, selectedBean.userid, WorkGroupManager.getInstance().groupId, selectedBean.time
            )
        }
        // Errors are ignored. On success the role and favorite permission are set, and the bean is
        // rebound so the favorite button reflects them.
        group_id?.let { groupId ->
            NetWorkServiceImplKt().requestWorkGroupUserRole(groupId, PrefsStore.WorkGroupSettings.getWechatUserId())
                .subscribe({ response ->
                    groupRole = response.data.group_role
                    collectPermission = intent.getBooleanExtra("permission", false)
                    bindBean(selectedBean)
                }, { }).attachNoOp(this)
        }
        // Configured once here and shown by the save button while a download runs.
        loadingDialog = LoadingDialogFragment()
        loadingDialog.loadingText = getString(R.string.loading_now)
        loadingDialog.dimBackground = false
        initVideoController()
    }

    // Favorite changes are written only when at least one bean changed, so the caller finds
    // nothing under the key otherwise.
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (collectBeanList.isNotEmpty()) {
            val state = AlbumPhotoPreview.AlbumPreviewState()
            state.photoBeanList = collectBeanList
            collectStoreKey?.let { DataStores.put(it, this, AlbumPhotoPreview.AlbumPreviewState::class.java, state) }
        }
        // Reports a video close only when the last item shown was a video.
        if (fileType === "video") {
            CaptureState.photoCount = selectedBean.sourceTypeDetail
            EventReporter.reportWorkgroupAlbumClick("videoCloseButton", sourceFrom, groupRole, self, fileType)
        }
    }

    // Any PathHolder posted on the default bus reaches this while registered. "photoPage" shows
    // share and hides close, and any other path does the reverse.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlePreviewType(event: PathHolder) {
        if (event.path == "photoPage") {
            aiv_close_preview.visibility = View.INVISIBLE
            aivPreviewShare.visibility = View.VISIBLE
        } else {
            aiv_close_preview.visibility = View.VISIBLE
            aivPreviewShare.visibility = View.GONE
        }
    }

    // The true flag shows the header, plus the close button for videos. The false flag hides both.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerUIShowHideEvent(event: FlagHolder) {
        if (event.flag) {
            rlHeadInfo.visibility = View.VISIBLE
            if (fileType == "video") {
                aiv_close_preview.visibility = View.VISIBLE
            }
        } else {
            rlHeadInfo.visibility = View.GONE
            aiv_close_preview.visibility = View.GONE
        }
    }

    // Exits the screen on this event only while a video is shown. Photos ignore it.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleGlideExitEvent(event: GlideExitEvent?) {
        if (fileType == "video") {
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleManualPlayEvent(event: ManualPlayEvent?) {
        CaptureState.photoCount = selectedBean.sourceTypeDetail
        EventReporter.reportWorkgroupAlbumClick("videoPlayCentre", sourceFrom, groupRole, self, fileType)
    }

    private fun initDelButton() {
        aiv_preview_del.setOnClickListener(DeleteButtonClickListener(this))
    }

    // Always stores delBeanList, even when empty, before finishing. Back presses, the adapter
    // callback and a fully emptied list all end here.
    private fun finishWithResult() {
        val state = AlbumPhotoPreview.AlbumPreviewState()
        state.photoBeanList = delBeanList
        delStoreKey?.let { DataStores.put(it, this, AlbumPhotoPreview.AlbumPreviewState::class.java, state) }
        finish()
    }

    /** Records a deleted photo in delBeanList and drops it from the pager. */
    private fun removePhoto(bean: PhotoBean) {
        delBeanList.add(bean)
        (photoBeanList as ArrayList<PhotoBean>).remove(bean)
        previewAdapter.notifyDataSetChanged()
    }

    /**
     * After a photo leaves the list: the count, the counter and the photo now under the pager. The
     * counter reads the pager's current item after notifyDataSetChanged. For example, with 5
     * photos, viewing index 2 and deleting it, it shows "3/4" if the pager stays at index 2.
     */
    private fun showCountAndCurrentPhoto() {
        totalNum = photoBeanList.size
        val pagerItem = findViewById<GlideExitViewPager>(R.id.picPreviewViewPager)!!.currentItem
        findViewById<AppCompatTextView>(R.id.atv_preview_num)!!.text = ((pagerItem + 1).toString() + "/" + totalNum)
        if (photoBeanList.isNotEmpty()) {
            // minOf clamps the index when the last item was deleted. For example, with 3 items at
            // index 2, deleting leaves 2 items and selects index 1.
            selectedBean = photoBeanList[minOf(pagerItem, photoBeanList.size - 1)]
            bindBean(selectedBean)
        }
    }

    // Refreshes the header, the delete and favorite buttons, and the score label for one bean. It
    // runs on each page change, at start, after the role request and after a deletion.
    private fun bindBean(bean: PhotoBean) {
        if (bean.candelete) {
            aiv_preview_del.visibility = View.VISIBLE
        } else {
            aiv_preview_del.visibility = View.GONE
        }
        self = TextUtils.equals(PrefsStore.WorkGroupSettings.getWechatUserId(), bean.userid)
        ServiceLocator.getInstance(IImageService::class.java).loadIntoUrl(headerIcon, bean.headimgurl)
        headerName.text = bean.nickname
        // The favorite button needs both permission and a positive isFavorite. A positive value
        // other than 1 or 2 keeps it visible with its previous icon and listener.
        if (collectPermission && bean.isFavorite > 0) {
            aivPreviewCollect.visibility = View.VISIBLE
            if (bean.isFavorite == 1) {
                aivPreviewCollect.setCompoundDrawables(null, loadDrawable(R.drawable.preview_collect_1), null, null)
                aivPreviewCollect.setOnClickListener(addFavoriteListener)
            } else if (bean.isFavorite == 2) {
                aivPreviewCollect.setCompoundDrawables(null, loadDrawable(R.drawable.preview_collect_2), null, null)
                aivPreviewCollect.setOnClickListener(removeFavoriteListener)
            }
        } else {
            aivPreviewCollect.visibility = View.GONE
        }
        // A positive score shows the number with the scored icon. A score of 0 or below shows the
        // prompt text.
        if (bean.score > 0) {
            aivPreviewScore.setCompoundDrawables(null, loadDrawable(R.drawable.preview_rank_2), null, null)
            aivPreviewScore.text = "${bean.score}\u5206"
        } else {
            aivPreviewScore.setCompoundDrawables(null, loadDrawable(R.drawable.preview_rank_1), null, null)
            aivPreviewScore.text = "\u6253\u5206"
        }
    }

    private fun initSaveButton() {
        aivPreviewSave.setOnClickListener {
            // Stops when requestPermissions returns false. The user must tap again once permission
            // is granted.
            if (!PermissionHelper.requestPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                return@setOnClickListener
            }
            val currentItem = picPreviewViewPager.currentItem
            // Guards against a pager index left beyond the list after deletions.
            if (currentItem >= photoBeanList.size) {
                return@setOnClickListener
            }
            loadingDialog.show(this)
            val itemsBean = photoBeanList[currentItem]
            // The temporary name uses the current time, so it cannot clash with the final name
            // built from the photo's own time.
            val tempName = itemsBean.nickname + "_" + CommonUtils.DateUtils2.formatFileTime(System.currentTimeMillis()) + "_temp.jpg"
            // mediaType 0 downloads the image URL. Any other value downloads the video URL.
            val url: String = if (itemsBean.mediaType == 0) {
                itemsBean.url
            } else {
                itemsBean.videoURL
            }
            FileDownloadManager.getInstance().downloadFile(
                url,
                CommonUtils.StoragePaths.getDefaultDir().absolutePath,
                tempName,
                object : FileDownloadManager.StringCallback {
                    override fun onSuccess(filePath: String) {
                        loadingDialog.dismiss()
                        // An empty path only dismisses the dialog, with no message shown.
                        if (!TextUtils.isEmpty(filePath)) {
                            CaptureState.photoCount = selectedBean.sourceTypeDetail
                            EventReporter.reportWorkgroupAlbumClick("download", sourceFrom, groupRole, self, fileType)
                            val takenTime = ExifUtils.getPhotoTime(filePath)
                            // The final name uses the Exif taken time and a suffix chosen by
                            // whether the URL contains ".mp4".
                            val suffix = if (!url.contains(".mp4")) ".jpg" else ".mp4"
                            val fileName = itemsBean.nickname + "_" + CommonUtils.DateUtils2.formatFileTime(takenTime) + suffix
                            try {
                                val target = FileProxy(CommonUtils.StoragePaths.getDefaultDir(), fileName)
                                // The temporary file is deleted and the media added to the gallery
                                // only when the copy succeeds. A false result ends silently.
                                if (FileUtil.copyFile(FileProxy(filePath), target, application)) {
                                    java.io.File(filePath).delete()
                                    FileUtil.saveMediaToGallery(target.absolutePath, false)
                                    // Toasts go through runOnUiThread so they work on whatever
                                    // thread delivers the callback.
                                    runOnUiThread {
                                        ToastUtils.showToast(getString(R.string.save_to) + target.parent)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                runOnUiThread {
                                    ToastUtils.showToast(getString(R.string.saveFailedTryAgain))
                                }
                            }
                        }
                    }

                    override fun onError(errorMsg: String) {
                        loadingDialog.dismiss()
                        runOnUiThread {
                            ToastUtils.showToast(getString(R.string.saveFailedTryAgain))
                        }
                    }
                })
        }
    }

    private fun initNaviButton() {
        aiv_preview_navi.setOnClickListener {
            val currentItem = picPreviewViewPager.currentItem
            if (currentItem >= photoBeanList.size) {
                return@setOnClickListener
            }
            val itemsBean = photoBeanList[currentItem]
            // A non-empty tip for the bean's location type takes priority and stops the
            // navigation.
            val locationTip = CommonUtil.getLocationTypeTip(itemsBean.locationtype.toString())
            if (!TextUtils.isEmpty(locationTip)) {
                WorkGroupManager.getInstance().showInfoDialog(this, locationTip)
                return@setOnClickListener
            }
            if (!TextUtils.isEmpty(itemsBean.lat) && !TextUtils.isEmpty(itemsBean.lng)) {
                try {
                    val lat = java.lang.Double.valueOf(itemsBean.lat)
                    val lng = java.lang.Double.valueOf(itemsBean.lng)
                    // Rejects impossible coordinates. For example, lat "95.0" fails the range
                    // check and shows the no-location dialog.
                    if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
                        WorkGroupManager.getInstance().showInfoDialog(this, getString(R.string.no_location_tip))
                        return@setOnClickListener
                    }
                } catch (e: Exception) {
                    // 坐标无法解析时仍按原值导航
                }
                // The report's boolean is false when a map app is available and true when none is
                // installed.
                if (NavigationUtil.isAnyMapInstalled()) {
                    val navigationBean = NavigationBean()
                    navigationBean.setLat(itemsBean.lat)
                    navigationBean.setLon(itemsBean.lng)
                    navigationBean.setDesName(getString(R.string.navi_to_location))
                    NavigationSheet.showNavigationSheet(this, navigationBean)
                    EventReporter.reportWorkgroupAlbumNavClick(
                        "locationNavigate", "groupAlbum", false, GroupRoleUtils.getRoleKey(groupRole), self
                    )
                } else {
                    WorkGroupManager.getInstance().showInfoDialog(this, getString(R.string.no_navigation_tip))
                    EventReporter.reportWorkgroupAlbumNavClick(
                        "locationNavigate", "groupAlbum", true, GroupRoleUtils.getRoleKey(groupRole), self
                    )
                }
            } else {
                // Reached when latitude or longitude is empty.
                WorkGroupManager.getInstance().showInfoDialog(this, getString(R.string.no_location_tip))
            }
        }
    }

    private fun initShareButton() {
        aivPreviewShare.setOnClickListener {
            val currentItem = picPreviewViewPager.currentItem
            if (currentItem >= photoBeanList.size) {
                return@setOnClickListener
            }
            val itemsBean = photoBeanList[currentItem]
            // Shares the large image URL, even for video items.
            shareImage(itemsBean.largeurl)
            EventReporter.reportWorkgroupAlbumClick("share", sourceFrom, groupRole, self, fileType)
        }
    }

    /**
     * 下载大图后分享，下载失败时改为下载原图再分享
     */
    private fun shareImage(largeImage: String?) {
        // An empty URL does nothing. Both the download and the copy into the share folder run on
        // the io scheduler, and only the sheet opens on the UI thread.
        if (!TextUtils.isEmpty(largeImage)) {
            val imageService = ServiceLocator.getInstance(IImageService::class.java)
            downloadDisposable = imageService.downloadFile(largeImage!!)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({ file ->
                    val target = FileProxy(AppFileDirs.getInstance().shareDir, FileUtil.createImageName(".jpg"))
                    // A failed copy ends without a message.
                    if (FileUtil.copyFile(file, target, AppContext.context)) {
                        sharePath = target.path
                        runOnUiThread { openShareSheet(target.path) }
                    }
                }, {
                    // On download failure it retries with the same URL through
                    // FileDownloadManager.
                    shareOriginal(largeImage)
                })
        }
    }

    // Downloads into the default directory under a timestamped name. Success opens the share sheet
    // and failure shows a toast.
    private fun shareOriginal(shareUrl: String) {
        val fileName = CommonUtils.DateUtils2.formatFileTime(System.currentTimeMillis()) + "_original.jpg"
        FileDownloadManager.getInstance().downloadFile(
            shareUrl,
            CommonUtils.StoragePaths.getDefaultDir().absolutePath,
            fileName,
            object : FileDownloadManager.StringCallback {
                override fun onSuccess(filePath: String) {
                    runOnUiThread {
                        sharePath = filePath
                        openShareSheet(sharePath)
                    }
                }

                override fun onError(errorMsg: String) {
                    runOnUiThread {
                        ToastUtils.showToast(getString(R.string.share_fail))
                    }
                }
            })
    }

    // Passes the file path through ShareInfo and a bundle to ShareBottomSheetDialog, which is
    // tagged by its simple class name.
    private fun openShareSheet(mediaFile: String?) {
        val info = ShareInfo()
        info.mediaFile = mediaFile
        info.shareMediaType = 1
        val bundle = BundleUtils.ShareBundles.toShareBundle(info)
        bundle.putInt("share_style", 6)
        UiUtils.showBottomSheet(
            this, ShareBottomSheetDialog::class.java, ShareBottomSheetDialog::class.java.simpleName, bundle
        )
    }

    override fun onDelDataBack() {
        CaptureState.photoCount = selectedBean.sourceTypeDetail
        EventReporter.reportWorkgroupAlbumClick("clickClose", sourceFrom, groupRole, self, fileType)
        finishWithResult()
    }

    // Does not call super, because finishWithResult finishes the activity itself after storing the
    // deletions.
    override fun onBackPressed() {
        CaptureState.photoCount = selectedBean.sourceTypeDetail
        EventReporter.reportWorkgroupAlbumClick("clickClose", sourceFrom, groupRole, self, fileType)
        finishWithResult()
    }

    // A tap on a page's child restarts playback for that position.
    override fun onItemChildClick(position: Int) {
        playAt(position, true)
    }

    // One VideoView and one controller are shared by all pages. The fixed components are added
    // once, and each page's prepare view is attached in playAt.
    private fun initVideoController() {
        videoView = VideoView<Nothing>(this)
        videoView.setLooping(false)
        mController = StandardVideoController(this)
        mErrorView = ErrorView(this)
        mController.addControlComponent(mErrorView)
        mCompleteView = CompleteView(this)
        mController.addControlComponent(mCompleteView)
        mTitleView = TitleView(this)
        mController.addControlComponent(mTitleView)
        mPauseView = PauseView(this)
        mController.addControlComponent(mPauseView)
        mController.addControlComponent(VodControlView(this))
        // Orientation switching is enabled and gestures are disabled on the shared controller.
        mController.setEnableOrientation(true)
        mController.setGestureEnabled(false)
        videoView.setVideoController(mController)
    }

    /**
     * 播放指定position的视频
     */
    private fun playAt(position: Int, autoPlay: Boolean) {
        // Only pages the pager has attached are searched. If the position's page is not attached,
        // nothing happens and mCurPos keeps its old value.
        val childCount = picPreviewViewPager.childCount
        for (i in 0 until childCount) {
            val itemView = picPreviewViewPager.getChildAt(i)
            // Assumes every pager child carries a PreviewHolder as its tag.
            val viewHolder = itemView.tag as PreviewPagerAdapter.PreviewHolder
            if (viewHolder.position != position) {
                continue
            }
            // The player is released and detached from its previous page before it moves. For
            // photos it is left detached.
            videoView.release()
            PlayerUtils.removeViewFromParent(videoView)
            val bean = photoBeanList[position]
            if (bean.mediaType == 1) {
                videoView.setUrl(bean.videoURL)
                val thumb = mCompleteView.findViewById<ImageView>(R.id.iv_thumb)
                Glide.with(this).load(bean.largeurl).into(thumb)
                val thumbLand = mCompleteView.findViewById<ImageView>(R.id.iv_thumb_land)
                Glide.with(this).load(bean.largeurl).into(thumbLand)
                // The second argument is passed as true when adding the page's prepare view to the
                // controller.
                mController.addControlComponent(viewHolder.prepareView, true)
                // Index 0 places the player beneath the page's other child views.
                viewHolder.playerContainer.addView(videoView, 0)
                videoView.start()
            }
            // Updated for photos too, so returning to the same page does not trigger playAt again.
            mCurPos = position
            break
        }
    }

    override fun onItemClick(position: Int) {
        // Toggles the controls based on bottomLayout's current visibility. The flag reaches
        // handlerUIShowHideEvent through the bus.
        if (bottomLayout.visibility == View.VISIBLE) {
            EventBus.getDefault().post(FlagHolder(false))
        } else {
            EventBus.getDefault().post(FlagHolder(true))
        }
    }

    // Shared by the favorite and score flows. Clearing pending callbacks gives every alert a full
    // 2 seconds. For example, alerts shown 1.5s apart hide at 3.5s, not at 2s.
    private fun showCollectAlert(content: String, action: String, listener: View.OnClickListener) {
        tv_alert_content.text = content
        atvWatchCollectedPhoto.text = action
        atvWatchCollectedPhoto.setOnClickListener(listener)
        layout_collected_alert.visibility = View.VISIBLE
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            layout_collected_alert.visibility = View.INVISIBLE
        }, 2000L)
    }

    companion object {
        const val ALBUM_PIC_ITEM = "_album_pic_item"
        const val ALBUM_PIC_PREVIEW = "_album_pic_preview"

        /**
         * 是否可以打分
         */
        const val CAN_SCORE = "can_score"

        /**
         * 收藏的bean列表
         */
        const val COLLECT_ALBUM_BEANS = "_collect_album_beans"

        /**
         * 删除的bean列表
         */
        const val DEL_ALBUM_BEANS = "_del_album_beans"

        /**
         * 相册中 跳入预览的key
         */
        const val KEY_ALBUM_PIC_PREVIEW = "_key_album_pic_preview"
        const val REQUEST_ALBUM = 10001
        /**
         * Matches the value ViewPager reports when a drag begins and is compared in
         * onScrollStateChanged.
         */
        const val SCROLL_STATE_DRAGGING = 1
    }

    // Opens a confirmation for the item under the pager. The click is tracked on both the
    // early-return path and the normal path.
    class DeleteButtonClickListener(private val activity: AlbumPicPreviewActivity) : View.OnClickListener {

        override fun onClick(view: View) {
            // 弹窗加确认
            val intPositon: Int = activity.findViewById<GlideExitViewPager>(R.id.picPreviewViewPager).currentItem
            DebugLog.logWithCaller("data", "====$intPositon")
            // 当前位置超出列表范围时不处理
            if (intPositon >= activity.photoBeanList.size) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            val itemsBean = activity.photoBeanList[intPositon]
            CommonDialogs.showConfirmDialog(activity, DeleteDialogConvertListener(activity, itemsBean))
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        /**
         * Fills the confirm dialog with a title and message for the item's media type, shows
         * cancel, and wires confirm to the delete.
         */
        class DeleteDialogConvertListener(private val activity: AlbumPicPreviewActivity, private val itemsBean: PhotoBean) : ViewConvertListener() {
            override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {

                holder.getView<View>(androidx.core.R.id.title).visibility = View.VISIBLE
                holder.getView<TextView>(androidx.core.R.id.title).text = MediaDeleteTip.getTitle(itemsBean.mediaType)
                holder.getView<TextView>(R.id.message).text = MediaDeleteTip.getMessage(itemsBean.mediaType)
                holder.getView<View>(R.id.cancel).visibility = View.VISIBLE
                holder.getView<View>(R.id.cancel).setOnClickListener(CancelClickListener(dialog))
                holder.getView<View>(R.id.confirm).setOnClickListener(ConfirmDeleteClickListener(activity, itemsBean, dialog))
            }

            /**
             * Only closes the dialog. Nothing is deleted.
             */
            class CancelClickListener(private val dialog: BaseDialog) : View.OnClickListener {
                override fun onClick(view: View) {
                     dialog.dismiss()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            }

            class ConfirmDeleteClickListener(private val activity: AlbumPicPreviewActivity,
                                             private val itemsBean: PhotoBean, private val dialog: BaseDialog) : View.OnClickListener {

                /**
                 * Deletes as owner when the item's userid matches the current user, otherwise as
                 * admin. The dialog closes immediately without waiting for the result.
                 */
                override fun onClick(view: View) {
                    // 删除
                    if (TextUtils.equals(itemsBean.userid, WorkGroupManager.getInstance().userId)) {
                        activity.picPreviewModel?.deletePhoto(itemsBean, DeleteStatusCallback(activity, itemsBean))
                    } else {
                        activity.picPreviewModel?.deletePhotoAsAdmin(itemsBean, RemoveStatusCallback(activity, itemsBean))
                    }
                     dialog.dismiss()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }

                /**
                 * Handles the owner-delete result. A null result shows a failure toast if the
                 * activity is alive. Every non-null status first passes through
                 * handleLoginFailure, and non-zero statuses are logged.
                 */
                class DeleteStatusCallback(private val activity: AlbumPicPreviewActivity, private val itemsBean: PhotoBean) : WorkPhotoModel.WorkStatusCallback {
                    override fun onResult(workStatus: WorkStatus?) {
                        if (workStatus == null) {
                            if (UiUtils.isActivityAlive(activity)) {
                                ToastUtils.showToastResId(R.string.del_fail)
                            }
                            return
                        }
                        WorkGroupManager.getInstance().handleLoginFailure(workStatus.status, activity)
                        if (workStatus.status != 0) {
                            Logger.instance.logEvent("workgroup_file_delete_fail", JsonHelper.JsonBuilder().getJson().put("reason", workStatus.status.toString() + ""))
                        }
                        when {
                            workStatus.status == 0 -> {
                                if (UiUtils.isActivityAlive(activity)) {
                                    ToastUtils.showToastResId(R.string.del_manager_complete)
                                }
                                EventReporter.reportWorkgroupAlbumClick("Delete", activity.sourceFrom, activity.groupRole, activity.self, activity.fileType)
                                activity.removePhoto(itemsBean)
                                // Runs after removePhoto, so totalNum already reflects the shorter
                                // list when checked below.
                                activity.showCountAndCurrentPhoto()
                                if (activity.totalNum == 0) {
                                    // With the list empty, selectedBean is still the deleted bean,
                                    // because showCountAndCurrentPhoto only reselects when items
                                    // remain.
                                    CaptureState.photoCount = activity.selectedBean.sourceTypeDetail
                                    EventReporter.reportWorkgroupAlbumClick("clickClose", activity.sourceFrom, activity.groupRole, activity.self,
                                            activity.fileType)
                                    activity.finishWithResult()
                                }
                            }
                                workStatus.status == -10 -> {
                                WorkGroupManager.getInstance().showNotInGroupDialog(activity, activity.getString(R.string.had_no_mange_right))
                            }
                                // This status also drops the item locally, then shows a message
                                // dialog and closes if nothing is left.
                                workStatus.status == -5 -> {
                                activity.removePhoto(itemsBean)
                                WorkGroupManager.getInstance().showMessageDialog(activity, activity.getString(R.string.pic_has_been_del))
                                activity.showCountAndCurrentPhoto()
                                if (activity.totalNum == 0) {
                                    activity.finishWithResult()
                                }
                            }
                                workStatus.status == -3 -> {
                                WorkGroupManager.getInstance().showQuitGroupDialog(activity)
                            }
                                workStatus.status == -39 -> {
                                // Shows the server's message when one is present, otherwise a
                                // default string.
                                val message = if (TextUtils.isEmpty(workStatus.msg)) UiUtils.getString(R.string.net_response_data_39) else workStatus.msg
                                DialogUtil.showConfirmDialog(activity, message, "", "", UiUtils.getString(R.string.i_know)) { b: Boolean -> }
                            }
                            else -> {
                                if (UiUtils.isActivityAlive(activity)) {
                                    ToastUtils.showToastResId(R.string.del_fail)
                                }
                            }
                        }
                    }
                }

                /**
                 * Handles the admin-delete result like DeleteStatusCallback but logs no failure.
                 * Its -10 case also sets a result, and status -39 falls into the generic failure
                 * toast.
                 */
                class RemoveStatusCallback(private val activity: AlbumPicPreviewActivity,
                                           private val itemsBean: PhotoBean) : WorkPhotoModel.WorkStatusCallback {
                    override fun onResult(workStatus: WorkStatus?) {
                        if (workStatus == null) {
                            if (UiUtils.isActivityAlive(activity)) {
                                ToastUtils.showToastResId(R.string.del_fail)
                            }
                            return
                        }
                        WorkGroupManager.getInstance().handleLoginFailure(workStatus.status, activity)
                        when {
                            workStatus.status == 0 -> {
                                if (UiUtils.isActivityAlive(activity)) {
                                    ToastUtils.showToastResId(R.string.del_manager_complete)
                                }
                                EventReporter.reportWorkgroupAlbumClick("Delete", activity.sourceFrom, activity.groupRole, activity.self, activity.fileType)
                                activity.removePhoto(itemsBean)
                                activity.showCountAndCurrentPhoto()
                                if (activity.totalNum == 0) {
                                    CaptureState.photoCount = activity.selectedBean.sourceTypeDetail
                                    EventReporter.reportWorkgroupAlbumClick("clickClose", activity.sourceFrom, activity.groupRole, activity.self, activity.fileType)
                                    activity.finishWithResult()
                                }
                            }
                                workStatus.status == -10 -> {
                                // 权限变更
                                val intent = Intent()
                                // Marks the result with "_has_no_right" true so the caller can
                                // react after this screen closes.
                                intent.putExtra("_has_no_right", true)
                                activity.setResult(Activity.RESULT_OK, intent)
                                WorkGroupManager.getInstance().showNotInGroupDialog(activity, activity.getString(R.string.had_no_mange_right))
                            }
                                workStatus.status == -5 -> {
                                activity.removePhoto(itemsBean)
                                WorkGroupManager.getInstance().showMessageDialog(activity, activity.getString(R.string.pic_has_been_del))
                                activity.showCountAndCurrentPhoto()
                                if (activity.totalNum == 0) {
                                    activity.finishWithResult()
                                }
                            }
                                workStatus.status == -3 -> {
                                WorkGroupManager.getInstance().showQuitGroupDialog(activity)
                            }
                            else -> {
                                if (UiUtils.isActivityAlive(activity)) {
                                    ToastUtils.showToastResId(R.string.del_fail)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Opens ScoreFragment inside rv_album_preview_root for the selected bean, passing an empty
    // group id when none is set. The callback updates the label and stores the new score on the
    // bean.
    class ScoreClickListener(private val activity: AlbumPicPreviewActivity) : View.OnClickListener {

        override fun onClick(view: View) {
            // 点击了打分
            ScoreFragment.show(activity.supportFragmentManager, R.id.rv_album_preview_root, activity.selectedBean.id, activity.selectedBean.score, activity.group_id
                    ?: "", {
                //回调分数
                if (it > 0) {
                    activity.findViewById<TextView>(R.id.aivPreviewScore)!!.setCompoundDrawables(null, activity.loadDrawable(R.drawable.preview_rank_2), null, null)
                    activity.findViewById<TextView>(R.id.aivPreviewScore)!!.text = "${it}分"

                    // A positive score shows the alert with a link to the rank page, reusing the
                    // favorite alert's timing.
                    activity.showCollectAlert("已打分", "查看得分统计", RankPageClickListener(activity))

                } else {
                    activity.findViewById<TextView>(R.id.aivPreviewScore)!!.setCompoundDrawables(null, activity.loadDrawable(R.drawable.preview_rank_1), null, null)
                    activity.findViewById<TextView>(R.id.aivPreviewScore)!!.text = "打分"
                }
                activity.selectedBean.score = it
            })
            EventReporter.reportWorkgroupAlbumClick("score", activity.sourceFrom, activity.groupRole, activity.self, activity.fileType)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        /**
         * Opens RankActivity for the current group at the selected bean's timeLong.
         */
        class RankPageClickListener(private val activity: AlbumPicPreviewActivity) : View.OnClickListener {
            override fun onClick(view: View) {
                EventReporter.reportWorkgroupAlbumClick("goScoreRankPage", activity.sourceFrom, activity.groupRole, activity.self, activity.fileType)

                val intent =  Intent(activity,RankActivity::class.java)
                intent.putExtra("groupId", activity.group_id)
                intent.putExtra("time", activity.selectedBean.timeLong)
                activity.startActivity(intent)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }

    // Shows a fixed failure toast for any throwable it receives.
    object CollectFailConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            ToastUtils.showCustomToast("收藏失败")
        }
    }
}
