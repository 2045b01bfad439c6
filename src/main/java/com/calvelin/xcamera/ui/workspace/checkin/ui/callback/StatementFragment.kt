/*
 * Lets a workgroup member pick a date range and a statistics type, then requests an attendance
 * export for the group. onViewCreated must run first: it sets the lateinit groupId and
 * networkService and registers this fragment as the click listener. onFirstVisible then seeds the
 * range, shows a loading dialog and asks for the user's group role, opening the export controls
 * only for managers. startMillis and endMillis are shared state: the date picker writes them and
 * exportData reads them. After exportData sends its request, the response either triggers a file
 * download and a share sheet, or saves a record and opens the export list.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui.callback

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.extension.disposeOnDestroy
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment
import com.calvelin.xcamera.data.model.bean.BizOperationInfo
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.camera.GroupWaterPopupManager
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.webview.WebViewFragment
import com.calvelin.xcamera.ui.widget.TimePickerDialog
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.attendance.ExcelShareDialog
import com.calvelin.xcamera.ui.workspace.checkin.model.ExportRequestObject
import com.calvelin.xcamera.ui.workspace.checkin.ui.ExportFileDialogFragment
import com.calvelin.xcamera.ui.workspace.checkin.ui.LazyLoadFragment
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils
import com.calvelin.xcamera.util.DialogUtil
import com.calvelin.xcamera.util.FileDownloadManager
import com.calvelin.xcamera.util.PermissionHelper
import com.calvelin.xcamera.util.TimeUtils
import com.calvelin.xcamera.util.ToastUtils
import java.util.Calendar
import java.util.Date
import okhttp3.HttpUrl
import xhey.com.common.utils.AppFileDirs
import xhey.com.common.utils.CommonUtils
import xhey.com.cooltimepicker.helper.listener.OnTimeSelectListener

/**
 * Acts as the single View.OnClickListener for the eight views wired in onViewCreated, and
 * dispatches on view id in onClick.
 */
class StatementFragment: LazyLoadFragment(), View.OnClickListener{
    private val TAG = "StatementFragment"

    private lateinit var networkService: NetWorkServiceImplKt
    private var loadingDialog: LoadingDialogFragment? = null
    /**
     * Assigned in onViewCreated; any read before that throws UninitializedPropertyAccessException.
     */
    private lateinit var groupId: String

    /**
     * Epoch milliseconds; these initial values are overwritten in onFirstVisible whenever
     * arguments are present, and the start is then snapped to the start of its month.
     */
    private var startMillis = TimeUtils.getCorrectedTime() //选择开始时间
    private var endMillis = TimeUtils.getCorrectedTime() //选择结束时间

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.export_checking_data, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Falls back to the manager's current group when there are no arguments or the "groupId"
        // key is absent.
        groupId = arguments?.getString("groupId")
            ?: WorkGroupManager.getInstance().groupId

        networkService = NetWorkServiceImplKt()
        // Every id passed here has a matching branch in onClick; a view added here without a
        // branch falls into the empty else.
        ViewUtils.setOnClickListeners(
            this@StatementFragment,
            view.findViewById(R.id.clDayStatistics),
            view.findViewById(R.id.clWeekStatistics),
            view.findViewById(R.id.clBeginTime),
            view.findViewById(R.id.clEndTime),
            view.findViewById(R.id.atvExportData),
            view.findViewById(R.id.atvExportDataOnPc),
            view.findViewById(R.id.atvExportFileList),
            view.findViewById(R.id.atvBack)
        )
    }

    /**
     * Runs only the argument block when arguments exist; getLong returns 0 for a missing "date",
     * so 0 means both ends default to the corrected current time.
     */
    override fun onFirstVisible() {
        arguments?.let {
            val timeMillis = it.getLong("date")
            if(timeMillis == 0L){
                startMillis = TimeUtils.getCorrectedTime() //选择开始时间
                endMillis = TimeUtils.getCorrectedTime() //选择结束时间
            }else{
                startMillis = timeMillis
                endMillis = timeMillis
            }
        }

        // Reuses the same dialog instance across role and export requests; it stays up without a
        // cancel button until the role response or error arrives.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFragment()
        }
        loadingDialog?.showCancel = false
        loadingDialog?.dimBackground = true
        loadingDialog?.show(this@StatementFragment)

        // Starts in the non-manager look: the export panel and tip are hidden, the export button
        // is dimmed to 30% and the end date is not clickable, until the role response decides.
        requireView().findViewById<NestedScrollView>(R.id.nsExportRight).visibility = View.GONE
        requireView().findViewById<AppCompatTextView>(R.id.atvExportRightTip).visibility = View.GONE
        requireView().findViewById<AppCompatTextView>(R.id.atvExportData).alpha = 0.3f
        requireView().findViewById<AppCompatTextView>(R.id.atvEndDate).isClickable = false

        //默认本月
        val calendar = Calendar.getInstance()
        // Snaps the start to 00:00:00 on day 1 of its month (adding 0 months changes nothing, and
        // milliseconds are not cleared). For example, 15 March 14:30 becomes 1 March 00:00, while
        // endMillis stays on the 15th, so the default range runs from the start of the month to
        // the chosen day.
        calendar.time = Date(startMillis)
        calendar.add(Calendar.MONTH, 0)
        calendar[Calendar.DATE] = 1
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        startMillis = calendar.time.time

        requireView().findViewById<AppCompatTextView>(R.id.atvBeginTime).text = CommonUtils.DateUtils2.formatDisplayDate(
            startMillis
        )
        requireView().findViewById<AppCompatTextView>(R.id.atvEndTime).text = CommonUtils.DateUtils2.formatDisplayDate(
            endMillis
        )

        val userId = WorkGroupManager.getInstance().userId
        // Disposed together with the fragment; the loading dialog is dismissed before the error
        // check so it never stays on screen.
        disposeOnDestroy(networkService.requestWorkGroupUserRole(groupId, userId) //查询管理员身份
            .subscribe({ response ->
                loadingDialog?.dismiss()

                // A non-null result means errorResponse has already handled the failed response,
                // so the UI is left in its initial state.
                if (NetworkStatusUtil.errorResponse(activity, response) != null) return@subscribe

                if (null != response?.data) {
                    // Managers get the export panel, a fully opaque export button, a clickable end
                    // date and the file-list entry; others see only the tip. A null data field
                    // changes nothing.
                    if (GroupRoleUtils.isManagerRole(response.data.group_role)) {
                        requireView().findViewById<NestedScrollView>(R.id.nsExportRight).visibility = View.VISIBLE
                        requireView().findViewById<AppCompatTextView>(R.id.atvExportData).alpha = 1f
                        requireView().findViewById<AppCompatTextView>(R.id.atvEndDate).isClickable = true
                        requireView().findViewById<NestedScrollView>(R.id.nsExportRight).visibility = View.VISIBLE
                        requireView().findViewById<AppCompatTextView>(R.id.atvExportRightTip).visibility = View.GONE
                        requireView().findViewById<AppCompatTextView>(R.id.atvExportFileList).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<NestedScrollView>(R.id.nsExportRight).visibility = View.GONE
                        requireView().findViewById<AppCompatTextView>(R.id.atvExportFileList).visibility = View.GONE
                        requireView().findViewById<AppCompatTextView>(R.id.atvExportRightTip).visibility = View.VISIBLE
                    }
                }
            }){ e: Throwable ->
                ToastUtils.showCustomToast(UiUtils.getString(R.string.data_error))
                // On a network error the controls keep the initial non-manager state set above.
                loadingDialog?.dismiss()
            }, this@StatementFragment)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The day and week rows only toggle their check icons; the export type is later read
            // back from ivDayStatistics visibility.
            R.id.clDayStatistics -> { //日统计
                requireView().findViewById<AppCompatImageView>(R.id.ivDayStatistics).setVisibility(View.VISIBLE)
                requireView().findViewById<AppCompatImageView>(R.id.ivWeekStatistics).setVisibility(View.GONE)
            }
            R.id.clWeekStatistics -> { //周统计
                requireView().findViewById<AppCompatImageView>(R.id.ivDayStatistics).setVisibility(View.GONE)
                requireView().findViewById<AppCompatImageView>(R.id.ivWeekStatistics).setVisibility(View.VISIBLE)
            }
            R.id.clBeginTime -> { //选择开始时间
                showDatePicker(
                    requireView().findViewById<AppCompatTextView>(R.id.atvBeginTime),
                    startMillis,
                    0
                )
            }
            R.id.clEndTime -> { //选择结束时间
                // Clamps the end to now before opening the picker, so the picker never starts on a
                // future moment.
                if(endMillis > TimeUtils.getCorrectedTime()){
                    endMillis = TimeUtils.getCorrectedTime()
                }
                showDatePicker(
                    requireView().findViewById<AppCompatTextView>(R.id.atvEndTime),
                    endMillis,
                    1
                )
            }
            R.id.atvExportData -> { //导出数据
                // Rejects an inverted range before any permission or network work.
                if (startMillis > endMillis) {
                    DialogUtil.showConfirmDialog(
                        activity, "", "开始时间不允许晚于结束时间", "", UiUtils.getString(
                            R.string.i_know), Ignore<Boolean>()
                    )
                    return
                }
                val activity = activity
                // After asking for storage permission the export stops, so the user has to tap
                // again once it is granted; with a null activity the check is skipped.
                if (activity != null && !PermissionHelper.hasStoragePermission(activity)) {
                    Logger.instance.logVerbose(TAG, "no storagePermission")
                    PermissionHelper.requestPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    return
                }

                // 0: daily statistics, 1: period summary
                val exportType = if (requireView().findViewById<AppCompatImageView>(R.id.ivDayStatistics).visibility != View.VISIBLE) 1 else 0
                // Any state where the day icon is not visible, including the week row being
                // chosen, yields 1 (period summary).
                exportData(exportType)
            }
            R.id.atvExportDataOnPc -> { //导出数据到电脑打开链接
                // Wraps a fixed intro URL in a BizOperationInfo so the web view can open it, then
                // logs the click.
                val bizOperationInfo = BizOperationInfo()
                val result = BizOperationInfo.Result()
                result.web_url = "http://h5.example/export-web-intro"
                bizOperationInfo.result = result
                WebViewFragment.openWithInfo(activity, bizOperationInfo)
                ServiceLocator.getInstance(LogService::class.java).logEvent(
                    "workgroup_team_statistics_click",
                    JsonHelper.JsonBuilder().put("clickItem", "exportOnComputer").json
                )
            }
            R.id.atvExportFileList -> { //导出记录
                // Removes the "look here" bubble that may be anchored on this button before
                // opening the export list.
                GroupWaterPopupManager.getInstance().dismissNoCoverTip(activity);
                ServiceLocator.getInstance(LogService::class.java).logEvent(
                    "workgroup_team_statistics_click",
                    JsonHelper.JsonBuilder().put("clickItem", "exportRecord").json
                )
                UiUtils.showChildBottomSheetConfigured(
                    this@StatementFragment,
                    ExportFileDialogFragment::class.java,
                    "ExportFileFragment",
                    Ignore<ExportFileDialogFragment>()
                )
            }
            R.id.atvBack -> {
                activity?.finish()
            }
            else -> {}
        }
    }

    /**
     * Logs the request, enforces the range limit, then sends the export and handles both response
     * kinds; exportType is 0 for daily statistics and 1 for period summary.
     */
    private fun exportData(exportType: Int) {
        val logService = ServiceLocator.getInstance(LogService::class.java)
        val builder = JsonHelper.JsonBuilder()
            .put(
                "exportType",
                if (exportType == 0) "dailyStatistics" else "periodSummary"
            )
            .put("startTime", Date(startMillis))
            .put("endTime", Date(endMillis))
        // Logged before the range check, so a range rejected just below is still recorded.
        logService.logEvent("workgroup_attendence_excel_export", builder
            .put("groupID", groupId).json
        )

        // When WaterMarkUtil reports the range as too long, the dialog explains the one-month
        // limit and no loading dialog or request is started.
        if(WaterMarkUtil.isBeforePreviousMonth(startMillis, endMillis)){
            activity?.let {
                DialogUtil.showConfirmDialog(
                    it, "", "最多只能查询显示一个月的数据", "", UiUtils.getString(
                        R.string.i_know
                    ), Ignore<Boolean>()
                )
            }
            return
        }

        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFragment()
        }
        loadingDialog?.showCancel = false
        loadingDialog?.dimBackground = true
        loadingDialog?.show(this@StatementFragment)

        // Both dates go through formatRequestDate, so the server gets the request format rather
        // than the display format used on the labels.
        val requestObject = ExportRequestObject()
        requestObject.startDate = CommonUtils.DateUtils2.formatRequestDate(startMillis)
        requestObject.endDate = CommonUtils.DateUtils2.formatRequestDate(endMillis)
        requestObject.exportType = exportType

        disposeOnDestroy(networkService.attendanceExport(
            groupId, WorkGroupManager.getInstance().userId, requestObject
        ).subscribe({ response ->
            loadingDialog?.dismiss()

            if (NetworkStatusUtil.errorResponse(activity, response) != null) return@subscribe

            // The response is tagged with the chosen type and a label such as
            // "<time_range>:<start>-<end>" before it is saved.
            response?.data?.let { data ->
                data.exportType = exportType
                data.timeRange =
                    getString(R.string.time_range) + ":" + CommonUtils.DateUtils2.formatDisplayDate(
                        startMillis
                    ) + "-" + CommonUtils.DateUtils2.formatDisplayDate(endMillis)
                // HttpUrl.parse returns null for anything that is not a well-formed http or https
                // URL; such a response is neither saved nor downloaded.
                if (HttpUrl.parse(data.exportURL) == null) {
                    ToastUtils.showCustomToast("无效的文件链接")
                    return@subscribe
                }
                // An exportResult of 0 means the file can be downloaded now: the record is saved,
                // then the file is fetched into exportDir under data.fileName. Any other value
                // saves the record and opens the export list instead.
                if (data.exportResult == 0) {
                    WaterMarkUtil.saveAttendanceFile(data, {
                        FileDownloadManager.getInstance().downloadFile(
                            data.exportURL,
                            AppFileDirs.getInstance().exportDir,
                            data.fileName,
                            object : FileDownloadManager.StringCallback {
                                // Builds the share path from the same exportDir and fileName used
                                // for the download; the values go through ExcelShareDialog's
                                // static setters, not through the instance passed to the lambda.
                                override fun onSuccess(result: String) {
                                    UiUtils.showBottomSheetConfigured(
                                        activity,
                                        ExcelShareDialog::class.java,
                                        "ExportShareFragment"
                                    ) { excelShareDialog ->
                                        ExcelShareDialog.setFileName(data.fileName)
                                        ExcelShareDialog.setSource("export")
                                        ExcelShareDialog.setFilePath(xhey.com.common.utils.FileProxy(
                                            AppFileDirs.getInstance().exportDir,
                                            data.fileName
                                        ).getAbsolutePath())
                                    }
                                }

                                override fun onError(msg: String) {
                                    // Download callbacks arrive on a worker thread.
                                    activity?.runOnUiThread {
                                        // If the fragment has been detached, activity is null and
                                        // the error toast is dropped.
                                        ToastUtils.showCustomToast(UiUtils.getString(R.string.data_error))
                                    }
                                }
                            })
                    })
                } else {
                    WaterMarkUtil.saveAttendanceFile(data) {
                        UiUtils.showChildBottomSheetConfigured(
                            this@StatementFragment,
                            ExportFileDialogFragment::class.java,
                            "ExportFileFragment"
                        ) { exportFileDialogFragment ->
                            exportFileDialogFragment.setCloseListener { close ->
                            if (close && PrefsStore.getBooleanByKeyOrDefault(
                                    R.string.key_export_file_data_list_tip,
                                    true
                                )
                            ) {
                                // The flag is cleared before the bubble is shown, so the "look
                                // here" tip appears at most once: only on the first close with
                                // close true while the preference still holds its default of true.
                                PrefsStore.setBooleanByKey(
                                    R.string.key_export_file_data_list_tip,
                                    false
                                )
                                // Anchored on the export-list button; onPause and the export-list
                                // click both dismiss it.
                                GroupWaterPopupManager.getInstance()
                                    .showNoCoverTip(
                                        activity,
                                        view?.findViewById<AppCompatTextView>(R.id.atvExportFileList),
                                        UiUtils.getString(R.string.export_file_look_here)
                                    )
                            }
                        }

                        }
                    }
                }

            }
        }) { e: Throwable? ->
            loadingDialog?.dismiss()
            // Any failure, including an exception thrown in the success lambda, ends here with a
            // generic data-error toast.
            ToastUtils.showCustomToast(UiUtils.getString(R.string.data_error))
            loadingDialog?.dismiss()
        }, this@StatementFragment)
    }

    /**
     * type 0 sets the start and any other value sets the end; the picker opens on milliSeconds and
     * writes the matching field and label only when a date is accepted.
     */
    private fun showDatePicker(
        textView: AppCompatTextView?,
        milliSeconds: Long,
        type: Int,
    ) {
        // No picker is shown while detached from an activity.
        val activity = activity ?: return

        TimePickerDialog(
            activity,
            R.layout.dialog_custom_baby_watermark,
            object : OnTimeSelectListener {
                override fun onTimeSelect(v: View, dateTime: Date) {
                    if (type == 0) {
                        // The start is stored at the beginning of the chosen day, even though the
                        // label shows the picked dateTime.
                        val date = CommonUtils.DateUtils2.getDayStartTime(dateTime)
                        startMillis = date.time
                    } else {
                        // The end is stored at the end of the chosen day. Picking today gives a
                        // value equal to today's end, which passes the check; picking tomorrow is
                        // rejected, and endMillis and the label keep their old values.
                        val endDate = CommonUtils.DateUtils2.getDayEndTime(dateTime).time
                        val date = CommonUtils.DateUtils2.getDayEndTime(Date(TimeUtils.getCorrectedTime())).time
                        if(endDate > date){
                            DialogUtil.showConfirmDialog(
                                this@StatementFragment.activity, "", "结束时间不允许选择未来时间", "", UiUtils.getString(
                                    R.string.i_know), Ignore<Boolean>()
                            )
                            return
                        }
                        endMillis = endDate
                    }
                    textView?.text = CommonUtils.DateUtils2.formatDisplayDate(
                        dateTime.time
                    )
                }
            },
            milliSeconds
        ).show(null)
    }

    /**
     * No-op Consumer handed to dialog and sheet helpers whose result this fragment does not need.
     */
    private class Ignore<T> : androidx.core.util.Consumer<T> {
        override fun accept(t: T) {}
    }

    override fun onPause() {
        super.onPause()

        // Keeps the one-time export-list bubble from staying visible over other screens.
        GroupWaterPopupManager.getInstance().dismissNoCoverTip(activity);
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
