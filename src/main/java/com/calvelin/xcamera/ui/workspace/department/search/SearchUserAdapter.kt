/*
 * Renders search results as a single row type, using the org_item_member layout with nickname,
 * avatar and role name. The owning activity fills users directly and calls notifyDataSetChanged
 * itself. Tapping a row opens WorkInfoActivity when interactive is true and
 * WorkSectionInfoActivity otherwise. Both routes carry the current group id from WorkGroupManager,
 * not an id stored in this adapter.
 */
package com.calvelin.xcamera.ui.workspace.department.search

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.CollectionUtils
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.services.RouterService
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.department.SearchUser
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.WorkInfoActivity
import com.calvelin.xcamera.ui.workspace.WorkSectionInfoActivity
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils

/**
 * 将 SearchUser 列表绑定到成员条目上
 */

class SearchUserAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Public and mutable; whoever changes it must notify the adapter afterwards.
     */
    val users: ArrayList<SearchUser> = ArrayList()

    /**
     * Read once from the dimension resource when the adapter is built, then passed to every avatar
     * load.
     */
    private val itemSpacing = UiUtils.getDimensionPx(R.dimen.dp_2)
    private val imageService: IImageService =
        ServiceLocator.getInstance(IImageService::class.java)
    /**
     * Read at click time, not at bind time, so changing it also affects rows that are already
     * bound.
     */
    var interactive = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // There is only one view type, so viewType has no effect on the row built.
        return (createMemberHolder(parent,viewType) as RecyclerView.ViewHolder)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This unchecked cast holds because every holder comes from createMemberHolder, which
        // always returns a MemberViewHolder.
        bindMemberHolder(holder as ItemViewHolder<SearchUser>, position)
    }

    fun createMemberHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<SearchUser> {
        val view = ViewUtils.inflate(parent.context, parent, R.layout.org_item_member)
        return MemberViewHolder(view)
    }

    fun bindMemberHolder(holder: ItemViewHolder<SearchUser>, position: Int) {
        val size = users.size
        if (position >= 0 && size >= position) {
            holder.bind(users[position], position)
        }
    }

    override fun getItemCount(): Int {
        // CollectionUtils.sizeOf supplies the item count.
        return CollectionUtils.sizeOf(users)
    }

    inner class MemberViewHolder(itemView: View) : ItemViewHolder<SearchUser>(itemView) {
        private val iconText: AppCompatTextView = itemView.findViewById(R.id.icon)
        private val nameText: AppCompatTextView = itemView.findViewById(R.id.name)
        private val roleText: AppCompatTextView = itemView.findViewById(R.id.role)
        private val memberView: View = itemView.findViewById(R.id.member)
        private val avatarImage: AppCompatImageView = itemView.findViewById(R.id.icon_img)

        override fun bind(user: SearchUser?, position: Int) {
            user?.let {
                // The nickname fills both the icon text and the name text.
                iconText.text = it.nickName
                nameText.text = it.nickName
                imageService.loadIntoPlaceholder(avatarImage, it.avatar, this@SearchUserAdapter.itemSpacing)
                roleText.text = GroupRoleUtils.getRoleName(it.groupRole)
                // Each bind installs a new listener that captures the current user, so a recycled
                // row opens the user it now shows.
                memberView.setOnClickListener(ThrottledClickListener { _ ->
                    if (interactive) {
                        // This route uses underscore-prefixed keys and sends an empty page start
                        // time.
                        ServiceLocator.getInstance(RouterService::class.java)
                            .newRoute(WorkInfoActivity::class.java)
                            .putString("_user_id", it.userID)
                            .putString("_group_id", WorkGroupManager.getInstance().groupId)
                            .putString("_page_start_time", "")
                            .build()
                            .onCancel()

                    } else {
                        // This route uses plain keys and also carries the nickname and numeric
                        // group role.
                        ServiceLocator.getInstance(RouterService::class.java)
                            .newRoute(WorkSectionInfoActivity::class.java)
                            .putString("name", it.nickName)
                            .putString("user_id", it.userID)
                            .putInt("user_group_role", it.groupRole)
                            .putString("group_id", WorkGroupManager.getInstance().groupId)
                            .build()
                            .onCancel()
                    }
                })
            }
        }
    }
}
