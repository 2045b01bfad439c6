/*
 * Shows a list of exported attendance files in a RecyclerView and fetches any file that is not yet
 * on disk. Items live in a private list that replaceItems swaps out whole. Each row is bound by
 * ExportFileViewHolder, which looks for the file in the export directory and shows either the
 * finished panel or a loading panel while a download runs. Download results and the row's delete
 * and view buttons are passed back through the two listeners set from outside, so the owner
 * decides what to refresh or do.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui

import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.ItemAction
import com.calvelin.xcamera.ui.ItemActionClickListener
import com.calvelin.xcamera.ui.ItemClickListener
import com.calvelin.xcamera.ui.workspace.checkin.model.AttendanceFileData
import com.calvelin.xcamera.util.FileDownloadManager
import com.calvelin.xcamerasdk.util.camera.CameraUtils

import xhey.com.common.utils.AppFileDirs
import xhey.com.common.utils.FileProxy

class ExportFileAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list; getItems hands out this same mutable list, so changes made through it show
     * only after a notify call.
     */
    private val items = mutableListOf<AttendanceFileData>()

    private var itemClickListener: ItemClickListener<AttendanceFileData>? = null
    private var actionListener: ItemActionClickListener<AttendanceFileData>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder always goes through createItemViewHolder,
        // which ignores viewType and returns an ExportFileViewHolder.
        bindItemViewHolder(holder as ExportFileViewHolder, position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setOnItemClickListener(itemClickListener: ItemClickListener<AttendanceFileData>?) {
        this.itemClickListener = itemClickListener
    }

    fun setActionListener(actionListener: ItemActionClickListener<AttendanceFileData>?) {
        this.actionListener = actionListener
    }

    fun getItemClickListener(): ItemClickListener<AttendanceFileData>? {
        return itemClickListener
    }

    fun getActionListener(): ItemActionClickListener<AttendanceFileData>? {
        return actionListener
    }

    fun getItems(): MutableList<AttendanceFileData> = items

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ExportFileViewHolder {
        val itemView = ViewUtils.inflate(parent.context, parent, R.layout.export_data_result_item)
        return ExportFileViewHolder(itemView)
    }

    fun bindItemViewHolder(holder: ExportFileViewHolder, position: Int) {
        holder.bind(items[position], position)
    }

    fun replaceItems(data: List<AttendanceFileData>) {
        items.clear()
        items.addAll(data)
        // A full refresh rebinds every row, and each rebind repeats the on-disk check and starts a
        // download for any file still missing.
        notifyDataSetChanged()
    }

    inner class ExportFileViewHolder(itemView: View) : ItemViewHolder<AttendanceFileData>(itemView) {
        init {
            // Both buttons share one listener; onClick below tells them apart by view id.
            ViewUtils.setOnClickListeners(clickListener, itemView.findViewById<AppCompatTextView>(R.id.atvExportDataDel), itemView.findViewById<AppCompatTextView>(R.id.atvExportDataLook))
        }

        override fun bind(data: AttendanceFileData?, position: Int) {
            super.bind(data, position)
            if (data != null) {
                // The file is looked up by name in the export directory, the same place the
                // download below writes to, so after a finished download this check passes on the
                // next bind.
                val file = FileProxy(AppFileDirs.getInstance().getExportDir(), data.fileName)
                if (file.exists()) {
                    itemView.findViewById<ConstraintLayout>(R.id.clExportOver).visibility = View.VISIBLE
                    itemView.findViewById<ConstraintLayout>(R.id.clExportLoading).visibility = View.GONE
                } else {
                    itemView.findViewById<ConstraintLayout>(R.id.clExportOver).visibility = View.GONE
                    itemView.findViewById<ConstraintLayout>(R.id.clExportLoading).visibility = View.VISIBLE
                    // Missing file is downloaded; the item listener is told on the main thread when it ends
                    FileDownloadManager.getInstance().downloadFile(data.exportURL, AppFileDirs.getInstance().getExportDir(), data.fileName, object : FileDownloadManager.StringCallback {
                        // The position is the one captured at this bind; the owner uses it to
                        // rebind this row, which then finds the file and shows the finished panel.
                        override fun onSuccess(st: String?) {
                            CameraUtils.runOnMainThread(object : Runnable {
                                override fun run() {
                                    itemClickListener?.onItemClick(data, position)
                                }
                            })
                        }

                        override fun onError(st: String?) {
                            CameraUtils.runOnMainThread(object : Runnable {
                                override fun run() {
                                    // Null data signals the failure, but the position is still
                                    // sent, so the owner can rebind the row.
                                    itemClickListener?.onItemClick(null, position)
                                }
                            })
                        }
                    })
                }
                // An exportType of 0 gives the daily title; any other value gives the monthly one.
                itemView.findViewById<AppCompatTextView>(R.id.atvExportDataTitle).setText(if (data.exportType == 0) UiUtils.getString(R.string.day_statistics) else UiUtils.getString(R.string.month_statistics))
                itemView.findViewById<AppCompatTextView>(R.id.atvExportDataTime).setText(data.timeRange)
            }
        }

        override fun onClick(view: View?) {
            when (view?.id) {
                R.id.atvExportDataDel -> {
                    // The data and itemPosition come from the last bind() on this holder.
                    actionListener?.onItemClick(data, itemPosition, ItemAction.DEL)
                }
                R.id.atvExportDataLook -> {
                    actionListener?.onItemClick(data, itemPosition, ItemAction.ITEM)
                }
            }
            // Tracked after the when, so clicks on either button, or on any other id, are all
            // reported.
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }
}
