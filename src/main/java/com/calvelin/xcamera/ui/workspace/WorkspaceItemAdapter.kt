/*
 * Renders each GroupItem as a header, a space entry or a divider line, chosen by its type field,
 * and routes clicks to a single OnItemClickListener. getItemViewType feeds both onCreateViewHolder
 * and onBindViewHolder, so an item's stored type decides both its layout and how it is bound.
 * Header buttons report their position through onPositionClick. Every row's own click reports its
 * view, position and type through onItemViewClick. setOnItemOnClickListener must be called before
 * the first bind, because the listener is lateinit.
 */
package com.calvelin.xcamera.ui.workspace

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.workspace.workgrouplist.GroupItem

/**
 * Shows a flat list of GroupItem rows. The list must be a non-null ArrayList or the cast below
 * throws. It is kept as given, not copied, so later changes to it show after a notify call.
 */
class WorkspaceItemAdapter(context: Context, list: List<GroupItem>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private lateinit var mOnItemClickListener: OnItemClickListener
    private var items: ArrayList<GroupItem> = ArrayList()

    init {
        items = list as ArrayList<GroupItem>
    }

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    fun setOnItemOnClickListener(listener: OnItemClickListener) {
        this.mOnItemClickListener = listener
    }

    inner class SpaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val spaceName: AppCompatTextView = itemView.findViewById(R.id.spaceName)
        private val spaceNewTip: AppCompatImageView = itemView.findViewById(R.id.spaceNewTip)
        val spaceIcon: AppCompatImageView = itemView.findViewById(R.id.spaceIcon)
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headerName: AppCompatTextView = itemView.findViewById(R.id.headerName)
        val headerButton: AppCompatTextView = itemView.findViewById(R.id.headerButton)
    }

    inner class LineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val workLine: View = itemView.findViewById(R.id.work_line)
    }

    /**
     * onPositionClick gets a header's position as captured at bind time. onItemViewClick gets the
     * clicked row view, its layout position at click time and its view type.
     */
    interface OnItemClickListener {
        fun onPositionClick(groupIndex: Int)
        fun onItemViewClick(view: View, pos: Int, type: Int)
    }

    // View types: 0 = header, 1 = space, anything else = divider line
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                // Inflating with no parent drops the root's layout_ attributes, so RecyclerView
                // gives each row default layout params.
                val view: View = inflater.inflate(R.layout.item_workspace_new, null, false)
                HeaderViewHolder(view)
            }
            1 -> {
                val view: View = inflater.inflate(R.layout.work_space_item, null, false)
                SpaceViewHolder(view)
            }
            else -> {
                val view: View = inflater.inflate(R.layout.item_workspace_line, null, false)
                LineViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This is the same type that chose the holder class, so the casts below match as long as
        // items do not change type without a notify call.
        val type: Int = getItemViewType(position)
        when (type) {
            0 -> {
                val headerHolder = holder as HeaderViewHolder
                headerHolder.headerName.text = items[position].groupItemName
                headerHolder.headerButton.text = items[position].itemName
                // Reports the position captured at bind time, unlike the row click below, which
                // reads layoutPosition when tapped.
                headerHolder.headerButton.setOnClickListener(ThrottledClickListener {
                    mOnItemClickListener.onPositionClick(position)
                })
            }
            1 -> {
                val spaceHolder = holder as SpaceViewHolder
                spaceHolder.spaceName.text = items[position].itemName

                // The icon URL is loaded by whichever IImageService the ServiceLocator returns.
                ServiceLocator.getInstance(IImageService::class.java).loadIntoUrl(spaceHolder.spaceIcon, items[position].itemIcon)

            }
        }
        // Requires the listener to be set before binding
        mOnItemClickListener.let {
            // Every row type, divider lines included, gets a row click listener, and rebinding
            // replaces the previous one.
            holder.itemView.setOnClickListener(ThrottledClickListener {
                val layoutPosition = holder.layoutPosition
                mOnItemClickListener.onItemViewClick(holder.itemView, layoutPosition, type)
            })
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * A type other than 0 or 1 makes the row a divider line.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }
}
