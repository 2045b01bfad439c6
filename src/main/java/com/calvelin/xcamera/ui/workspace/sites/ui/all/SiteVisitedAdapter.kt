/*
 * Binds SiteVisited records to rows of item_location_visited_detail. The owner passes in the
 * backing list, and getItems returns that same list, so the owner changes it and must notify the
 * adapter itself. Each bind fills the name, address, last-visit label and cover image, and sets a
 * click listener that reports the item to onItemClick.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.all

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.services.IImageService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.workspace.sites.model.SiteVisited
import com.calvelin.xcamera.util.FileUtil

class SiteVisitedAdapter(private val siteVisitedList: ArrayList<SiteVisited>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val TAG = "LOCATION_VISITED"
    /**
     * Defaults to a no-op; the owner replaces it to react to row clicks.
     */
    var onItemClick: ((SiteVisited, Int) -> Unit) = { _, _ ->

    }

    fun getItems(): ArrayList<SiteVisited> {
        return siteVisitedList;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return this.inflateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder always returns a VisitedViewHolder, whatever
        // the view type.
        this.bindItem(holder as VisitedViewHolder, position)
    }

    override fun getItemCount(): Int {
        return siteVisitedList.size
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): VisitedViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_location_visited_detail, parent, false)
        return VisitedViewHolder(view)
    }


    fun bindItem(holder: VisitedViewHolder, position: Int) {
        holder.addressView?.also {
            it.text = siteVisitedList[position].info.address
        }

        holder.nameView?.also {
            // A blank customer name shows a grey placeholder label, and any other name is shown in
            // black. Both branches set the color because recycled rows keep the color from their
            // last bind.
            it.text = if(siteVisitedList[position].info.customerName!!.isBlank()) {
                it.setTextColor(0xFFB0B2BE.toInt());
                "待确认"
            } else {
                it.setTextColor(Color.BLACK);
                siteVisitedList[position].info.customerName
            }

        }

        // Last visit time is given in seconds; -1 when it cannot be parsed
        val lastVisitTime = try {
            // A time of "120" becomes 120000; the result is only compared with -1 below.
            siteVisitedList[position].lastVisit.time!!.toLong() * 1000
        } catch (e: NumberFormatException) {
            -1L
        }

        // The label is "nickname|tag", such as "x|y", only when the time parsed and userID is not
        // blank; otherwise it is the fallback label.
        var nickNameTag = if (lastVisitTime == -1L) {
            "从未拍照"
        } else {
            if(!siteVisitedList[position].lastVisit.userID.isNullOrBlank()) {
                "${siteVisitedList[position].lastVisit.nickname}|${siteVisitedList[position].lastVisit.tag}"
            } else {
                "从未拍照"
            }
        }

        // Visibility checks for a null or empty userID, not a blank one, so a userID of " " shows
        // the state view with the fallback label.
        if(siteVisitedList[position].lastVisit.userID.isNullOrEmpty()) {
            holder.stateView?.also {
                it.visibility = View.GONE
            }
        } else {
            holder.stateView?.also {
                it.visibility = View.VISIBLE
            }
            holder.stateView?.also {
                it.text = nickNameTag
            }
        }

        // An empty or null cover path loads the placeholder drawable.
        (siteVisitedList[position].info.coverFile ?: "").run {
            if (isEmpty()) {
                ServiceLocator.getInstance(IImageService::class.java).loadIntoPlaceholder(
                    holder.imageView, FileUtil.getResourceUri(R.drawable.ic_customer_placeholder),
                    UiUtils.dpToPx(3f))
            } else {
                ServiceLocator.getInstance(IImageService::class.java).loadIntoPlaceholder(
                    holder.imageView, this,
                    UiUtils.dpToPx(3f)
                )
            }
        }
        // The position is captured at bind time, and Int.MIN_VALUE is passed as the second
        // argument.
        holder.itemView.setOnClickListener {
            onItemClick(getItems()[position], Int.MIN_VALUE)
        }
    }

    /**
     * Each view is null when the layout lacks its id; the safe calls in bindItem skip the missing
     * text views.
     */
    inner class VisitedViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val imageView: AppCompatImageView? = itemView.findViewById(R.id.visited_image)
        val nameView: AppCompatTextView? = itemView.findViewById(R.id.location_visited_name)
        val addressView: AppCompatTextView? = itemView.findViewById(R.id.location_visited_address)
        val stateView: AppCompatTextView? = itemView.findViewById(R.id.location_visited_state)
    }
}
