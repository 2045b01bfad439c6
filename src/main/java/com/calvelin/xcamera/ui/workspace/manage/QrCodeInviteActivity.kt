/*
 * Shows a team invite screen whose QR code encodes an invitation link built from the current user
 * and the group passed in the intent, and lets the user share or save a snapshot of it. onCreate
 * fills the labels, calls showQrCode and wires the buttons. Each action button, once storage
 * permission is granted, calls captureQrCode, which takes the drawing cache of the llShare layout
 * and hands it to saveBitmap. saveBitmap writes a JPEG off the main thread, then returns to the UI
 * thread to add it to the gallery and either open the share sheet or show a toast. The target
 * field and the layout's drawing cache stay in use until that background write completes.
 */
package com.calvelin.xcamera.ui.workspace.manage

import android.Manifest
import com.calvelin.xcamera.ui.workspace.share2.QrCodeGenerator
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.ShareInfo
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.contacts.GroupArgs
import com.calvelin.xcamera.ui.share.ShareBottomSheetDialog
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.BundleUtils
import com.calvelin.xcamera.util.FileUtil
import com.calvelin.xcamera.util.InvitationUtil
import com.calvelin.xcamera.util.PermissionHelper
import com.calvelin.xcamera.util.ToastUtils
import xhey.com.common.utils.CommonUtils.DensityUtil
import xhey.com.common.utils.FileProxy
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class QrCodeInviteActivity : BaseActivity() {

    /**
     * Filled from the group_num extra when present; stays empty otherwise.
     */
    var groupNum: String = ""
    private var groupArgs: GroupArgs? = null

    /**
     * Bitmap taken from the llShare layout's drawing cache; it belongs to the view, so it is only
     * usable while the cache stays enabled.
     */
    private var shareBitmap: Bitmap? = null
    private var qrCodeBitmap: Bitmap? = null
    /**
     * Destination of the last write, set by saveBitmap before its thread starts and read again on
     * the UI thread after the write.
     */
    private var target: File? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_qrcode_invite)
        intent.getStringExtra("group_num")?.let { groupNum = it }
        groupArgs = GroupArgs.valueOf(intent)
        val ssb = SpannableStringBuilder()
        ssb.append(getString(R.string.user_wechat))
        val colorSpan = ForegroundColorSpan(resources.getColor(R.color.color_25b))
        // Colors the characters at indices 2 and 3 (end index 4 is exclusive); the inclusive flag
        // makes text inserted at either edge take the color too.
        ssb.setSpan(colorSpan, 2, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        findViewById<AppCompatTextView>(R.id.atvGroupName).text = groupArgs?.groupName
        findViewById<AppCompatTextView>(R.id.atvGroupCode).text = "团队号：${groupArgs?.groupNum}"
        findViewById<AppCompatTextView>(R.id.atvUseWechat).text = ssb
        showQrCode()
        // Capture and the analytics event run only when the helper reports the permission as
        // granted; the click is tracked either way.
        findViewById<AppCompatButton>(R.id.shareQrCode).setOnClickListener { view ->
            if (PermissionHelper.requestPermissions(this@QrCodeInviteActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                captureQrCode(true)
                ServiceLocator.getInstance(LogService::class.java).logEvent("add_teammate_QRcode_page_click", JsonHelper.JsonBuilder().put("clickItem", "shareCode").put("inviterID", InvitationUtil.getInviterId()).json)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // Same flow as the share button, but false makes saveBitmap write a picture file and show
        // a toast instead of opening the share sheet.
        findViewById<AppCompatButton>(R.id.saveToAlbum).setOnClickListener { view ->
            if (PermissionHelper.requestPermissions(this@QrCodeInviteActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                captureQrCode(false)
                ServiceLocator.getInstance(LogService::class.java).logEvent("add_teammate_QRcode_page_click", JsonHelper.JsonBuilder().put("clickItem", "saveCode").put("inviterID", InvitationUtil.getInviterId()).json)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        findViewById<AppCompatImageView>(R.id.aivBack).setOnClickListener { view ->
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    private fun showQrCode() {
        // The prefix comes from preferences, falling back to the built-in invitation page when the
        // stored value is null or empty.
        var url = PrefsStore.getStringByKey(R.string.key_invite_url_prefix)
        if (TextUtils.isEmpty(url)) {
            url = "https://h5.invite.example/invitation"
        }
        val urlBuilder = StringBuilder()
        // Each value is percent-encoded so names with spaces or '&' cannot break the query, e.g. a
        // group named A&B becomes groupName=A%26B.
        urlBuilder.append(url).append("?")
            .append("userId=" + Uri.encode(WorkGroupManager.getInstance().userId))
            .append("&userName=" + Uri.encode(WorkGroupManager.getInstance().userName))
            .append("&userIcon=" + Uri.encode(WorkGroupManager.getInstance().userIcon))
            .append("&groupId=" + Uri.encode(groupArgs?.groupId))
            .append("&groupName=" + Uri.encode(groupArgs?.groupName))
            .append("&from=" + Uri.encode("QRcode"))
        // The QR code is rendered at 240dp converted to pixels, so its bitmap follows the device
        // density.
        qrCodeBitmap = QrCodeGenerator.createQrCodeOfSize(urlBuilder.toString(), DensityUtil.dpToPx(this, 240f))
        findViewById<AppCompatImageView>(R.id.aivQrCode).setImageBitmap(qrCodeBitmap)
    }

    /**
     * Writes the bitmap to a JPEG file on a background thread.
     *
     * @param bitmap    image to write
     * @param isQQ      true to open the share sheet afterwards, false to only save it
     */
    private fun saveBitmap(bitmap: Bitmap?, isQQ: Boolean) {
        // Sharing always writes the same Downloads file, overwriting the previous one, while
        // saving creates a picture file with a freshly generated .jpg name.
        target = if (isQQ) FileProxy(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            "group_invite.jpg"
        ) else FileUtil.getPictureFile(FileUtil.createImageName(".jpg"))

        Thread {
            // A null bitmap skips compression, but the stream has already created or truncated the
            // file.
            try {
                val fos = FileOutputStream(target)
                bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
                fos.close()
            } catch (e: IOException) {
                runOnUiThread { findViewById<LinearLayout>(R.id.llShare).isDrawingCacheEnabled = false }
                return@Thread
            }

            runOnUiThread {
                // The finished file is registered with the gallery in both modes before sharing or
                // confirming.
                FileUtil.saveMediaToGallery(target?.path, false)
                if (isQQ) {
                    showShareSheet(target?.path)
                } else {
                    ToastUtils.showCustomToast(getString(R.string.save_success))
                }
                // Turning the drawing cache off releases the captured bitmap, so it happens only
                // after compression has finished.
                findViewById<LinearLayout>(R.id.llShare).isDrawingCacheEnabled = false
            }
        }.start()
    }

    /**
     * Opens the share sheet for the saved image.
     */
    private fun showShareSheet(mediaFile: String?) {
        val shareInfo = ShareInfo()
        shareInfo.mediaFile = mediaFile
        shareInfo.shareMediaType = 1
        val bundleInfo = BundleUtils.ShareBundles.toShareBundle(shareInfo)
        bundleInfo.putInt("share_style", 7)
        bundleInfo.putInt("share_style_sub", 102)
        // The dialog is shown with its class's simple name as its tag, carrying the bundle built
        // from the share info plus the two style keys.
        UiUtils.showBottomSheet(this, ShareBottomSheetDialog::class.java, ShareBottomSheetDialog::class.java.simpleName, bundleInfo)
    }

    private fun captureQrCode(isQQ: Boolean) {
        val llShareContent = findViewById<LinearLayout>(R.id.llShare)
        // The cache must be enabled before reading drawingCache, which then renders the layout
        // into a bitmap owned by the view.
        llShareContent.isDrawingCacheEnabled = true
        shareBitmap = llShareContent.drawingCache
        saveBitmap(shareBitmap, isQQ)
    }
}
