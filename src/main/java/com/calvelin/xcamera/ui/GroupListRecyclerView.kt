/*
 * Vertical list of work groups with checkbox-style multi-selection. refreshGroups asks
 * WorkGroupViewModel2 for the current user's groups and refills the adapter's list, emptying it on
 * error. The adapter keeps chosen groups in its own list, which getSelectedGroupIds returns
 * directly. Binding a row may also preselect a group: the only group, the one whose id equals
 * groupId, or the first group when groupId is empty. After that choice groupId becomes "-1", so
 * later binds compare ids against "-1". onItemSelectListener hears about each user tap.
 */
package com.calvelin.xcamera.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.util.Consumer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.RequestObserver
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSync
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSyncList
import com.calvelin.xcamera.ui.bottomsheet.workgroup.WorkGroupViewModel2
import com.calvelin.xcamera.ui.widget.drawable.GroupAvatarDrawable
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.toFloatDimen

import xhey.com.network.model.BaseResponse

class GroupListRecyclerView : RecyclerView {

    private val workGroupLoader = WorkGroupViewModel2()

    /**
     * Id of the group to preselect while binding; empty means take the first group, and binding
     * overwrites it with "-1" once a group is chosen.
     */
    var groupId = ""
    /**
     * Gets true when a tap selects a group and false when a tap deselects one; preselection during
     * binding does not call it.
     */
    var onItemSelectListener: Consumer<Boolean>? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr:Int) : super(context, attributeSet, defStyleAttr)

    init {
        setupViews()
    }

    inner class GroupAdapter : RecyclerView.Adapter<ViewHolder>() {

        /**
         * refreshGroups clears and refills this same list object; the private setter keeps the
         * reference from being swapped.
         */
        var groupList:ArrayList<WorkGroupSync> = ArrayList()
            private set

        private val selectedGroups = ArrayList<WorkGroupSync>()

        /**
         * Hands out the live selection list, not a copy, so later taps show up in what callers
         * already hold.
         */
        val selectedGroupList: ArrayList<WorkGroupSync>
            get() = selectedGroups

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = createGroupHolder(parent, viewType)

        fun createGroupHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_group, parent, false)
            return GroupViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only ever creates GroupViewHolder
            // instances.
            bindGroupHolder(holder as GroupViewHolder, position)
        }

        fun bindGroupHolder(holder: GroupViewHolder, position: Int) {
            val group = groupList[position]
            holder.itemView.run {
                holder.bind(group)
            }
        }

        override fun getItemCount(): Int = groupList.size

        inner class GroupViewHolder(view: View) : ViewHolder(view) {
            fun bind(group: WorkGroupSync) {
                // Example: with groups [A, B] and groupId empty, binding either row selects A and
                // sets groupId to "-1". With groupId "B", only binding B selects it. With a single
                // group it is selected on every bind.
                if (groupList.size == 1) {
                    // 只有一个群直接选中
                    addToSelection(groupList[0])
                }else if (groupId.isNotEmpty() || groupList.size <= 0) {
                    if (group.group_id == groupId) {
                        addToSelection(group)
                        groupId = "-1"
                    }
                }else {
                    addToSelection(groupList[0])
                    groupId = "-1"
                }

                itemView.findViewById<View>(R.id.view_group_avatar).background = GroupAvatarDrawable(parseColorOrDefault(group.group_color), group.group_name, 14f.toFloatDimen())

                itemView.findViewById<TextView>(R.id.tv_group_name).text = group.group_name

                itemView.findViewById<ImageView>(R.id.iv_group_checked).apply {
                    // Sets the icon from the selection on every bind, since a recycled row still
                    // shows the icon of the group it showed before.
                    if (selectedGroups.contains(group)) {
                        setImageResource(R.drawable.auto_count_selected)
                    } else {
                        setImageResource(R.drawable.auto_count_unselected)
                    }
                }

                // Tapping toggles membership; selecting goes through addToSelection, which also
                // switches the icon.
                itemView.setOnClickListener(ThrottledClickListener {
                    if (selectedGroups.contains(group)) {
                        selectedGroups.remove(group)
                        onItemSelectListener?.accept(false)
                        itemView.findViewById<ImageView>(R.id.iv_group_checked).apply {
                            setImageResource(R.drawable.auto_count_unselected)
                        }
                    } else {
                        addToSelection(group)
                        onItemSelectListener?.accept(true)
                    }
                })
            }

            /**
             * Uses the fallback color resource whenever Color.parseColor throws on a malformed
             * group_color.
             */
            private fun parseColorOrDefault(color: String): Int {
                var result = UiUtils.getColor(R.color.color_ff2479ed)
                try {
                    result = Color.parseColor(color)
                } catch (ignore: Exception) {
                }
                return result
            }

            /**
             * Adds only when the group is absent, so repeated binds of one row never duplicate it
             * in the selection.
             */
            private fun addToSelection(group: WorkGroupSync) {
                if (!selectedGroups.contains(group)) {
                    selectedGroups.add(group)
                    itemView.findViewById<ImageView>(R.id.iv_group_checked).apply {
                        setImageResource(R.drawable.auto_count_selected)
                    }
                }
            }
        }
    }

    private fun setupViews() {
        layoutManager = LinearLayoutManager(context)
        adapter = GroupAdapter()
    }

    /**
     * Returns a fresh empty list if the adapter is not a GroupAdapter.
     */
    fun getSelectedGroupIds(): ArrayList<WorkGroupSync> = findAdapter()?.selectedGroupList ?: ArrayList()

    fun refreshGroups() {
        workGroupLoader.requestGroups(WorkGroupManager.getInstance().userId, object : RequestObserver<BaseResponse<WorkGroupSyncList>>(workGroupLoader,true) {
            override fun onSuccess(result: BaseResponse<WorkGroupSyncList>) {
                super.onSuccess(result)
                adapter?.let {
                    if (it is GroupAdapter) {
                        // Refills the existing list in place. selectedGroups is not touched, so
                        // earlier selections remain even when their groups are gone.
                        it.groupList.let {list ->
                            list.clear()
                            list.addAll(result.data.groups)
                        }
                    }
                }
                adapter?.notifyDataSetChanged()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                findAdapter()?.apply {
                    // On failure the list is emptied so old groups stop showing; the selection is
                    // left as it is.
                    groupList.clear()
                }
                adapter?.notifyDataSetChanged()
            }
        })
    }

    private fun findAdapter():GroupAdapter? = adapter as? GroupAdapter
}
