/*
 * Shows a bottom sheet that offers one exported file for sharing, taking its name, path and origin
 * from companion fields that callers set before showing it. onViewCreated adapts the layout to the
 * origin: "download" hides the back text and path line and lets the title bar dismiss, while any
 * other origin shows the path line. onClick routes the two share rows. The first row either sends
 * an ACTION_SEND intent to a fixed component or goes through SocialApi with this sheet as the
 * callback, and the second hands the path to the system share sheet. Only a completed SocialApi
 * share closes the sheet.
 */
package com.calvelin.xcamera.ui.workspace.attendance

import android.annotation.TargetApi
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.mvvm.fragment.BaseBottomSheetFragment
import com.calvelin.xcamera.ui.TitleBar


import xhey.com.common.utils.FileProxy
import xhey.com.share.PlatformType
import xhey.com.share.SocialApi
import xhey.com.share.callback.ShareCallback
import xhey.com.share.model.FileShareContent
import xhey.com.share.utils.SystemShareUtils

class ExcelShareDialog : BaseBottomSheetFragment(), View.OnClickListener, ShareCallback {
    companion object {
        /**
         * These live in the companion, so every instance shares them and they keep their values
         * between showings; a caller that skips a setter reuses the previous file's value.
         */
        private var fileName = ""
        private var filePath = ""
        private var source = ""

        fun setFileName(name: String) {
            fileName = name
        }

        fun setFilePath(path: String) {
            filePath = path
        }

        fun setSource(from: String) {
            source = from
        }
    }

    /**
     * Hands the newly created dialog to UiUtils.expandBottomSheetOnShow before returning it, so
     * the base dialog gets that behaviour when it is shown.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = super.onCreateDialog(savedInstanceState).apply {
        UiUtils.expandBottomSheetOnShow(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.export_excel_share, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatTextView>(R.id.atvFileName).text = fileName
        // This is an exact string match, so any other value, including the empty default, takes
        // the else branch.
        if (source == "download") {
            requireView().findViewById<AppCompatTextView>(R.id.atvNavBack).visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.atvFileLocPath).visibility = View.GONE
            requireView().findViewById<TitleBar>(R.id.titleBar).visibility = View.VISIBLE
            requireView().findViewById<TitleBar>(R.id.titleBar).setBackClickListener {
                dismiss()
            }

        }else {
            requireView().findViewById<AppCompatTextView>(R.id.atvFileLocPath).visibility = View.VISIBLE
        }
        // atvNavBack is registered even when it is gone in the download case; there, only the
        // title bar's back action dismisses.
        ViewUtils.setOnClickListeners(
            this,
            requireView().findViewById<AppCompatTextView>(R.id.atvNavBack),
            requireView().findViewById<ConstraintLayout>(R.id.clWechat),
            requireView().findViewById<ConstraintLayout>(R.id.clMore)
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.atvNavBack -> {
                dismiss()
            }

            R.id.clWechat -> {
                // This content is only read by the SocialApi branch; the download branch shares
                // the path directly.
                val shareData = FileShareContent()
                shareData.setFilePath(filePath)
                shareData.setFileName(fileName)
                if(source == "download"){
                    activity?.apply {
                        shareImageToWeChat(this,filePath)
                    }
                }else {
                    // Passing this as the ShareCallback routes the result to onComplete, onError
                    // or onCancel below.
                    SocialApi.get(TodayApplication.appContext)
                        .doShare(requireActivity(), PlatformType.WEIXIN, shareData, this)
                }

                // This logs right after the share starts, whatever its outcome; both rows use the
                // same event name and differ only in clickItem.
                val dataJb = JsonHelper.JsonBuilder()
                dataJb.put("clickItem", "wechat")
                ServiceLocator.getInstance(LogService::class.java)
                    .logEvent("workgroup_attendence_excel_result_share", dataJb.json)
            }

            R.id.clMore -> {
                val dataJb = JsonHelper.JsonBuilder()
                dataJb.put("clickItem", "more")
                ServiceLocator.getInstance(LogService::class.java)
                    .logEvent("workgroup_attendence_excel_result_share", dataJb.json)
                // The sheet stays open after handing off, because no callback is involved here.
                SystemShareUtils.shareFile(activity, filePath)
            }

        }
    }

    override fun isNoDimDialog(): Boolean = false

    override fun getDialogType(): Int {
        return 0
    }

    /**
     * 禁用FileUriExposure检测
     *
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun disableFileUriExposure() {
        // The guard repeats the TargetApi level, so older devices skip the policy change entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            builder.detectFileUriExposure()
        }
    }

    /**
     * 指定对图片进行的应用处理
     *
     * @param context
     * @param filePath
     */
    private fun shareImageToWeChat(context: Context, filePath: String) {
        // An empty path returns without feedback; onClick still logs the click event afterwards.
        if (TextUtils.isEmpty(filePath)) return
        disableFileUriExposure()
        // The existence check reads the companion field, while the URI is built from the
        // parameter; onClick passes that same field, so both point at one file.
        val file = FileProxy(ExcelShareDialog.filePath)
        if (!file.exists()) return
        val share = Intent(Intent.ACTION_SEND)
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        share.addCategory(Intent.CATEGORY_DEFAULT)
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(FileProxy(filePath)))
        share.setType("*/*")

        // An explicit package and class pin the intent to one activity instead of letting the
        // system match by type.
        share.component = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

        try {
            // The chooser is titled with the file name. A failure to start, such as the target app
            // being absent, is printed and leaves the sheet open.
            context.startActivity(Intent.createChooser(share, file.name))
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Only success calls dismiss(). Failure and cancel do nothing.
     */
    override fun onComplete(platformType: PlatformType?) {
        dismiss()
    }

    /**
     * Error and cancel leave the sheet open, so the user can retry either row.
     */
    override fun onError(platformType: PlatformType?, message: String?) {
    }

    override fun onCancel(platformType: PlatformType?) {
    }
}
