/*
 * Shows one row per person's photo statistics in a RecyclerView. Each row is drawn by
 * PhotoStatisticsViewHolder, and onItemClick is passed to it.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui.daily

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.xcamera.ui.workspace.checkin.model.PhotoStatisticsOnePerson

class PhotoStatisticsAdapter : RecyclerView.Adapter<PhotoStatisticsViewHolder>() {
    /**
     * Assigning a new list does not refresh the view; the owner must call a notify method
     * afterwards.
     */
    var data: ArrayList<PhotoStatisticsOnePerson> = ArrayList()
    var onItemClick: (PhotoStatisticsOnePerson) -> Unit = { _ -> }
    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoStatisticsViewHolder {
        return PhotoStatisticsViewHolder(parent)
    }

    override fun onBindViewHolder(holder: PhotoStatisticsViewHolder, position: Int) {
        holder.bind(data[position],onItemClick)
    }
}
