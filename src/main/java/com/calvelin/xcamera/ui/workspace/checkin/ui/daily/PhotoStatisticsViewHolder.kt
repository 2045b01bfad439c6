/*
 * Inflates item_photo_statistics and fills it for one person: a rounded avatar, the name, a total
 * photo count label and a bar chart of chartData. The image loader is taken from ServiceLocator on
 * every bind. Views are looked up with findViewById on each bind instead of being cached in
 * fields. Only the avatar responds to clicks, through a throttled listener that passes the bound
 * item to the callback.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui.daily

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.widget.BarChart
import com.calvelin.xcamera.ui.widget.transform.RoundedCornersTransformation
import com.calvelin.xcamera.ui.workspace.checkin.model.PhotoStatisticsOnePerson
import com.calvelin.xcamera.util.toIntDimen

class PhotoStatisticsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_photo_statistics, parent, false)) {
    fun bind(item: PhotoStatisticsOnePerson, onItemClickListener: (PhotoStatisticsOnePerson) -> Unit) {
        val imageService = ServiceLocator.getInstance(IImageService::class.java)
        // The 3f corner radius is converted by toIntDimen before it is handed to the
        // transformation, and all four corners are rounded.
        imageService.loadIntoTransform(
            itemView.findViewById<ImageView>(R.id.iv_avatar), item.avatar,
            RoundedCornersTransformation(3f.toIntDimen(), 0, RoundedCornersTransformation.CornerType.ALL)
        )
        val tvUserName = itemView.findViewById<TextView>(R.id.tv_user_name)
        tvUserName.text = item.userName
        val tvPhotoNumber = itemView.findViewById<TextView>(R.id.tv_photo_number)
        // The label is built in code from fixed text around totalNumber instead of coming from a
        // string resource.
        tvPhotoNumber.text = "拍照总张数：" + item.totalNumber + "张"
        val barChart = itemView.findViewById<BarChart>(R.id.chart_photo_statistics)
        barChart.chartData = item.chartData

        // The listener is replaced on every bind, so a recycled row always reports the item it
        // currently shows.
        itemView.findViewById<ImageView>(R.id.iv_avatar).setOnClickListener(ThrottledClickListener{
            onItemClickListener(item)
        })
    }

}
