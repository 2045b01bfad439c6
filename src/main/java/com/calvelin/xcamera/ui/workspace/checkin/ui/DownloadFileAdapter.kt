/*
 * Shows a list of export and download tasks, each row switching its visible panels by a numeric
 * state and reporting delete, view, download or retry taps through itemActionListener. items owns
 * the data, and assigning it copies the new elements and redraws all rows. Each row is inflated
 * from one layout and bound through a single holder type. Tapping the download panel picks its
 * action from the label text that bind last wrote.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.ItemAction
import com.calvelin.xcamera.ui.ItemActionClickListener
import com.calvelin.xcamera.ui.ItemClickListener
import com.calvelin.xcamera.ui.workspace.checkin.model.DownloadFileData
import com.calvelin.xcamera.util.download.FileTool
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

// Views that the synthetic import named, looked up by id.
private val View.atvExportDataDel: AppCompatTextView get() = findViewById(R.id.atvExportDataDel)
/**
 * Each access calls findViewById again, so nothing is cached between binds.
 */
private val View.atvExportDataLook: AppCompatTextView get() = findViewById(R.id.atvExportDataLook)
private val View.clDownloading: ConstraintLayout get() = findViewById(R.id.clDownloading)
private val View.progress_bar: ProgressBar get() = findViewById(R.id.progress_bar)
private val View.clExportLoading: ConstraintLayout get() = findViewById(R.id.clExportLoading)
private val View.clExportOver: ConstraintLayout get() = findViewById(R.id.clExportOver)
private val View.atvDownloadDataLook: AppCompatTextView get() = findViewById(R.id.atvDownloadDataLook)
private val View.atvExportDataTitle: AppCompatTextView get() = findViewById(R.id.atvExportDataTitle)

class DownloadFileAdapter(private val recyclerView: RecyclerView) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var onItemClickListener: ItemClickListener<DownloadFileData>? = null
    var itemActionListener: ItemActionClickListener<DownloadFileData>? = null

    private val mutableItems = mutableListOf<DownloadFileData>()
    // The backing field stays on mutableItems; assigning clears it, copies the given elements in
    // and calls notifyDataSetChanged, so readers see the same list instance throughout.
    var items: MutableList<DownloadFileData> = mutableItems
        set(data) {
            mutableItems.clear()
            mutableItems.addAll(data)
            notifyDataSetChanged()
        }

    // The cast holds because onCreateViewHolder only ever builds DownloadViewHolder, whatever
    // viewType is.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        onBindDownloadViewHolder(holder as DownloadViewHolder, position)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = onCreateDownloadViewHolder(parent, viewType)

    fun onCreateDownloadViewHolder(parent: ViewGroup, viewType: Int): DownloadViewHolder {
        val view = ViewUtils.inflate(
            parent.context,
            parent,
            R.layout.download_data_result_item
        )
        return DownloadViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    fun onBindDownloadViewHolder(holder: DownloadViewHolder, position: Int) {
        holder.bind(items[position], position)
    }

    inner class DownloadViewHolder(itemView: View) :
        ItemViewHolder<DownloadFileData>(itemView) {
        init {
            // Registers the holder's clickListener once per holder on the delete, view and
            // download views, not again on each bind.
            ViewUtils.setOnClickListeners(
                clickListener,
                itemView.atvExportDataDel,
                itemView.atvExportDataLook,
                itemView.clDownloading
            )
        }

        /**
         * States 0 to 4 each set the visibility of all four panels; any other value leaves the
         * visibilities a recycled row had and only updates the title.
         */
        override fun bind(data: DownloadFileData?, position: Int) {
            super.bind(data, position)
            data?.let {
                when (it.state) {
                    0 -> { //准备导出
                        itemView.progress_bar.visibility = View.GONE
                        itemView.clExportLoading.visibility = View.VISIBLE
                        itemView.clDownloading.visibility = View.GONE
                        itemView.clExportOver.visibility = View.GONE
                    }
                    1 -> { //等待下载
                        itemView.progress_bar.visibility = View.GONE
                        itemView.clExportLoading.visibility = View.GONE
                        itemView.clDownloading.visibility = View.VISIBLE
                        // This label contains 下载, which onClick needs to send DOWNLOAD; it is
                        // recolored here because state 4 gives it a different color.
                        itemView.atvDownloadDataLook.text = "(文件大小${FileTool.formatFileSize(it.fileSize)})下载"
                        itemView.atvDownloadDataLook.setTextColor(UiUtils.getColor(R.color.color_0093ff))
                        itemView.clExportOver.visibility = View.GONE
                    }
                    2 -> { //下载中
                        itemView.progress_bar.visibility = View.VISIBLE
                        itemView.progress_bar.progress = it.progress
                        itemView.clExportLoading.visibility = View.GONE
                        itemView.clDownloading.visibility = View.VISIBLE
                        itemView.atvDownloadDataLook.setTextColor(UiUtils.getColor(R.color.color_0093ff))
                        // Downloaded bytes are estimated from the percentage, so progress 40 on a
                        // 5,000,000-byte file shows 2,000,000 bytes, formatted, before the slash.
                        // This text has no keyword that onClick checks for unless formatFileSize
                        // produces one, so a tap in this state normally sends nothing.
                        itemView.atvDownloadDataLook.text = "(${
                            FileTool.formatFileSize((it.progress / 100f * it.fileSize).toLong())
                        }/${FileTool.formatFileSize(it.fileSize)})"
                        itemView.clExportOver.visibility = View.GONE
                    }
                    3 -> { //下载完成
                        itemView.progress_bar.visibility = View.GONE
                        itemView.clExportLoading.visibility = View.GONE
                        itemView.clDownloading.visibility = View.GONE
                        itemView.clExportOver.visibility = View.VISIBLE
                    }
                    4 -> { //下载出错
                        itemView.progress_bar.visibility = View.GONE
                        itemView.clExportLoading.visibility = View.GONE
                        itemView.clDownloading.visibility = View.VISIBLE
                        itemView.atvDownloadDataLook.text = "任务异常,请重新下载"
                        itemView.atvDownloadDataLook.setTextColor(UiUtils.getColor(R.color.color_eb5))
                        itemView.clExportOver.visibility = View.GONE
                    }
                }
                // The title is set for every state, including unknown ones.
                itemView.atvExportDataTitle.text = it.fileName
            }
        }

        /**
         * data and itemPosition are inherited from ItemViewHolder; if itemActionListener is null
         * the tap is dropped but still tracked.
         */
        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.atvExportDataDel -> itemActionListener?.onItemClick(
                    data,
                    itemPosition,
                    ItemAction.DEL
                )
                R.id.atvExportDataLook -> itemActionListener?.onItemClick(
                    data,
                    itemPosition,
                    ItemAction.ITEM
                )
                // The label text decides the action, so the check order matters: the state 4 error
                // text also contains 下载, and testing 任务异常 first makes it send RESUME rather than
                // DOWNLOAD.
                R.id.clDownloading -> if (itemView.atvDownloadDataLook.text.contains("任务异常")) {
                    itemActionListener?.onItemClick(data, itemPosition, ItemAction.RESUME)
                } else if (itemView.atvDownloadDataLook.text.contains("下载")) {
                    itemActionListener?.onItemClick(data, itemPosition, ItemAction.DOWNLOAD)
                }
            }
            // Every click is reported to the analytics helper, including ids that matched no
            // branch.
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }
}
