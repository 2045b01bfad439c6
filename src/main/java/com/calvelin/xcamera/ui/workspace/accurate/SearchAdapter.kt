/*
 * Holds the place list for the search screen and binds each PlaceItem's name and address into a
 * row. The owner replaces the whole list with setItems or empties it with clearItems, and both
 * redraw every row. Row taps pass the holder's bound item to the listener set through
 * setOnItemClickListener.
 */
package com.calvelin.xcamera.ui.workspace.accurate

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.accurate.PlaceItem
import com.calvelin.xcamera.ui.ItemClickListener
import java.util.ArrayList

class SearchAdapter: RecyclerView.Adapter<ViewHolder>() {

  /**
   * setItems copies elements into this list, so later changes to the caller's list do not show
   * until setItems is called again.
   */
  private val items: MutableList<PlaceItem> = ArrayList()
  private var onItemClickListener: ItemClickListener<PlaceItem>? = null

  init {
    // Stable ids come from getItemId, which uses each PlaceItem's hashCode.
    setHasStableIds(true)
  }

  fun setItems(data: List<PlaceItem>) {
    items.clear()
    items.addAll(data)
    notifyDataSetChanged()
  }

  fun clearItems() {
    items.clear()
    notifyDataSetChanged()
  }

  fun setOnItemClickListener(itemClickListener: ItemClickListener<PlaceItem>) {
    onItemClickListener = itemClickListener
  }

  override fun onCreateViewHolder(parent: ViewGroup,
      viewType: Int): ViewHolder {
    val view: View = ViewUtils.inflate(parent.context,
                                      parent,
                                      R.layout.accurate_loc_search_item)
    return PlaceViewHolder(view)
  }

  override fun onBindViewHolder(holder: ViewHolder,
      position: Int) {

    val item = getItem(position)

    if (holder is PlaceViewHolder) {
      (holder as PlaceViewHolder).bind(item)
    }

  }

  /**
   * The hash is widened to Long. For example, a hash of -5 gives the id -5L, so ids depend
   * entirely on how PlaceItem defines hashCode.
   */
  override fun getItemId(position: Int): Long {
    return items[position].hashCode().toLong()
  }

  override fun getItemCount(): Int {
    return items.size
  }

  private fun getItem(position: Int): PlaceItem {
    return items[position]
  }

  inner class PlaceViewHolder internal constructor(itemView: View): ViewHolder(itemView) {

    private var item: PlaceItem? = null

    init {
      // The click listener is attached once per holder and reads item only at click time. A
      // recycled holder therefore reports the item it was last bound to, and the position argument
      // is the literal 0.
      itemView.findViewById<ConstraintLayout>(R.id.searchItem).setOnClickListener {
        if (onItemClickListener != null) {
          onItemClickListener!!.onItemClick(item, 0)
        }
      }
    }

    /**
     * Storing item before setting the text is what lets a tap on this row deliver the current
     * place.
     */
    fun bind(item: PlaceItem) {
      this.item = item
      if (item != null) {
        itemView.findViewById<AppCompatTextView>(R.id.searchLocTitle).text = item.name
        itemView.findViewById<AppCompatTextView>(R.id.searchLocDetail).text = item.address
      }
    }
  }
}
