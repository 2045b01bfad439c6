/*
 * Hosts the export-file list in a bottom sheet and acts as the adapter's item listener and action
 * listener. onViewCreated builds the adapter, loads the saved attendance files through
 * WaterMarkUtil, and shows an empty-state label when there are none. A finished or failed download
 * comes back as onItemClick with a position, and that row is then rebound. Delete removes the file
 * through WaterMarkUtil and then drops it from the list, while view opens ExcelShareDialog for the
 * file. Closing by the back label or the back key first passes true to closeListener, then
 * dismisses.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui

import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.util.Consumer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.BaseBottomSheetFragment
import com.calvelin.xcamera.ui.ItemAction
import com.calvelin.xcamera.ui.ItemActionClickListener
import com.calvelin.xcamera.ui.ItemClickListener
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.workspace.attendance.ExcelShareDialog
import com.calvelin.xcamera.ui.workspace.checkin.model.AttendanceFileData
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.EventReporter

import xhey.com.common.utils.AppFileDirs
import xhey.com.common.utils.FileProxy

class ExportFileDialogFragment : BaseBottomSheetFragment(), View.OnClickListener, ItemClickListener<AttendanceFileData>, ItemActionClickListener<AttendanceFileData> {

    /**
     * Set only in onViewCreated, so refreshItem and handleItemAction must not run before the view
     * exists.
     */
    private lateinit var exportFileAdapter: ExportFileAdapter
    private var closeListener: Consumer<Boolean>? = null

    override fun isNoDimDialog(): Boolean = false

    override fun getDialogType(): Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        exportFileAdapter = ExportFileAdapter()
        exportFileAdapter.setOnItemClickListener(this)
        exportFileAdapter.setActionListener(this)

        requireView().findViewById<RecyclerView>(R.id.rlExportFile).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rlExportFile).adapter = exportFileAdapter

        // Loading is asynchronous; the list starts empty, and the empty-state label is set only
        // when the data arrives.
        WaterMarkUtil.loadAttendanceFiles(io.reactivex.functions.Consumer<List<AttendanceFileData>> { data ->
            if (data.size == 0) {
                view?.findViewById<AppCompatTextView>(R.id.atvExportFileNo)?.visibility = View.VISIBLE
            } else {
                view?.findViewById<AppCompatTextView>(R.id.atvExportFileNo)?.visibility = View.GONE
            }
            exportFileAdapter.replaceItems(data)
        })

        ViewUtils.setOnClickListeners(this, requireView().findViewById<AppCompatTextView>(R.id.atvBack))

        // Back key closes the dialog; every key event is consumed
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
                closeListener?.accept(true)
                dismiss()
            }
            true
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        UiUtils.expandBottomSheetOnShow(dialog)
        return dialog
    }

    override fun onClick(view: View?) {
        if (view?.id == R.id.atvBack) {
            closeListener?.accept(true)
            // The close is reported before dismiss, with the current work group id.
            EventReporter.reportStandingBookRecordClick("back", "statisticsReport", WorkGroupManager.getInstance().groupId)
            dismiss()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    fun setCloseListener(closeListener: Consumer<Boolean>?) {
        this.closeListener = closeListener
    }

    fun getCloseListener(): Consumer<Boolean>? {
        return closeListener
    }

    override fun onItemClick(data: AttendanceFileData?, position: Int?) {
        // Download callbacks land here; only the position is used, so success and failure both
        // rebind the row.
        refreshItem(data, position)
    }

    override fun onItemClick(data: AttendanceFileData?, position: Int?, action: ItemAction) {
        handleItemAction(data, position, action)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.export_data_result_list, container, false)
    }

    fun refreshItem(data: AttendanceFileData?, position: Int?) {
        // A null position leaves the list untouched.
        if (position != null) {
            exportFileAdapter.notifyItemChanged(position.toInt())
        }
    }

    fun handleItemAction(data: AttendanceFileData?, position: Int?, action: ItemAction) {
        if (data != null) {
            if (action == ItemAction.DEL) {
                EventReporter.reportStandingBookRecordClick("deleteOneRecord", "statisticsReport", WorkGroupManager.getInstance().groupId)
                // The Boolean result is ignored, so the row is dropped whenever the callback
                // fires.
                WaterMarkUtil.removeAttendanceFile(data, io.reactivex.functions.Consumer<Boolean> { _ ->
                    if (position != null) {
                        // Removal matches by equality with data, not by position, and the full
                        // refresh then rebinds every row with its new position.
                        exportFileAdapter.getItems().remove(data)
                        exportFileAdapter.notifyDataSetChanged()
                    }
                    // Here view is the fragment's current view; if it is gone when removal
                    // finishes, the label is left unchanged.
                    if (exportFileAdapter.getItems().size == 0) {
                        view?.findViewById<AppCompatTextView>(R.id.atvExportFileNo)?.visibility = View.VISIBLE
                    } else {
                        view?.findViewById<AppCompatTextView>(R.id.atvExportFileNo)?.visibility = View.GONE
                    }
                })
            } else if (action == ItemAction.ITEM) {
                EventReporter.reportStandingBookRecordClick("checkOneRecord", "statisticsReport", WorkGroupManager.getInstance().groupId)
                // The share dialog reads its file data from its companion object
                UiUtils.showBottomSheetConfigured(getActivity(), ExcelShareDialog::class.java, "ExportShareFragment", Consumer<ExcelShareDialog> { _ ->
                    ExcelShareDialog.setFileName(data.fileName)
                    ExcelShareDialog.setSource("export")
                    // The path is built from the export directory and file name, just as the
                    // adapter builds it, so it points at the downloaded file.
                    ExcelShareDialog.setFilePath(FileProxy(AppFileDirs.getInstance().getExportDir(), data.fileName).absolutePath)
                })
            }
        }
    }
}
