/*
 * Shows a team's QR code screen and lets the user share it or save it to the album. groupArgs must
 * be assigned before the view is created, and onViewCreated finishes the activity when it is not.
 * The QR target URL is requested from the network service, the inviter id is appended to it, and
 * the result is rendered as a bitmap in the image view. The share and save buttons log an event
 * and check storage permission. They then snapshot the QR container into a bitmap, which a
 * background thread writes as a JPEG. After a successful write, the file is registered with the
 * gallery and either a share sheet or a success toast follows.
 */
package com.calvelin.xcamera.ui.workspace

import android.Manifest
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.data.model.bean.ShareInfo
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.contacts.GroupArgs
import com.calvelin.xcamera.ui.setting.ContactUsFragment
import com.calvelin.xcamera.ui.share.ShareBottomSheetDialog
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils
import com.calvelin.xcamera.ui.workspace.share2.QrCodeGenerator
import com.calvelin.xcamera.util.BundleUtils
import com.calvelin.xcamera.util.FileUtil
import com.calvelin.xcamera.util.InvitationUtil
import com.calvelin.xcamera.util.PermissionHelper
import com.calvelin.xcamera.util.ToastUtils
import java.io.FileOutputStream
import java.io.IOException
import xhey.com.common.utils.CommonUtils
import xhey.com.common.utils.FileProxy

class TeamShareQrFragment : KeyboardAwareFragment(), View.OnClickListener {

    private val networkService = NetWorkServiceImplKt()
    /**
     * Created in onViewCreated and shown while the QR request is pending. Both the success and
     * error callbacks dismiss it, so it closes on every outcome of the request.
     */
    private var loadingDialog: LoadingDialogFragment? = null

    /**
     * Must be assigned by the host before onViewCreated runs. The click handlers read groupRole
     * from it and loadQRCode reads groupId, so an unassigned value ends the screen instead.
     */
    lateinit var groupArgs: GroupArgs


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ViewUtils.inflate(context, container, R.layout.fragment_team_qrcode)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingDialog = LoadingDialogFragment()
        val mTitleTextView = requireView().findViewById<AppCompatTextView>(R.id.atvCommonTitle)
        mTitleTextView.text = getString(R.string.group_share_qr)
        // The title is set before this check, but nothing that reads groupArgs runs until after
        // it. Returning here skips the click wiring and the QR request entirely.
        if (!::groupArgs.isInitialized) {
            this.activity?.finish()
            return
        }
        requireView().findViewById<AppCompatTextView>(R.id.atvTeamTitle).text = groupArgs.groupName
        // fromHtml applies the font tag, so only the leading phrase takes that color and the rest
        // keeps the view's own text color.
        requireView().findViewById<AppCompatTextView>(R.id.atvTeamTip).text =
            Html.fromHtml("<font color='#25B372'>扫一扫</font>了解团队工作情况")

        // All five views share this fragment as their listener. onClick tells them apart by
        // comparing the clicked view with the same views looked up by id.
        ViewUtils.setOnClickListeners(
            this,
            requireView().findViewById<View>(R.id.aivCommonBack),
            requireView().findViewById<View>(R.id.actContact),
            requireView().findViewById<View>(R.id.acbTeamShareQrCode),
            requireView().findViewById<View>(R.id.acbTeamSaveToAlbum),
            requireView().findViewById<View>(R.id.aivTeamQR)
        )
        // Runs only after groupArgs is confirmed set, since the request needs its groupId.
        loadQRCode()
    }


    /**
     * Requests the QR target for the current user and group, then builds the QR bitmap from the
     * returned URL.
     */
    private fun loadQRCode() {
        loadingDialog?.show(activity)
        networkService.requestPhotoDateQRCode(
            WorkGroupManager.getInstance().userId,
            groupArgs.groupId
        ).subscribe({
            loadingDialog?.dismiss()
            // A non-null result from errorResponse means the server reported an error, so no image
            // is set. The dialog was already dismissed above, so it does not stay open.
            if (NetworkStatusUtil.errorResponse(activity, it) != null) return@subscribe
            // A missing data object or URL leaves the image view empty without any message.
            val qrImageUrl = it.data?.checkPhotoH5URI ?: return@subscribe
            // The size is 200dp in pixels, for example 600px at density 3.
            val qrBitmap = QrCodeGenerator.createQrCodeOfSize(
                InvitationUtil.appendInviterId(qrImageUrl),
                CommonUtils.DensityUtil.dpToPx(activity, 200f)
            )
            requireView().findViewById<AppCompatImageView>(R.id.aivTeamQR).setImageBitmap(qrBitmap)
        }, {
            loadingDialog?.dismiss()
            // Transport failures show a generic network error toast, and no retry is made.
            ToastUtils.showToastResId(R.string.network_error)
        })

    }

    override fun onClick(v: View?) {
        // View equality is reference identity, so each branch matches only the exact view
        // registered for it.
        when (v) {
            requireView().findViewById<AppCompatImageView>(R.id.aivCommonBack) -> {
                Logger.instance.logEvent("workgroup_teamshareQR_page_click", JsonHelper.JsonBuilder()
                    .put("clickItem", "back")
                    .put("role", GroupRoleUtils.getRoleKey(groupArgs.groupRole))
                    .put("inviterID", InvitationUtil.getInviterId())
                    .json
                )
                activity?.finish()
            }
            requireView().findViewById<AppCompatTextView>(R.id.actContact) -> {
                Logger.instance.logEvent("workgroup_teamshareQR_page_click", JsonHelper.JsonBuilder()
                    .put("clickItem", "getCustomerService")
                    .put("role", GroupRoleUtils.getRoleKey(groupArgs.groupRole))
                    .put("inviterID", InvitationUtil.getInviterId())
                    .json
                )
                ContactUsFragment().show((context as FragmentActivity).supportFragmentManager, "teamShareQR")
            }
            requireView().findViewById<AppCompatButton>(R.id.acbTeamShareQrCode) -> {
                Logger.instance.logEvent("workgroup_teamshareQR_page_click", JsonHelper.JsonBuilder()
                    .put("clickItem", "shareQRCode")
                    .put("role", GroupRoleUtils.getRoleKey(groupArgs.groupRole))
                    .put("inviterID", InvitationUtil.getInviterId())
                    .json
                )
                //检查存储权限
                if (!PermissionHelper.requestPermissions(
                        activity as FragmentActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                )
                    // When the helper returns false, nothing is captured. The user has to tap
                    // again once permission is granted.
                    return
                // true routes the saved file to the share sheet rather than a toast.
                captureQRCode(true)
            }
            requireView().findViewById<AppCompatButton>(R.id.acbTeamSaveToAlbum) -> {
                Logger.instance.logEvent("workgroup_teamshareQR_page_click", JsonHelper.JsonBuilder()
                    .put("clickItem", "saveLocal")
                    .put("role", GroupRoleUtils.getRoleKey(groupArgs.groupRole))
                    .put("inviterID", InvitationUtil.getInviterId())
                    .json
                )
                //检查存储权限
                if (!PermissionHelper.requestPermissions(
                        activity as FragmentActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                )
                    return
                captureQRCode(false)
            }
            // Tapping the QR image only records the event; it triggers no other action.
            requireView().findViewById<AppCompatImageView>(R.id.aivTeamQR) -> {
                Logger.instance.logEvent("workgroup_teamshareQR_page_click", JsonHelper.JsonBuilder()
                    .put("clickItem", "QRCode")
                    .put("role", GroupRoleUtils.getRoleKey(groupArgs.groupRole))
                    .put("inviterID", InvitationUtil.getInviterId())
                    .json
                )
            }
        }
    }

    /**
     * Captures the whole container rather than just the QR image, so the saved picture includes
     * whatever else the container draws. If no drawing cache is available, a null bitmap is passed
     * on.
     */
    private fun captureQRCode(share: Boolean) {
        val qrContainer = requireView().findViewById<ConstraintLayout>(R.id.clQRContainer)
        qrContainer.setDrawingCacheEnabled(true)
        // getDrawingCache returns the view's own cached bitmap, so the worker thread gets a copy of
        // it, and the cache is disabled as soon as the copy is taken.
        val qrBitmap = qrContainer.getDrawingCache(false)?.copy(Bitmap.Config.ARGB_8888, false)
        qrContainer.setDrawingCacheEnabled(false)
        saveQRImage(qrBitmap, share)
    }

    private fun saveQRImage(bitmap: Bitmap?, share: Boolean) {
        // Sharing writes to the public Downloads directory, while saving uses FileUtil's picture
        // file. Both use a generated name ending in .jpg.
        val photoFile = if (share) FileProxy(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            FileUtil.createImageName(".jpg")
        ) else FileUtil.getPictureFile(FileUtil.createImageName(".jpg"))
        // Compression and file writing run off the main thread. Gallery registration and the toast
        // or share sheet run only if the activity still exists and the write succeeded.
        Thread {
            // With a null bitmap, compress is skipped, but the file is still opened and flushed,
            // so this still evaluates to true.
            val saved = try {
                FileOutputStream(photoFile).use { fos ->
                    bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                    fos.flush()
                }
                true
            } catch (e: IOException) {
                false
            }
            // activity is null once the fragment is detached, and in that case no gallery
            // registration or feedback happens.
            activity?.runOnUiThread {
                if (saved) {
                    FileUtil.saveMediaToGallery(photoFile.path, false)
                    if (share) {
                        showShareDialog(photoFile.path)
                    } else {
                        ToastUtils.showCustomToast(getString(R.string.save_success))
                    }
                }
            }
        }.start()
    }

    /**
     * Wraps the saved file path in a ShareInfo and converts it to a bundle with the fixed style
     * values below. That bundle is passed to the share bottom sheet, which is tagged with its
     * class name.
     */
    private fun showShareDialog(mediaFile: String) {
        val shareInfo = ShareInfo()
        shareInfo.mediaFile = mediaFile
        shareInfo.shareMediaType = 1
        val shareBundle = BundleUtils.ShareBundles.toShareBundle(shareInfo)
        shareBundle.putInt("share_style", 7)
        shareBundle.putInt("share_style_sub", 100)
        UiUtils.showBottomSheet(activity, ShareBottomSheetDialog::class.java, ShareBottomSheetDialog::class.java.simpleName, shareBundle)
    }
}
