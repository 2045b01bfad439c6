/*
 * Shows an invite QR code for the URL passed in the intent, with an expiry date 30 days after a
 * corrected current time. The share and save buttons first check the storage permission. They then
 * capture the llShare layout from its drawing cache and write it as a JPEG on a background thread.
 * Back on the UI thread, the file is registered with the gallery and either a share sheet or a
 * toast is shown. The intent must carry both "http_url" and "from".
 */
package com.calvelin.xcamera.ui.workspace.manage

import android.Manifest
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.ShareInfo
import com.calvelin.xcamera.ui.share.ShareBottomSheetDialog
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.share2.QrCodeGenerator
import com.calvelin.xcamera.ui.workspace.share2.ShareHelper
import com.calvelin.xcamera.util.BundleUtils
import com.calvelin.xcamera.util.FileUtil
import com.calvelin.xcamera.util.InvitationUtil
import com.calvelin.xcamera.util.PermissionHelper
import com.calvelin.xcamera.util.TimeUtils
import com.calvelin.xcamera.util.ToastUtils
import xhey.com.common.utils.FileProxy
import xhey.com.common.utils.CommonUtils.DateUtils2
import xhey.com.common.utils.CommonUtils.DensityUtil
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar
import java.util.Date

class QrCodeFileInviteActivity : AppCompatActivity() {

    /**
     * Reassigned on every save or share; the background writer works with a local copy taken at
     * start.
     */
    private var targetFile: File? = null
    var http_url = ""
    /**
     * Starting point for the 30-day expiry shown on screen.
     */
    private var createTime = 0L
    private var qrCodeBitmap: Bitmap? = null
    private var shareBitmap: Bitmap? = null
    /**
     * Passed on as albumType in click logs and as "from" in the share bundle.
     */
    private var from = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrcodefile_invite)
        // Both required extras are read with !!, so a missing one throws during onCreate.
        http_url = intent.getStringExtra("http_url")!!
        from = intent.getStringExtra("from")!!
        Logger.instance.logInfo("shareStyle", "http_url===" + http_url)
        createTime = TimeUtils.getCorrectedTime()
        findViewById<AppCompatTextView>(R.id.atvGroupName).text =
            ShareHelper.sourceTag

        // The QR code stays valid for 30 days from now
        val date = Date(createTime)
        val calendar = Calendar.getInstance()
        calendar.time = date
        // Calendar.add carries over month and year boundaries, so an expiry that runs past a month
        // end falls in the next month.
        calendar.add(Calendar.DATE, 30)
        findViewById<AppCompatTextView>(R.id.atvGroupCode).text =
            String.format(
                UiUtils.getString(R.string.this_qr_code_limit_time_before),
                DateUtils2.formatDate(calendar.timeInMillis)
            )
        // The QR bitmap is built synchronously on the main thread before the buttons are wired.
        generateQrCode(http_url)
        findViewById<AppCompatButton>(R.id.shareQrCode).setOnClickListener {
            // When requestPermissions returns false, nothing is captured and no event is logged.
            if (PermissionHelper.requestPermissions(
                    this@QrCodeFileInviteActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                // The event is logged as soon as the write thread starts, so it is recorded even
                // if saving later fails.
                captureShareArea(true)
                ServiceLocator.getInstance(LogService::class.java).logEvent(
                    "workgroup_album_QRcode_page_click",
                    JsonHelper.JsonBuilder().put("clickItem", "shareCode",)
                        .put("inviterID", InvitationUtil.getInviterId())
                        .put("albumType", from)
                        .put("groupID", WorkGroupManager.getInstance().groupId)
                        .json
                )
            }
        }

        findViewById<AppCompatButton>(R.id.saveToAlbum).setOnClickListener {
            if (PermissionHelper.requestPermissions(
                    this@QrCodeFileInviteActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                captureShareArea(false)
                ServiceLocator.getInstance(LogService::class.java).logEvent(
                    "workgroup_album_QRcode_page_click",
                    JsonHelper.JsonBuilder().put("clickItem", "saveCode",)
                        .put("inviterID", InvitationUtil.getInviterId())
                        .put("albumType", from)
                        .put("groupID", WorkGroupManager.getInstance().groupId)
                        .json
                )
            }
        }
        findViewById<AppCompatImageView>(R.id.aivBack).setOnClickListener {
            finish()
        }
    }

    private fun generateQrCode(httpUrl: String) {
        // The 240dp size is converted to pixels for the current screen before generating, so the
        // code has the same physical size across densities.
        qrCodeBitmap = QrCodeGenerator
            .createQrCodeOfSize(httpUrl, DensityUtil.dpToPx(this, 240F))
        findViewById<AppCompatImageView>(R.id.aivQrCode).setImageBitmap(qrCodeBitmap)
    }

    private fun saveImage(bitmap: Bitmap?, isShare: Boolean) {
        // Shared images go to Downloads, saved ones to the picture folder
        targetFile = if (isShare)
            FileProxy(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "group_invite.jpg"
            )
        else FileUtil.getPictureFile(FileUtil.createImageName(".jpg"))
        val file = targetFile
        // The file write runs off the main thread; all view and dialog work is posted back through
        // runOnUiThread.
        Thread {
            try {
                FileOutputStream(file).use { fout ->
                    bitmap?.let {
                        // Quality 100 is the highest JPEG quality setting.
                        it.compress(Bitmap.CompressFormat.JPEG, 100, fout)
                    }
                    fout.flush()
                }
            } catch (e: Exception) {
                Logger.instance.logInfo("shareStyle", "save image failed: " + e.message)
                // On failure only a log line is written; the gallery update, share sheet or toast,
                // and cache reset are all skipped.
                return@Thread
            }
            runOnUiThread {
                // The file is added to the gallery for both shares and saves.
                FileUtil.saveMediaToGallery(file?.path, false)
                if (isShare) showShareDialog(file?.path) else ToastUtils.showCustomToast(getString( R.string.save_success))
                // Caching is switched off only after the background write has finished reading the
                // cached bitmap.
                findViewById<LinearLayout>(R.id.llShare).isDrawingCacheEnabled = false
            }
        }.start()
    }

    private fun showShareDialog(mediaFile: String?) {
        // The bundle carries the written file path and the from value into the bottom sheet, which
        // is tagged with its simple class name.
        val shareInfo = ShareInfo()
        shareInfo.mediaFile = mediaFile
        shareInfo.shareMediaType = 1
        val bundle = BundleUtils.ShareBundles.toShareBundle(shareInfo)
        bundle.putInt("share_style", 7)
        bundle.putString("from", from)
        bundle.putInt("share_style_sub", 101)
        UiUtils.showBottomSheet(
            this,
            ShareBottomSheetDialog::class.java,
            ShareBottomSheetDialog::class.java.simpleName,
            bundle
        )
    }

    private fun captureShareArea(isShare: Boolean) {
        // Caching must be enabled before getDrawingCache can return the rendered layout bitmap.
        findViewById<LinearLayout>(R.id.llShare).isDrawingCacheEnabled = true
        shareBitmap = findViewById<LinearLayout>(R.id.llShare).getDrawingCache(false)
        saveImage(shareBitmap, isShare)
    }
}
