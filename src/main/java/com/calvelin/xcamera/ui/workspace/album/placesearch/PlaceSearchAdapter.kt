/*
 * Renders a mixed list of Item rows for place search and picks one of five row styles from each
 * item's getItemType() value. Callers supply rows through setData, mark the chosen place with
 * setSelectedItem, and receive taps through onPlaceClick and onLoadMoreClick. Neither setter
 * notifies the RecyclerView, so changes show only after the owner calls a notify method. Place and
 * title rows use dedicated holders, while the three text-only rows use a plain TextView holder.
 */
package com.calvelin.xcamera.ui.workspace.album.placesearch

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.xcamera.R
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.util.setOnClickSafeListener

class PlaceSearchAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Both callbacks are read through the adapter when a tap happens, so reassigning them later
     * still affects rows that already exist.
     */
    var onPlaceClick: ((ItemPlace) -> Unit) = {}
    var onLoadMoreClick: (() -> Unit) = {}
    /**
     * setData replaces this reference wholesale, and positions index straight into it.
     */
    private var list: List<Item> = mutableListOf()
    /**
     * Rows are matched to this by name and detail rather than by identity, so a new instance with
     * equal values still shows as selected.
     */
    private var currentSelectedItem: ItemPlace? = null

    fun setSelectedItem(itemPlace: ItemPlace) {
        currentSelectedItem = itemPlace
    }

    fun setData(list: List<Item>) {
        this.list = list
    }

    /**
     * View types come from getItemViewType, which defers to each Item. Any id outside the five
     * TYPE_ constants throws here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_DATA -> {
                PlaceViewHolder(parent)
            }
            TYPE_TITLE -> {
                TitleViewHolder(parent)
            }

            // The listener is attached once, when the view is created, because every more-data row
            // fires the same callback whatever item it shows.
            TYPE_MORE_DATA -> {
                val textView = TextView(parent.context, null, 0, R.style.body_small).apply {
                    layoutParams = RecyclerView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(56f))
                    gravity = Gravity.CENTER
                    setTextColor(resources.getColor(R.color.text_highlight))
                    setOnClickSafeListener {
                        onLoadMoreClick()
                    }
                }
                object : RecyclerView.ViewHolder(textView) {}
            }

            TYPE_NO_MORE_DATA -> {
                val textView = TextView(parent.context, null, 0, R.style.body_small).apply {
                    layoutParams = RecyclerView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(56f))
                    gravity = Gravity.CENTER
                    setTextColor(resources.getColor(R.color.text_ultraweak))
                    setOnClickSafeListener {
                        onLoadMoreClick()
                    }
                }
                object : RecyclerView.ViewHolder(textView) {}
            }
            // The empty-result row sits 28dp below the row above it, is centred horizontally, and
            // takes no clicks.
            TYPE_NO_SEARCH_RESULT -> {
                val text = TextView(parent.context, null, 0, R.style.body_normal).apply {
                    val lp = RecyclerView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                    lp.topMargin = UiUtils.dpToPx(28f)
                    layoutParams = lp
                    gravity = Gravity.CENTER_HORIZONTAL
                    setTextColor(resources.getColor(R.color.text_strong))
                }

                object : RecyclerView.ViewHolder(text) {}
            }
            else -> {
                throw Throwable("illegal view type:$viewType")
            }
        }
    }

    /**
     * The casts assume list[position] matches the type it reported. An Item whose getItemType
     * disagrees with its class fails with ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_DATA -> {
                (holder as PlaceViewHolder).bind(list[position] as ItemPlace)
            }
            TYPE_TITLE -> {
                (holder as TitleViewHolder).bind(list[position] as ItemTitle)
            }
            TYPE_MORE_DATA -> {
                val data = list[position] as ItemMoreData
                (holder.itemView as TextView).text = data.text
            }
            TYPE_NO_MORE_DATA -> {
                val data = list[position] as ItemNoMoreData
                (holder.itemView as TextView).text = data.text
            }
            TYPE_NO_SEARCH_RESULT -> {
                val searchData = list[position] as ItemNoSearchResult
                (holder.itemView as TextView).text = searchData.text
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        return list[position].getItemType()
    }

    /**
     * The 8dp bottom padding is set when the view is created. bind then resets all padding, so a
     * recycled holder gets the correct top value.
     */
    class TitleViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(TextView(parent.context, null, 0, R.style.title_small_bold).apply {
        layoutParams = RecyclerView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        setPadding(0, 0, 0, UiUtils.dpToPx(8f))
    }) {
        fun bind(data: ItemTitle) {
            (itemView as TextView).text = data.title
            // Example: a title at position 0 gets no top gap, while a title at position 3 gets
            // 16dp.
            val paddingTop = if (adapterPosition == 0) 0 else UiUtils.dpToPx(16f)
            itemView.setPadding(0, paddingTop, 0, UiUtils.dpToPx(8f))
        }
    }

    /**
     * Declared inner so bind can read currentSelectedItem and onPlaceClick.
     */
    inner class PlaceViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(
        R.layout.item_place_search_result,
        parent,
        false,
    )) {

        fun bind(place: ItemPlace) {
            itemView.findViewById<TextView>(R.id.tv_place).text = place.name
            itemView.findViewById<TextView>(R.id.tv_address).text = place.spannableAddress
            // Example: if the selected place has name A and detail B, every row with name A and
            // detail B shows the check. INVISIBLE keeps the icon's space, so the text does not
            // shift.
            itemView.findViewById<ImageView>(R.id.iv_select)
                .visibility =
                if (currentSelectedItem != null && place.name == currentSelectedItem?.name && place.detail == currentSelectedItem?.detail) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }

            // The listener is reset on each bind because holders are recycled and must report the
            // place they currently show.
            itemView.setOnClickSafeListener {
                onPlaceClick(place)
            }
        }
    }
}
