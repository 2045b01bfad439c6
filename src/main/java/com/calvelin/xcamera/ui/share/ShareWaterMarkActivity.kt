/*
 * Shows a preview of the watermark passed in the intent and lets the user share it to chat
 * platforms or to the user's work groups. onCreate reads the WatermarkContent, hides the group
 * section when there is no work-group user id, loads the group list, and feeds the logo,
 * location-picture and QR-code view models that the created widgets render. onResume renders the
 * watermark bitmap once through WaterMarkShareManager, and group sharing does nothing until that
 * bitmap exists. Platform sharing first goes through LoginPhoneShare, whose flow is completed
 * partly via onActivityResult; startShare then shows a loading dialog and logs a click event.
 * Results of saving to a group come back through GroupWatermarkViewModel LiveData observed in
 * onCreate.
 */
package com.calvelin.xcamera.ui.share

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.framework.widget.WidgetFactory
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.extension.disposeOnDestroy
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.model.bean.share.GroupInfoShare
import com.calvelin.xcamera.data.model.bean.share.GroupShareJsonBean
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.groupwatermark.WaterMarkAddedToGroupFinishedActivity
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneShare
import com.calvelin.xcamera.ui.watermark.locpic.LocLogoViewModel
import com.calvelin.xcamera.ui.watermark.locpic.LocShowPicWidget
import com.calvelin.xcamera.ui.watermark.logo.LogoOutRenderWidget
import com.calvelin.xcamera.ui.watermark.logo.LogoSettingsViewModel
import com.calvelin.xcamera.ui.watermark.qrcode.QrCodeViewModel
import com.calvelin.xcamera.ui.watermark.qrcode.QrCodeWidget
import com.calvelin.xcamera.ui.watermark.tabs.groupwatermark.GroupWatermarkViewModel
import com.calvelin.xcamera.ui.widget.MaxHeightRecyclerView
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.InvitationUtil
import com.calvelin.xcamera.util.StatusBarUtil
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.util.parseFloatSafe
import com.calvelin.xcamera.util.postOnMain
import com.calvelin.xcamera.watermark.helper.WatermarkTextHelper
import xhey.com.share.PlatformType

class ShareWaterMarkActivity : BaseActivity(), View.OnClickListener {

    private val tag = "ShareWaterMarkActivity"

    /**
     * Read once from the "waterMarkContent" intent extra; when it is missing the activity finishes
     * before any other setup runs.
     */
    private var watermarkContent: WatermarkContent? = null
    /**
     * Set only by the render callback in onResume; while null, group-share taps are ignored, and
     * once set it stops later resumes from rendering again.
     */
    private var watermarkBitmap: Bitmap? = null
    private var networkService: NetWorkServiceKt? = null
    /**
     * The WorkGroupManager user id; empty means no work group, so the group list and
     * link-management views are hidden.
     */
    private var workGroupId: String? = null
    private lateinit var shareAdapter: GroupShareAdapter
    private lateinit var viewModel: GroupWatermarkViewModel

    /**
     * Sent as "watermarkType" in both click events; onCreate switches it to "groupWatermark" when
     * waterMarkType is 2.
     */
    private var watermarkType = "normalWatermark"
    /**
     * A single dialog instance reused for every platform share; startShare dismisses a showing one
     * before showing it again.
     */
    private val loadingDialog = LoadingDialogFragment(true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_water_mark)
        StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT, false)
        val atvCloseBack = findViewById<AppCompatTextView>(R.id.atvCloseBack)
        // The cast requires the close button's parent to be a RelativeLayout; the top margin equal
        // to the status bar height keeps the button below the transparent status bar.
        val marginLayoutParams = atvCloseBack.layoutParams as RelativeLayout.LayoutParams
        marginLayoutParams.topMargin = com.luck.picture.lib.tools.ScreenUtils.getStatusBarHeight(this)
        val watermarkContent: WatermarkContent? = intent.getParcelableExtra("waterMarkContent")
        this.watermarkContent = watermarkContent
        // Returning here leaves viewModel and shareAdapter uninitialised, so nothing after this
        // point may be reached without content.
        if (watermarkContent == null) {
            ToastUtils.showToastResId(R.string.data_error)
            finish()
            return
        }
        if (watermarkContent.waterMarkType == 2) {
            watermarkType = "groupWatermark"
        }
        // create() builds a new instance on each call instead of taking one from this activity's
        // ViewModelStore.
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(GroupWatermarkViewModel::class.java)
        // All four views route to onClick, which tells them apart by comparing the clicked view.
        ViewUtils.setOnClickListeners(this, findViewById<View>(R.id.atvWechatShare), findViewById<View>(R.id.atvQQShare), findViewById<View>(R.id.atvDingShare), findViewById<View>(R.id.atvCloseBack))

        workGroupId = WorkGroupManager.getInstance().userId
        if (TextUtils.isEmpty(workGroupId)) {
            findViewById<AppCompatTextView>(R.id.shareGroupTitle).visibility = View.GONE
            findViewById<MaxHeightRecyclerView>(R.id.shareGroupRl).visibility = View.GONE
            findViewById<View>(R.id.lineViewGray).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.shareLinkManage).visibility = View.GONE
        } else {
            findViewById<AppCompatTextView>(R.id.shareLinkManage).visibility = View.VISIBLE
        }
        // The adapter is attached even when the list is hidden, because shareToPlatform can call
        // loadShareGroups later after a login.
        shareAdapter = GroupShareAdapter()
        findViewById<MaxHeightRecyclerView>(R.id.shareGroupRl).layoutManager = LinearLayoutManager(this)
        findViewById<MaxHeightRecyclerView>(R.id.shareGroupRl).adapter = shareAdapter
        shareAdapter.setItemClickListener {
            shareWatermarkToGroup(it)
        }

        // Must be assigned before loadShareGroups, which calls through this nullable reference and
        // does nothing when it is null.
        networkService = NetWorkServiceImplKt()
        val groupId = workGroupId
        // Watermarks with base id "34" are not offered to groups
        if (groupId != null && groupId.isNotEmpty() && watermarkContent != null && watermarkContent.base_id != null) {
            if (watermarkContent.base_id != "34") {
                loadShareGroups(groupId)
            } else {
                findViewById<AppCompatTextView>(R.id.shareGroupTitle).visibility = View.GONE
                findViewById<MaxHeightRecyclerView>(R.id.shareGroupRl).visibility = View.GONE
                findViewById<View>(R.id.lineViewGray).visibility = View.GONE
            }
        }

        // The logo, location-picture and QR-code widgets are created first; the blocks below push
        // values into the view models obtained with ViewModelProvider(this).
        WidgetFactory(this).createWidget(R.id.fl_out_logo, LogoOutRenderWidget::class.java)
        WidgetFactory(this).createWidget(R.id.fl_out_loc_pic, LocShowPicWidget::class.java)
        WidgetFactory(this).createWidget(R.id.rlQrCode, QrCodeWidget::class.java)
        if (watermarkContent != null && watermarkContent.logo != null) {
            val viewModel = ViewModelProvider(this).get(LogoSettingsViewModel::class.java)
            // Unparseable strings fall back to the given defaults: alpha to 1.0f and scale to the
            // current watermark ratio.
            postOnMain(viewModel.heightRatio, watermarkContent.logo.alpha.parseFloatSafe(1.0f))
            postOnMain(viewModel.widthRatio, watermarkContent.logo.scale.parseFloatSafe(WaterMarkUtil.getWaterMarkRatio()))
            postOnMain(viewModel.positionIndex, watermarkContent.logo.gravity)
            postOnMain(viewModel.logoId, watermarkContent.logo.url)
        }
        // Every switched-on item with id 210 posts a static map URL built from the current
        // latitude/longitude text; a duplicated item posts the same URL again.
        if (watermarkContent?.items != null) {
            for (itemsBean in watermarkContent.items) {
                if (itemsBean.id == 210 && itemsBean.isSwitchStatus) {
                    val viewModel = ViewModelProvider(this).get(LocLogoViewModel::class.java)
                    val staticMapUrl = WaterMarkUtil.getStaticMapUrl(WatermarkTextHelper.getLatLngText())
                    postOnMain(viewModel.logoUrlData, staticMapUrl)
                }
            }
        }

        if (watermarkContent?.items != null) {
            for (itemsBean in watermarkContent.items) {
                // A switched-on item with id 220 sends the same kind of static map URL to the
                // QR-code view model.
                if (itemsBean.id == 220 && itemsBean.isSwitchStatus) {
                    val qrCodeViewModel = ViewModelProvider(this).get(QrCodeViewModel::class.java)
                    val staticMapUrl = WaterMarkUtil.getStaticMapUrl(WatermarkTextHelper.getLatLngText())
                    postOnMain(qrCodeViewModel.qrCodeUrlLiveData, staticMapUrl)
                }
            }
        }

        // saveSuccess follows the saveWatermarkContent and submitConfirmEdit calls made in
        // shareWatermarkToGroup; true opens the finished screen with "added", false shows a
        // failure toast.
        viewModel.saveSuccess.observe(this, {
            if (it) {
                WaterMarkAddedToGroupFinishedActivity.open(this@ShareWaterMarkActivity, "added")
            } else {
                ToastUtils.showCustomToast("添加失败")
            }
        })
        // Error values are cast to Throwable and shown as a generic network toast.
        viewModel.errorLiveData.observe(this, NetworkErrorObserver)
        // Server responses are passed to NetworkStatusUtil.errorResponse so error responses are
        // reported to the user.
        viewModel.responseLiveData.observe(this, { it ->
            NetworkStatusUtil.errorResponse(this, it)
        })
    }

    override fun onResume() {
        super.onResume()
        // The bitmap is rendered only once; the callback stores it and shows it in the holder
        // scaled with a 328 by 320 bound.
        if (watermarkBitmap == null) {
            WaterMarkShareManager.getInstance().getWaterMarkBitmap(this, watermarkContent) { bitMap ->
                this@ShareWaterMarkActivity.watermarkBitmap = bitMap
                findViewById<AppCompatImageView>(R.id.aivWaterMarkHolder).setImageBitmap(bitMap)
                com.luck.picture.lib.bitmap.BitmapUtils.showBitmapInView(findViewById<AppCompatImageView>(R.id.aivWaterMarkHolder), bitMap, 328f, 320f)
            }
        }
    }

    /**
     * A stateless singleton, so it holds no reference to the activity; the cast throws
     * ClassCastException if errorLiveData ever emits something other than a Throwable.
     */
    private object NetworkErrorObserver : Observer<Any> {
        override fun onChanged(value: Any) {
            val throwable = value as Throwable
            showNetworkError(throwable)
        }

        fun showNetworkError(throwable: Throwable) {
            ToastUtils.showCustomToast("网络异常")
        }
    }

    /**
     * Fetches the groups for groupId and shows them in the share list. It is called from onCreate
     * and again after each successful login in shareToPlatform, and each response hands its whole
     * list to replaceGroups. The subscription is tied to this activity's destruction.
     */
    private fun loadShareGroups(groupId: String) {

        val group = networkService?.requestWorkGroupGroups(groupId)
        val disposable = group?.subscribe({
            // A non-null result means the response was an error already handled by errorResponse,
            // so the list and views stay as they were.
            if (NetworkStatusUtil.errorResponse(this@ShareWaterMarkActivity, it) != null) {
                return@subscribe
            }
            findViewById<AppCompatTextView>(R.id.shareGroupTitle).visibility = View.VISIBLE
            // When data or groups is null only the title becomes visible; the list and divider
            // keep their earlier visibility.
            it?.data?.groups?.let { groupList ->
                shareAdapter.replaceGroups(groupList)
                // An empty list hides the title, divider and list together, so no empty section is
                // shown.
                if (groupList.isEmpty()) {
                    findViewById<AppCompatTextView>(R.id.shareGroupTitle).visibility = View.GONE
                    findViewById<View>(R.id.lineViewGray).visibility = View.GONE
                    findViewById<MaxHeightRecyclerView>(R.id.shareGroupRl).visibility = View.GONE
                } else {
                    findViewById<AppCompatTextView>(R.id.shareGroupTitle).visibility = View.VISIBLE
                    findViewById<View>(R.id.lineViewGray).visibility = View.VISIBLE
                    findViewById<MaxHeightRecyclerView>(R.id.shareGroupRl).visibility = View.VISIBLE
                }
            }
        }, { throwable ->
            ToastUtils.showCustomToast("网络异常")
            Logger.instance.logFatal(tag, "requestWorkGroupGroups error =" + throwable.message)
        })
        disposeOnDestroy(disposable, this)
    }


    private fun shareWatermarkToGroup(item: GroupInfoShare) {
        // Taps before onResume's render callback has stored the bitmap are ignored.
        if (watermarkBitmap == null) {
            return
        }
        watermarkContent?.let {
            // Example: a null or blank id gives "10000", an id containing "baseID20" such as
            // "x_baseID20" gives "20", and "abc" stays "abc"; startShare derives WatermarkID the
            // same way.
            val waterId = if (it.id.isNullOrBlank()) {
                "10000"
            } else {
                if (it.id.contains("baseID20")) {
                    "20"
                } else {
                    it.id
                }
            }
            val baseId = if (it.base_id.isNullOrBlank()) "10000" else it.base_id
            // The event carries the tapped groupID so the group share can be told apart from
            // platform shares logged under the same event name.
            val map = JsonHelper.JsonBuilder().getJson()
                .put("clickItem", "groupShare")
                .put("inviterID", InvitationUtil.getInviterId())
                .put("watermarkType", watermarkType)
                .put("baseID", baseId)
                .put("WatermarkID", waterId)
                .put("groupID", item.groupID)
            ServiceLocator.getInstance(LogService::class.java).logEvent("share_normal_watermark_page_click", map)
        }

        // The manager's callback reports the user's choice: addWaterType saves the watermark to
        // the group, changeWaterType submits an edit, and any other value is tracked as "cancel".
        // Both save paths skip the view model call when groupID is empty or content is null but
        // still record the tracking event.
        WaterMarkShareManager.getInstance()
            .shareWaterMarkContent(this@ShareWaterMarkActivity, GroupShareJsonBean.transformToGroupShareJsonBean(item), watermarkContent) { type ->
                if (TextUtils.equals(type, WaterMarkShareManager.addWaterType)) {
                    //加入水印
                    val groupId = item.groupID
                    val content = watermarkContent
                    if (!groupId.isNullOrEmpty() && content != null) {
                        // The outcome arrives through the saveSuccess observer registered in
                        // onCreate.
                        viewModel.saveWatermarkContent(groupId, content)
                    }
                    WaterMarkShareManager.getInstance().trackWaterMarkConfirm(watermarkContent, "confirmAdd", "shareNormalWatermarkPage", item.groupID)
                } else if (TextUtils.equals(type, WaterMarkShareManager.changeWaterType)) {
                    val groupId = item.groupID
                    val content = watermarkContent
                    if (!groupId.isNullOrEmpty() && content != null) {
                        viewModel.submitConfirmEdit(groupId, content)
                    }
                    WaterMarkShareManager.getInstance().trackWaterMarkConfirm(watermarkContent, "editWatermark", "shareNormalWatermarkPage", item.groupID)
                } else {
                    WaterMarkShareManager.getInstance().trackWaterMarkConfirm(watermarkContent, "cancel", "shareNormalWatermarkPage", item.groupID)
                }
            }
    }

    override fun onClick(v: View?) {
        // Each branch compares the clicked view with a fresh findViewById lookup by equality; a
        // null view matches no branch.
        when (v) {
            findViewById<AppCompatTextView>(R.id.atvWechatShare) -> {
                shareToPlatform(PlatformType.WEIXIN, "wechatShare")

            }
            findViewById<AppCompatTextView>(R.id.atvQQShare) -> {
                shareToPlatform(PlatformType.QQ, "QQ")
            }
            findViewById<AppCompatTextView>(R.id.atvDingShare) -> {
                shareToPlatform(PlatformType.DING_DING, "DingTalk")
            }
            findViewById<AppCompatTextView>(R.id.atvCloseBack) -> {
                finish()
            }
        }
    }

    /**
     * Logs in through LoginPhoneShare, which may use onActivityResult, before sharing. Any status
     * whose ordinal is at least LOGIN_SUCCEED counts as logged in, so the result depends on the
     * enum's declaration order.
     */
    private fun shareToPlatform(platForm: PlatformType?, eventName: String) {
        LoginPhoneShare.login(
            this,
            WorkGroupManager.getInstance().userId
        ) { logInStatus ->
            if (logInStatus.ordinal >= LoginPhoneShare.LogInStatus.LOGIN_SUCCEED.ordinal) {
                startShare(platForm, eventName)
                // The user id is read again because the login may have just created it; groups are
                // then reloaded, skipping base id "34" as in onCreate.
                val workGroupId: String? = WorkGroupManager.getInstance().userId
                if (workGroupId != null && workGroupId.isNotEmpty() && watermarkContent != null && watermarkContent!!.base_id != null) {
                    if (watermarkContent!!.base_id != "34") {
                        loadShareGroups(workGroupId)
                    }
                }
            }
            // Runs for every login status, so the link-management view follows the current user id
            // even when login did not succeed.
            if (TextUtils.isEmpty(WorkGroupManager.getInstance().userId)) {
                findViewById<AppCompatTextView>(R.id.shareLinkManage).visibility = View.GONE
            } else {
                findViewById<AppCompatTextView>(R.id.shareLinkManage).visibility = View.VISIBLE
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result so the login flow started in shareToPlatform can complete.
        LoginPhoneShare.handleActivityResult(this, requestCode, resultCode, data)
    }

    private fun startShare(platForm: PlatformType?, eventName: String) {
        // Dismissing first keeps the same dialog fragment from being shown twice when shares are
        // tapped quickly.
        if (loadingDialog.dialog != null && loadingDialog.dialog?.isShowing == true) {
            loadingDialog.dismiss()
        }
        loadingDialog.show(this)
        val staticInfo = watermarkContent ?: return
        // The callback always dismisses the dialog and shows a retry toast only when sharing
        // failed.
        WaterMarkShareManager.getInstance().shareWaterMarkToPlatform(this, staticInfo, platForm) { success ->
            loadingDialog.dismiss()
            if (!success) {
                ToastUtils.showCustomToast(UiUtils.getString(R.string.share_network_error_try_again))
            }
        }

        // The click event is logged right after the share starts, before its result is known,
        // using the same id and base-id fallbacks as group sharing.
        val idKey = staticInfo.id
        val waterId = if (idKey.isNullOrBlank()) {
            "10000"
        } else {
            if (idKey.contains("baseID20")) {
                "20"
            } else {
                idKey
            }
        }
        val baseId = if (staticInfo.base_id.isNullOrBlank()) "10000" else staticInfo.base_id
        val map = JsonHelper.JsonBuilder().getJson()
            .put("clickItem", eventName)
            .put("baseID", baseId)
            .put("watermarkType", watermarkType)
            .put("inviterID", InvitationUtil.getInviterId())
            .put("WatermarkID", waterId)
        ServiceLocator.getInstance(LogService::class.java).logEvent("share_normal_watermark_page_click", map)
    }
}
