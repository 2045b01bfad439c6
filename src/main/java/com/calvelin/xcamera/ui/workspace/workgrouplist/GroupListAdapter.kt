/*
 * Shows a vertical list of groups where each row holds its own four-column grid of GroupItem
 * entries. Each bind creates a WorkspaceItemAdapter for that group's list and gives it a
 * GroupSpanSizeLookup so header-like types span a full row. The inner adapter's clicks are passed
 * to a single outer listener, with the group's position added in front. That listener must be set
 * through setOnItemOnClickListener before any click arrives.
 */
package com.calvelin.xcamera.ui.workspace.workgrouplist

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.workspace.WorkspaceItemAdapter

class GroupListAdapter(context: Context, lists: java.util.ArrayList<java.util.ArrayList<GroupItem>>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var groupLists: java.util.ArrayList<java.util.ArrayList<GroupItem>> = java.util.ArrayList()
    /**
     * Declared lateinit, so a click relayed before setOnItemOnClickListener runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mOnItemClickListener: OnItemClickListener
    private val inflater: LayoutInflater


    init {
        groupLists = lists
        inflater = LayoutInflater.from(context)
    }


    /**
     * Receives clicks from an inner grid, with the outer row position as the first argument.
     */
    interface OnItemClickListener {
        fun onPositionClick(groupPosition: Int, position: Int)
        fun onItemViewClick(view: View, groupPosition: Int, position: Int, childPosition: Int)
    }


    class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    fun setOnItemOnClickListener(listener: OnItemClickListener) {
        this.mOnItemClickListener = listener
    }

    /**
     * 设置SpanSize的工具类
     */
    class GroupSpanSizeLookup(private val adapter: WorkspaceItemAdapter?): GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            // With four columns, view type 0 or 2 takes 4 spans and fills its row, and type 1
            // takes one cell; a null adapter also gives 1.
            return when (adapter?.getItemViewType(position)) {
                //类型0与类型2占4个位置，即占满一行
                0, 2 -> 4
                else -> 1
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_workspace_list, parent, false)
        view.findViewById<RecyclerView>(R.id.rvWorkList).addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {

            // Never intercepts, so touches stay with the inner grid's children.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                TODO("Not yet implemented")
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                TODO("Not yet implemented")
            }
        })
        return GroupViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // A new inner adapter is built on every bind, so a recycled row shows the group at the
        // current position.
        val listAdapter = WorkspaceItemAdapter(holder.itemView.findViewById<RecyclerView>(R.id.rvWorkList).context,
                groupLists[position])

        //垂直布局,一行四列，grid布局
        holder.itemView.findViewById<RecyclerView>(R.id.rvWorkList).layoutManager =
                GridLayoutManager(holder.itemView.findViewById<RecyclerView>(R.id.rvWorkList).context, 4)

        //设置spanSize的大小
        val gridLayoutManager: GridLayoutManager = holder.itemView.findViewById<RecyclerView>(R.id.rvWorkList).layoutManager as GridLayoutManager
        gridLayoutManager.spanSizeLookup = GroupSpanSizeLookup(listAdapter)
        holder.itemView.findViewById<RecyclerView>(R.id.rvWorkList).adapter = listAdapter
        listAdapter.setOnItemOnClickListener(object : WorkspaceItemAdapter.OnItemClickListener {
            override fun onItemViewClick(view: View, groupPosition: Int, childPosition: Int) {
                // position is captured at bind time; for outer row 2 and inner (5, 1) the listener
                // gets (view, 2, 5, 1).
                mOnItemClickListener.onItemViewClick(view, position, groupPosition, childPosition)
            }

            override fun onPositionClick(groupPosition: Int) {
                mOnItemClickListener.onPositionClick(position, groupPosition)
            }
        })
    }

    override fun getItemCount(): Int {
        return groupLists.size
    }


}
