/*
 * Helpers for the capture confirmation screen. They share a captured photo or video through the
 * app's share sheet or WeChat, show the work-group confirm bottom sheet (sometimes after a
 * nearby-customer picker), and reset the shoot state kept in LifecycleStore when the user cancels.
 * They also rename a confirmed video file and rebuild the last saved location. Both photo-sharing
 * paths first copy the source on the IO dispatcher into the same external cache file,
 * confirm_share.png, so each share overwrites the previous copy. The cancel helper reads
 * "key_preview_tab_mode" and "key_shoot_photo_result" and writes "key_shoot_status" plus a
 * cancelled result back to the same store.
 */
package com.calvelin.xcamera.ui.camera

import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.android.framework.log.StoreLocator
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.text.TextUtils
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.store.LifecycleStore
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.camera.picture.PictureBuilderManager
import com.calvelin.xcamera.data.model.bean.BizOperationInfo
import com.calvelin.xcamera.data.model.bean.CustomerVisitedTipBean
import com.calvelin.xcamera.data.model.bean.ShareInfo
import com.calvelin.xcamera.room.dao.WorkGroupDao
import com.calvelin.xcamera.services.ServiceRegistry
import com.calvelin.xcamera.ui.bottomsheet.customer.NearbyCustomerListBottomSheet
import com.calvelin.xcamera.ui.bottomsheet.workgroup.WorkGroupConfirmFragment
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootResultExt
import com.calvelin.xcamera.ui.camera.picNew.bean.cancelResult
import com.calvelin.xcamera.ui.camera.picNew.bean.createCancelled
import com.calvelin.xcamera.ui.camera.picNew.bean.hasFileSuffix
import com.calvelin.xcamera.ui.camera.picNew.bean.isConfirmMode
import com.calvelin.xcamera.ui.camera.picNew.bean.isConfirmPending
import com.calvelin.xcamera.ui.camera.picNew.bean.isPuzzleMode
import com.calvelin.xcamera.ui.camera.picNew.bean.isVideoMode
import com.calvelin.xcamera.ui.camera.picNew.bean.puzzleCancelResult
import com.calvelin.xcamera.ui.camera.picNew.bean.removeFileSuffix
import com.calvelin.xcamera.ui.camera.picNew.bean.videoCancelResult
import com.calvelin.xcamera.ui.camera.picNew.bean.withCancel
import com.calvelin.xcamera.ui.camera.picNew.bean.withConfirmMode
import com.calvelin.xcamera.ui.share.ShareBottomSheetDialog
import com.calvelin.xcamera.ui.share.VideoShareHelper
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneShare
import com.calvelin.xcamera.ui.webview.WebViewFragment
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.share2.MediaCompressor
import com.calvelin.xcamera.util.BundleUtils
import com.calvelin.xcamera.util.FileUtil
import com.calvelin.xcamera.util.ShareHelper
import com.calvelin.xcamera.util.ToastUtils
import kotlin.math.ceil
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import xhey.com.common.utils.FileProxy
import xhey.com.share.PlatformType
import xhey.com.share.SocialApi
import xhey.com.share.callback.ShareCallback
import xhey.com.share.content.ImageShareContent

/**
 * 拍摄确认态分享媒体文件
 *
 * 视频直接分享；照片先拷贝为 confirm_share.png 再分享。
 *
 * @param path 媒体文件完整路径
 */
suspend fun FragmentActivity.shareConfirmMedia(path: String) {
    // One ShareInfo is filled in by whichever branch runs and then handed to openShareSheet, which
    // turns it into the bottom-sheet arguments.
    val shareInfo = ShareInfo()
    if (MediaCompressor.isVideoFile(path)) {
        // The existence check is only logged; the video branch opens the share sheet whether or
        // not the file is there.
        Logger.e("PreviewManager","atvConfirmShare path is exists:  " + FileProxy(path).exists())
        shareInfo.rcmd_title = "同事分享给你一条视频"
        shareInfo.rcmd_desc = "请点击查阅"
        shareInfo.mediaFile = FileProxy(path).path

        // shareMediaType 0 marks a video and 1 a photo; openShareSheet reads this value to pick
        // the sheet title.
        shareInfo.shareMediaType = 0
        openShareSheet(shareInfo, this)
    } else {
        val exteFile = FileUtil.getExternalCacheFile(this, "confirm_share.png")
        // withContext moves only the copy onto the IO dispatcher; the function resumes on the
        // caller's context before opening the sheet. If the copy fails, the error is logged and
        // nothing is shown to the user.
        val copyFile = withContext(Dispatchers.IO) { FileUtil.copyFile(FileProxy(path), exteFile,this@shareConfirmMedia) }
        if(!copyFile){
            Logger.e("PreviewManager","copyFile fail from $path to $exteFile")
            return
        }
        shareInfo.mediaFile = exteFile.path
        // 分享照片
        shareInfo.shareMediaType = 1
        openShareSheet(shareInfo, this)
    }

}

/**
 * 打开分享面板
 */
private fun openShareSheet(shareInfo: ShareInfo, fragmentActivity: FragmentActivity) {
    // The extra keys are added on top of the bundle built from shareInfo. An empty watermark
    // string and share_style 10 are passed as they are.
    val bundle = BundleUtils.ShareBundles.toShareBundle(shareInfo)
    bundle.putString("share_title", if (shareInfo.shareMediaType == 1) "分享照片" else "分享视频")
    bundle.putString("share_have_water_mark", "")
    bundle.putInt("share_style", 10)
    UiUtils.showBottomSheet(fragmentActivity, ShareBottomSheetDialog::class.java, ShareBottomSheetDialog::class.java.simpleName, bundle)
}

/**
 * Videos need WeChat to be installed and a LoginPhoneShare login for the current work-group user
 * before VideoShareHelper shares them. Photos go to shareWeChat, which runs its own install check
 * and copies the file first.
 */
suspend fun shareConfirmWeChat(fragmentActivity: FragmentActivity, path: String) {
    if (MediaCompressor.isVideoFile(path)) {
        Logger.e("PreviewManager","atvConfirmWX path is exists:  " + FileProxy(path).exists())
        if (!ShareHelper.isWeChatInstalled()) {
            ToastUtils.showCustomToast("微信未安装")
            return
        }
        // The consumer shares only when the login status ordinal is at or after LOGIN_SUCCEED, so
        // the result depends on the declaration order of LogInStatus. Any earlier status ends
        // silently.
        LoginPhoneShare.login(fragmentActivity, WorkGroupManager.getInstance().userId, Consumer { logInStatus ->
                if (logInStatus.ordinal >= LoginPhoneShare.LogInStatus.LOGIN_SUCCEED.ordinal) {
                    Logger.e("PreviewManager","atvConfirmWX path is $path")
                    VideoShareHelper.shareVideo(fragmentActivity, PlatformType.WEIXIN, path, 10)
                }
            }
        )
    } else {
        shareWeChat(fragmentActivity, PlatformType.WEIXIN, path)
    }
}

/**
 * 拍摄确认态分享到微信，拷贝为图片文件后分享
 *
 * @param activity Activity 实例
 * @param type 分享平台
 * @param path 媒体文件完整路径
 */
private suspend fun shareWeChat(activity: Activity, type: PlatformType, path:String) {
    // The install check applies only to the three WeChat platform types; any other PlatformType
    // skips straight to the copy.
    if (type == PlatformType.WEIXIN || type == PlatformType.WEIXIN_CIRCLE || type == PlatformType.WEIXIN_MINI_PROGRAM) {
        if (!ShareHelper.isWeChatInstalled()) {
            ToastUtils.showCustomToast(activity.getString(R.string.wechat_not_installed))
            return
        }
    }
    val exteFile = FileUtil.getExternalCacheFile(activity, "confirm_share.png")
    val copyFile = withContext(Dispatchers.IO) { FileUtil.copyFile(FileProxy(path), exteFile,activity) }
    // A failed copy returns without a toast or log, unlike shareConfirmMedia.
    if(!copyFile){
        return
    }
    shareImageFile(activity, exteFile.path, type)
}

/** 设置图片分享参数并调起分享 SDK */
private fun shareImageFile(mContext: Activity, fileName: String, type: PlatformType) {
    val data = ImageShareContent().apply {
        setImagePath(fileName)
    }
    // The thumbnail is sampled so that it fits roughly within 180x360. For a 1080x1920 image,
    // 1080/180 = 6 and 1920/360 = 5 in integer division, so inSampleSize is 6. Because the
    // division is already integer, ceil never rounds anything up. An image smaller than 180x360
    // gives 0, which BitmapFactory treats like 1.
    val decodeFile: Bitmap? = try {
        val imageSize = UiUtils.getImageBounds(fileName)
        val ratio = max(imageSize.width() / 180, imageSize.height() / 360)
        val options = BitmapFactory.Options().apply {
            inSampleSize = ceil(ratio.toDouble()).toInt()
        }
        BitmapFactory.decodeFile(fileName, options)
    } catch (throwable: Throwable) {
        // 内存不足时按更小的尺寸重新解码缩略图
        if (throwable is OutOfMemoryError) {
            val imageSize = UiUtils.getImageBounds(fileName)
            val ratio = max(imageSize.width() / 45, imageSize.height() / 90)
            val options = BitmapFactory.Options().apply {
                inSampleSize = ceil(ratio.toDouble()).toInt()
            }
            BitmapFactory.decodeFile(fileName, options)
        } else {
            return
        }
    }
    // decodeFile can return null, and that null is passed straight through as the thumbnail.
    data.setThumb(decodeFile)
    SocialApi[TodayApplication.appContext].doShare(mContext, type, data, object : ShareCallback {
        override fun onComplete(platformType: PlatformType?) {

        }

        override fun onError(platformType: PlatformType?, message: String?) {

        }

        override fun onCancel(platformType: PlatformType?) {

        }
    })
}

/**
 * 显示工作组确认底部弹窗
 *
 * @param shootResultExt 拍摄结果扩展
 * @param onGroupSureListener 选择工作组后的回调
 */
fun FragmentActivity.showWorkGroupConfirmPictureFragment(shootResultExt: ShootResultExt, onGroupSureListener: Consumer<Boolean>) {
    // When CustomerVisitedManager reports an unconfirmed POI, the nearby-customer picker is shown
    // first, and the work-group sheet opens only after it returns. The work-group sheet opens
    // whether a customer was picked or not.
    if (CustomerVisitedManager.hasUnconfirmedPoi()) {
        NearbyCustomerListBottomSheet.show(
            this,
            { customer ->
                if (customer != null) {
                    // Picking a customer records its name, group id and customer id in
                    // CustomerVisitedManager and flags the visited tip as showing.
                    CustomerVisitedManager.visitedTipShowing = true
                    CustomerVisitedTipBean(true, customer.customerName)
                    CustomerVisitedManager.customerName = customer.customerName
                    CustomerVisitedManager.groupId = customer.groupID
                    CustomerVisitedManager.locationId = customer.customerID
                } else {
                    // Dismissing the picker with no customer marks this shoot result to ignore
                    // customer location, and the work-group sheet still opens.
                    shootResultExt.ignoreCustomerLocation = true
                }
                UiUtils.showBottomSheetConfigured(
                    this,
                    WorkGroupConfirmFragment::class.java,
                    "tagworkgroup"
                ) { fragment: WorkGroupConfirmFragment ->
                    fragment.mediaType = if (shootResultExt.takeMode.isConfirmMode()) { 0 } else { 1 }
                    val currentFilePath = if (shootResultExt.takeMode.isConfirmMode()) { shootResultExt.waterPicPath } else { shootResultExt.videoPath }
                    fragment.videoPath = currentFilePath ?: ""
                    fragment.shootResult = shootResultExt
                    fragment.resultConsumer = onGroupSureListener
                }
            }
        )
    } else {
        // Same fragment setup as the picker callback, run immediately because there is no
        // unconfirmed POI.
        UiUtils.showBottomSheetConfigured(
            this,
            WorkGroupConfirmFragment::class.java,
            "tagworkgroup"
        ) { fragment: WorkGroupConfirmFragment ->
            fragment.mediaType = if (shootResultExt.takeMode.isConfirmMode()) { 0 } else { 1 }
            val currentFilePath = if (shootResultExt.takeMode.isConfirmMode()) { shootResultExt.waterPicPath } else { shootResultExt.videoPath }
            fragment.videoPath = currentFilePath ?: ""
            fragment.shootResult = shootResultExt
            fragment.resultConsumer = onGroupSureListener
        }
    }
}

fun isWorkGroupBound(): Boolean {
    // isEmpty actually holds the number of stored work-group rows. The function returns true only
    // when that count is above zero and the saved WeChat user id is not blank.
    val isEmpty: Int = (StoreLocator.getService(WorkGroupDao::class.java) as WorkGroupDao).all.size
    val wxUserId = PrefsStore.WorkGroupSettings.getWechatUserId()
    return !wxUserId.isBlank() && isEmpty > 0
}

/** 打开上传引导 WebView */
fun FragmentActivity.openUploadWebViewGuide() {
    val bizOperationInfo = BizOperationInfo()
    val result = BizOperationInfo.Result()
    // The guide URL comes from the preference keyed by no_login_upload_group_url, with the given
    // address used when that preference is absent.
    val guideUrl = PrefsStore.getStringByKeyOrDefault(
        R.string.no_login_upload_group_url,
        "https://docs.example/upload-group-guide"
    )
    result.web_url = guideUrl
    bizOperationInfo.result = result
    WebViewFragment.openWithInfo(this, bizOperationInfo)
}

/** 判断当前工作组账号的用户 id 是否为空 */
fun isWorkGroupAccountEmpty(): Boolean {
    val workGroupAccount = WorkGroupManager.getInstance()
    // TextUtils.isEmpty returns true for both a null and an empty userId.
    return TextUtils.isEmpty(workGroupAccount.userId)
}

/** 取消确认：恢复拍摄状态并写回取消后的拍摄结果 */
fun FragmentActivity.sendConfirmCancelBroadcast() {
    // The picture builder mode is reset before the stored result and tab mode are read. A missing
    // tab mode falls back to 2.
    PictureBuilderManager.setMode(0)
    val shootResultExt = (this).let { owner -> with(LifecycleStore) { owner.get<ShootResultExt>("key_shoot_photo_result") } }
    val takeMode = (this).let { owner -> with(LifecycleStore) { owner.get<Int>("key_preview_tab_mode") } } ?: 2
    (this).let { owner -> with(LifecycleStore) { owner.set("key_shoot_status", createCancelled(takeMode)) } }
    // With no stored result, a fresh cancel result for the current mode is stored. If the mode is
    // none of confirm, video or puzzle, no result is written.
    if (shootResultExt== null) {
        if(takeMode.isConfirmMode()){
            (this).let { owner -> with(LifecycleStore) { owner.set("key_shoot_photo_result", cancelResult()) } }
        }else if(takeMode.isVideoMode()){
            (this).let { owner -> with(LifecycleStore) { owner.set("key_shoot_photo_result", videoCancelResult()) } }
        }else if(takeMode.isPuzzleMode()){
            (this).let { owner -> with(LifecycleStore) { owner.set("key_shoot_photo_result", puzzleCancelResult()) } }
        }
    } else {
        if(takeMode.isConfirmMode()){
            // In each mode, a result that is still pending confirmation is cancelled and switched
            // to confirm mode. Otherwise it is only cancelled. The three mode branches are
            // identical.
            if (shootResultExt.isConfirmPending()){
                // 处理待确认状态
                (this).let { owner -> with(LifecycleStore) { owner.set("key_shoot_photo_result",
                    shootResultExt.withCancel().withConfirmMode()) } }
            }else{
                (this).let { owner -> with(LifecycleStore) { owner.set("key_shoot_photo_result",
                    shootResultExt.withCancel()) } }
            }
        }else if(takeMode.isVideoMode()){
            if (shootResultExt.isConfirmPending()) {
                // 处理待确认状态
                (this).let { owner -> with(LifecycleStore) { owner.set("key_shoot_photo_result",
                    shootResultExt.withCancel().withConfirmMode()) } }
            }else{
                (this).let { owner -> with(LifecycleStore) { owner.set("key_shoot_photo_result",
                    shootResultExt.withCancel()) } }
            }
        }else if(takeMode.isPuzzleMode()){
            if (shootResultExt.isConfirmPending()) {
                // 处理待确认状态
                (this).let { owner -> with(LifecycleStore) { owner.set("key_shoot_photo_result",
                    shootResultExt.withCancel().withConfirmMode()) } }
            }else{
                (this).let { owner -> with(LifecycleStore) { owner.set("key_shoot_photo_result",
                    shootResultExt.withCancel()) } }
            }
        }
    }

}

/** 确定后视频文件重命名去掉后缀 */
fun renameVideoPath(itResult: ShootResultExt, context: Context) {
    // Only a path that has the file suffix is renamed. On success videoPath is updated in place on
    // the passed result. If the move returns false or throws, videoPath keeps the old name and the
    // failure is logged.
    if (hasFileSuffix(itResult.videoPath)) {
        val newPath = removeFileSuffix(itResult.videoPath)
        try {
            val moveResult = FileUtil.moveFile(
                FileProxy(itResult.videoPath),
                FileProxy(newPath),
                context
            )
            if (moveResult) {
                itResult.videoPath = newPath
            } else {
                // 重命名失败
                ServiceRegistry.logService.e("PreviewManager", "video rename false ,keep insert " + itResult.videoPath)
                itResult.videoPath
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            // 重命名失败
            ServiceRegistry.logService.e("PreviewManager", "video rename fail " + throwable)
            itResult.videoPath
            ServiceRegistry.logService.e("PreviewManager", "video rename fail insert to system media db , " + itResult.videoPath)
        }
    }
}

/**
 * 获取最后一次位置
 *
 * @return Location
 */
fun getLastLocation(): Location? {
    // Index 0 is read as latitude and index 1 as longitude. A null array or one of any other
    // length yields null instead of a Location.
    val lastLatLngLoc = PrefsStore.getLocationLatLng()
    val lastLoc: Location?
    if (lastLatLngLoc != null && lastLatLngLoc.size == 2) {
        lastLoc = Location("")
        lastLoc.latitude = java.lang.Double.valueOf(lastLatLngLoc[0])
        lastLoc.longitude = java.lang.Double.valueOf(lastLatLngLoc[1])
    } else {
        lastLoc = null
    }

    return lastLoc
}
