/*
 * Lists search results as selectable member rows whose checkboxes follow the shared
 * DepartmentSelection state rather than the row itself. Binding reads
 * DepartmentSelection.lockedUserIds to restore the check mark. Checking or unchecking writes back
 * to both lockedUserIds and selectedMembers. Because the setter of searchUsers is private, callers
 * change the list's contents in place and must notify the adapter themselves.
 */
package com.calvelin.xcamera.ui.workspace.department

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.CollectionUtils
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.department.Member
import com.calvelin.xcamera.data.model.bean.department.SearchUser
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils

class SearchUserAdapter : RecyclerView.Adapter<ItemViewHolder<SearchUser>>() {

    private val itemSpacing = UiUtils.getDimensionPx(R.dimen.dp_2)
    private var imageService: IImageService = ServiceLocator.getInstance(IImageService::class.java)

    var searchUsers = ArrayList<SearchUser>()
        private set

    override fun onBindViewHolder(holder: ItemViewHolder<SearchUser>, position: Int) {
        bindMemberViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<SearchUser> {
        return createMemberViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        return CollectionUtils.sizeOf(searchUsers)
    }

    private fun createMemberViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<SearchUser> {
        val view = ViewUtils.inflate(parent.context, parent, R.layout.org_item_member)
        return SearchUserViewHolder(view)
    }

    private fun bindMemberViewHolder(holder: ItemViewHolder<SearchUser>, position: Int) {
        // Guards against an out-of-range position. For example, position 3 in a 3-item list binds
        // nothing, and the recycled row keeps its previous content.
        if (position >= 0 && searchUsers.size > position) {
            holder.bind(searchUsers[position], position)
        }
    }

    inner class SearchUserViewHolder(view: View) : ItemViewHolder<SearchUser>(view) {

        private val iconView: AppCompatTextView = itemView.findViewById(R.id.icon)
        private val nameView: AppCompatTextView = itemView.findViewById(R.id.name)
        private val roleView: AppCompatTextView = itemView.findViewById(R.id.role)
        private val iconImageView: AppCompatImageView = itemView.findViewById(R.id.icon_img)
        private val checkBox: CheckBox = itemView.findViewById(R.id.checkbox)


        /**
         * A null user leaves the row exactly as it was last bound.
         */
        override fun bind(searchUser: SearchUser?, position: Int) {
            if (searchUser != null) {
                // The nickname fills both the text icon and the name. The avatar is loaded
                // separately into iconImageView.
                iconView.text = searchUser.nickName
                nameView.text = searchUser.nickName
                imageService.loadIntoPlaceholder(iconImageView, searchUser.avatar, itemSpacing)
                roleView.text = GroupRoleUtils.getRoleName(searchUser.groupRole)
                checkBox.visibility = View.VISIBLE
                checkBox.isActivated = true
                // Tapping anywhere on the row toggles the checkbox, which fires the change
                // listener set below.
                itemView.setOnClickListener {
                    checkBox.isChecked = !checkBox.isChecked
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
                // Detach the listener of a recycled row so restoring the state does not change another user's selection
                checkBox.setOnCheckedChangeListener(null)
                // The checked state comes from the shared locked-ID set, so a user checked earlier
                // is still checked after scrolling back into view.
                checkBox.isChecked = DepartmentSelection.lockedUserIds.contains(searchUser.userID)

                checkBox.setOnCheckedChangeListener { view, isChecked ->
                    if (!isChecked) {
                        // Unchecking removes the ID, then removes the first selected member with
                        // the same userID. The break stops the scan after that one match.
                        DepartmentSelection.lockedUserIds.remove(searchUser.userID)
                        val iterator = DepartmentSelection.selectedMembers.iterator()
                        while (iterator.hasNext()) {
                            if (iterator.next().userID == searchUser.userID) {
                                iterator.remove()
                                break
                            }
                        }
                    } else {
                        DepartmentSelection.lockedUserIds.add(searchUser.userID)
                        // The new Member uses empty strings for its first two fields and false for
                        // its last. Only the nickname, userID and group role come from the search
                        // result.
                        val member = Member("", "", searchUser.nickName, searchUser.userID, searchUser.groupRole, false)
                        DepartmentSelection.selectedMembers.add(member)
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            }
        }
    }

}
