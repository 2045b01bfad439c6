/*
 * Shows a list of members in a RecyclerView, followed by one extra row of a second view type
 * whenever the list is non-empty. Taps are forwarded through the replaceable onMemberClick
 * function, which does nothing until a caller assigns one.
 */
package com.calvelin.xcamera.ui.workspace.roadmap

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.workspace.roadmap.model.MemberData

class MemberListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val memberViewType = 0
    private val emptyViewType = 1
    /**
     * Plain property with the default setter, so assigning a new list does not notify the adapter
     * by itself.
     */
    var members: List<MemberData> = ArrayList()
    var onMemberClick: (MemberData) -> Unit = DefaultMemberClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            memberViewType -> {
                val from = LayoutInflater.from(parent.context)
                MemberViewHolder(from.inflate(R.layout.item_map_member, parent, false))
            }
            else -> EmptyViewHolder(parent.context)
        }
    }

    override fun getItemCount(): Int {
        // E.g. 3 members give 4 rows, with positions 0-2 as members and 3 as the extra row; no
        // members gives no rows at all.
        if (members.isEmpty()) return 0
        return members.size + 1
    }

    override fun getItemViewType(position: Int) = when {
        position < members.size -> memberViewType
        else -> emptyViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // The extra row has no data to bind.
            emptyViewType -> {
            }
            memberViewType -> {
                // The flag passed to bind is true only for the last member row, e.g. position 2 of
                // 3.
                val member = members[position]
                (holder as MemberViewHolder).bind(member, position == members.size - 1, onMemberClick)
            }
        }
    }

    private object DefaultMemberClickListener : (MemberData) -> Unit {
        override fun invoke(member: MemberData) {
            // No action by default
        }
    }
}
