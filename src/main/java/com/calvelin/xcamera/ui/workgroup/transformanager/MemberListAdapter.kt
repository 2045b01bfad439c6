/*
 * Shows a group's members in a RecyclerView, drawing rows whose user_id is "-1" as footers and all
 * others as member rows with avatar, name and role. setData replaces the list, the section-start
 * positions and the manager flag together, while replaceMembers swaps only the list. The section
 * starts decide whether a member row's bottom divider is hidden.
 */
package com.calvelin.xcamera.ui.workgroup.transformanager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.bumptech.glide.Glide
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.model.bean.manage.GroupMemberBean
import com.calvelin.xcamera.ui.ItemClickListener
import com.calvelin.xcamera.util.GlideRoundTransform
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils

class MemberListAdapter : RecyclerView.Adapter<ViewHolder>() {
    /**
     * Called on a row click with the bound member and a null second argument.
     */
    var onItemClickListener: ItemClickListener<GroupMemberBean>? = null
    private var context: Context? = null
    private val TYPE_ITEM = 1
    private val TYPE_FOOTER = 2
    private var isManager = false;
    val members: MutableList<GroupMemberBean> = ArrayList()
    /**
     * Keys are adapter positions where a header section begins, and only the keys are read here.
     */
    private var headerMap = LinkedHashMap<Int, String>()

    fun setData(data: List<GroupMemberBean>, headerList: LinkedHashMap<Int, String>, isManager: Boolean) {
        headerMap = headerList
        this.isManager = isManager
        members.clear()
        members.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        if (viewType == TYPE_ITEM) MemberViewHolder(ViewUtils.inflate(parent.context, parent, R.layout.work_member_manage_item)) else FooterViewHolder(ViewUtils.inflate(parent.context, parent, R.layout.layout_list_footer))

    override fun getItemCount() = members.size
    private fun getMember(position: Int): GroupMemberBean {
        return members[position]
    }

    /**
     * A user_id of "-1" marks a sentinel entry inside members, which getItemCount counts, and that
     * entry is drawn as the footer.
     */
    override fun getItemViewType(position: Int): Int = when (getMember(position).user_id == "-1") {
        true -> TYPE_FOOTER
        else -> TYPE_ITEM
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = getMember(position)
        if (holder is MemberViewHolder) {
            // For non-managers, hide the divider when the next position starts a header section
            val isHeaderNext = (headerMap.keys.contains((position + 1) % members.size) && !isManager)
            holder.bind(bean, isHeaderNext)
        }
    }

    inner class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set in bind so that the click listener, attached once in init, reports the member
         * currently shown; it is null until the first bind.
         */
        private var member: GroupMemberBean? = null

        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onItemClickListener?.onItemClick(member, null)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            })
            val ivDelMember = itemView.findViewById<AppCompatImageView>(R.id.aivDelManager)
            // The delete icon is hidden when the holder is created, and nothing here shows it
            // again.
            ivDelMember.visibility = View.GONE
        }

        fun bind(bean: GroupMemberBean, isHeaderNext: Boolean) {
            member = bean
            val ivHead = itemView.findViewById<AppCompatImageView>(R.id.aivHeadIcon)
            Glide.with(TodayApplication.appContext).load(bean.headimgurl).placeholder(R.drawable.round_rect_3_dfd)
                .transform(GlideRoundTransform(context, 2)).into(ivHead)
            itemView.findViewById<AppCompatTextView>(R.id.atvManagerName).text = bean.nickname
            itemView.findViewById<AppCompatTextView>(R.id.atvManagerRole).text = GroupRoleUtils.getRoleName(bean.group_role)
            val bottomDivider = itemView.findViewById<View>(R.id.itemBottomDivider)
            // Visibility is set both ways on every bind because recycled holders keep the state of
            // their previous row.
            bottomDivider.visibility = if (isHeaderNext) View.GONE else View.VISIBLE
        }
    }

    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    /**
     * Keeps the headerMap and isManager values from the last setData call.
     */
    fun replaceMembers(items: List<GroupMemberBean>) {
        members.clear()
        if (items.isNotEmpty()) members.addAll(items)
        notifyDataSetChanged()
    }

}
