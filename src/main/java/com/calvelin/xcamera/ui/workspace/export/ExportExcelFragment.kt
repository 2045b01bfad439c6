package com.calvelin.xcamera.ui.workspace.export

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment
import com.calvelin.xcamera.base.mvvm.fragment.BaseBottomSheetFragment
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.widget.TimePickerDialog
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.attendance.ExcelShareDialog
import com.calvelin.xcamera.util.FileDownloadManager
import com.calvelin.xcamera.util.ToastUtils
import okhttp3.HttpUrl
import xhey.com.common.utils.AppFileDirs
import xhey.com.common.utils.CommonUtils.DateUtils2
import xhey.com.common.utils.FileProxy
import java.util.Date

/**
 * Exports the group's attendance of a range of days as an Excel file: the range starts and ends on
 * the day selected on the attendance screen until the user picks others; the file is downloaded
 * and offered for sharing.
 */
class ExportExcelFragment : BaseBottomSheetFragment() {

    companion object {
        /** The day selected on the attendance screen, in milliseconds. */
        var selectedTime: Long = System.currentTimeMillis()
    }

    private var startMillis = selectedTime
    private var endMillis = selectedTime
    private var loadingDialog: LoadingDialogFragment? = null

    override fun isNoDimDialog(): Boolean = false

    override fun getDialogType(): Int = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = super.onCreateDialog(savedInstanceState).apply {
        UiUtils.expandBottomSheetOnShow(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_export_excel, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startMillis = selectedTime
        endMillis = selectedTime
        showDates(view)
        view.findViewById<AppCompatTextView>(R.id.atvExportStart).setOnClickListener {
            TimePickerDialog(requireActivity(), R.layout.dialog_custom_baby_watermark, Date(startMillis), onConfirmListener = {
                startMillis = it.time
                if (endMillis < startMillis) endMillis = startMillis
                showDates(view)
            }).show(null)
        }
        view.findViewById<AppCompatTextView>(R.id.atvExportEnd).setOnClickListener {
            TimePickerDialog(requireActivity(), R.layout.dialog_custom_baby_watermark, Date(endMillis), onConfirmListener = {
                endMillis = it.time
                if (startMillis > endMillis) startMillis = endMillis
                showDates(view)
            }).show(null)
        }
        view.findViewById<AppCompatTextView>(R.id.atvExportConfirm).setOnClickListener { export() }
    }

    private fun showDates(view: View) {
        view.findViewById<AppCompatTextView>(R.id.atvExportStart).text =
            getString(R.string.attendance_export_start) + "  " + DateUtils2.formatDisplayDate(startMillis)
        view.findViewById<AppCompatTextView>(R.id.atvExportEnd).text =
            getString(R.string.attendance_export_end) + "  " + DateUtils2.formatDisplayDate(endMillis)
    }

    private fun export() {
        val start = DateUtils2.formatRequestDate(startMillis)
        val end = DateUtils2.formatRequestDate(endMillis)
        loadingDialog = LoadingDialogFragment().also { it.show(this) }
        addDisposable(NetWorkServiceImplKt().exportAttendanceResult(
            WorkGroupManager.getInstance().userId, WorkGroupManager.getInstance().groupId, start, end, "excel"
        ).subscribe({ response ->
            if (NetworkStatusUtil.errorResponse(activity, response) != null) {
                loadingDialog?.dismiss()
                return@subscribe
            }
            val url = response.data?.exportURL
            if (url == null || HttpUrl.parse(url) == null) {
                loadingDialog?.dismiss()
                ToastUtils.showCustomToast("无效的文件链接")
                return@subscribe
            }
            download(url, "attendance_${start}_${end}.xlsx")
        }, {
            loadingDialog?.dismiss()
            ToastUtils.showToastResId(R.string.network_error)
        }))
    }

    private fun download(url: String, fileName: String) {
        FileDownloadManager.getInstance().downloadFile(url, AppFileDirs.getInstance().exportDir, fileName,
            object : FileDownloadManager.StringCallback {
                override fun onSuccess(result: String) {
                    loadingDialog?.dismiss()
                    val activity = activity ?: return
                    UiUtils.showBottomSheetConfigured(activity, ExcelShareDialog::class.java, "ExportShareFragment") {
                        ExcelShareDialog.setFileName(fileName)
                        ExcelShareDialog.setSource("export")
                        ExcelShareDialog.setFilePath(FileProxy(AppFileDirs.getInstance().exportDir, fileName).absolutePath)
                    }
                    dismissAllowingStateLoss()
                }

                override fun onError(msg: String) {
                    loadingDialog?.dismiss()
                    ToastUtils.showToastResId(R.string.network_error)
                }
            })
    }
}
