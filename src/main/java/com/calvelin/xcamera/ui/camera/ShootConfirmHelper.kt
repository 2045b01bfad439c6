package com.calvelin.xcamera.ui.camera

import android.content.ActivityNotFoundException
import android.media.MediaScannerConnection
import android.text.TextUtils
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import com.calvelin.xcamera.MainViewModel
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.bottomsheet.workgroup.WorkGroupSyncListener
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootResultExt
import xhey.com.share.utils.SystemShareUtils
import java.io.File

/**
 * The confirm step of the camera preview's bottom bar: the work-group sync before a confirmed
 * shot is kept, saving a confirmed video, going back to capture, and the shares of the result.
 */
object ShootConfirmHelper {

    private const val WECHAT_PACKAGE = "com.tencent.mm"

    /** Whether confirmed shots are synced to the chosen work groups. */
    @JvmStatic
    fun isWorkGroupSyncEnabled(): Boolean = PrefsStore.isWorkGroupPicUploadSync()

    /**
     * Sends the chosen sync groups, then hands the outcome to [consumer]. Without a signed-in
     * user there is nothing to send and the consumer gets false at once.
     */
    @JvmStatic
    fun confirmWithWorkGroupSync(activity: FragmentActivity, result: ShootResultExt, consumer: Consumer<Boolean>) {
        if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId())
            || PrefsStore.WorkGroupSettings.getWorkGroupSyncList().isNullOrEmpty()) {
            consumer.accept(false)
            return
        }
        MainViewModel.getInstance().syncWorkGroup(activity, true, WorkGroupSyncListener { consumer.accept(it) })
    }

    /** A confirmed video loses its temporary suffix (renameVideoPath) and is made known to the gallery. */
    @JvmStatic
    fun saveVideo(result: ShootResultExt, activity: FragmentActivity) {
        if (TextUtils.isEmpty(result.videoPath) || !File(result.videoPath).exists()) return
        renameVideoPath(result, activity)
        MediaScannerConnection.scanFile(activity.applicationContext, arrayOf(result.videoPath), null, null)
    }

    /** Drops the pending confirmation: the shot is cancelled and the camera shoots again (sendConfirmCancelBroadcast). */
    @JvmStatic
    fun backToCapture(activity: FragmentActivity) = activity.sendConfirmCancelBroadcast()

    @JvmStatic
    fun shareToWeChat(activity: FragmentActivity, path: String?) {
        val file = File(path ?: return)
        if (!file.exists()) return
        try {
            activity.startActivity(SystemShareUtils.sendIntent(file, WECHAT_PACKAGE))
        } catch (e: ActivityNotFoundException) {
            // Without WeChat the system share sheet is offered instead.
            shareFile(activity, path)
        }
    }

    @JvmStatic
    fun shareFile(activity: FragmentActivity, path: String?) {
        SystemShareUtils.shareFile(activity, path)
    }
}
