/*
 * Lists department users with one checkbox per row and records how the user changes the selection
 * compared with the locked ids in DepartmentSelection. Tapping a locked user clears the tick and
 * adds the id to deselectedUserIds, and tapping again removes it; tapping any other user adds them
 * to selectedUserIds and selectedMembers, and tapping again removes them. bind works out each box
 * from these lists, so recycled rows show the right state. The three public lists are not cleared
 * by setUsers, so the selection survives a reload of the rows.
 */
package com.calvelin.xcamera.ui.workspace.checkin.v4

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.checkv4.DepartmentUser
import com.calvelin.xcamera.data.model.bean.department.Member
import com.calvelin.xcamera.ui.workspace.department.DepartmentSelection
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils

/**
 * The list passed in is used directly, so setUsers clears and refills the caller's list.
 */
open class MemberAdapter(private val users: MutableList<DepartmentUser>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    protected val imageService: IImageService = ServiceLocator.getInstance(IImageService::class.java)

    private val spacing = UiUtils.getDimensionPx(R.dimen.dp_2)

    /**
     * Holds only users who are not locked and were ticked here; removal looks for a Member built
     * the same way as the one that was added.
     */
    val selectedMembers = mutableListOf<Member>()

    /**
     * Ids of non-locked users ticked here, kept in step with selectedMembers.
     */
    val selectedUserIds = mutableListOf<String>()
    /**
     * Ids of locked users unticked here; an id is added once per untick and removed by a later
     * tick.
     */
    val deselectedUserIds = mutableListOf<String>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The unchecked cast works because createMemberHolder returns an
        // ItemViewHolder<DepartmentUser>, and any override must keep doing so.
        bindHolder(holder as ItemViewHolder<DepartmentUser>, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createMemberHolder(parent, viewType)
    }

    open fun createMemberHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<DepartmentUser> {
        val view = ViewUtils.inflate(parent.context, parent, R.layout.org_item_member)
        return MemberViewHolder(view)
    }

    open fun bindHolder(holder: ItemViewHolder<DepartmentUser>, position: Int) {

        holder.bind(users[position], position)
    }

    override fun getItemCount(): Int = users.size

    /**
     * Replaces every row and redraws the whole list, but leaves the selection lists unchanged.
     */
    fun setUsers(items: List<DepartmentUser>) {

        users.clear()

        if (items.isNotEmpty()) {
            users.addAll(items)
        }

        notifyDataSetChanged()
    }

    inner class MemberViewHolder(view: View) : ItemViewHolder<DepartmentUser>(view) {

        /**
         * Kotlin runs init blocks and property initializers in the order they are declared, so the
         * container is found through itemView because itemContainer below is not yet assigned
         * here.
         */
        init {
            ViewUtils.setOnClickListeners(
                clickListener,
                this.itemView.findViewById<View>(R.id.itemContainer)
            )
        }

        private val checkBox: AppCompatCheckBox = view.findViewById(R.id.checkbox)
        private val iconText: AppCompatTextView = view.findViewById(R.id.icon)
        private val nameText: AppCompatTextView = view.findViewById(R.id.name)
        private val roleText: AppCompatTextView = view.findViewById(R.id.role)
        private val itemContainer: View = view.findViewById(R.id.itemContainer)
        private val iconImage: AppCompatImageView = view.findViewById(R.id.icon_img)

        override fun bind(user: DepartmentUser?, position: Int) {
            super.bind(user, position)

            // Each field is applied only when it is not null; otherwise the view keeps what it
            // already shows.
            user?.headimgurl?.let {
                imageService.loadIntoPlaceholder(iconImage, it, spacing)
            }

            user?.nickname?.let {
                nameText.text = it
                iconText.text = it
            }

            user?.let {
                roleText.text = GroupRoleUtils.getRoleName(it.group_role)
            }

            // The box is shown only for users with an id. Example: a locked id is ticked until it
            // is unticked here, which puts it in deselectedUserIds; an unlocked id is ticked only
            // while it is in selectedUserIds.
            user?.let {
                it.user_id?.let { id ->
                    checkBox.visibility = View.VISIBLE
                    // A box shows as ticked if the user is locked and not unticked here, or was
                    // newly selected here.
                    checkBox.isChecked =
                        (DepartmentSelection.lockedUserIds.contains(id) &&
                            !deselectedUserIds.contains(id)) || selectedUserIds.contains(
                            id
                        )
                    // Activated when DepartmentSelection.isUserInSelectedDepart returns false for
                    // this user.
                    checkBox.isActivated =
                        !DepartmentSelection.isUserInSelectedDepart(it)
                    // The box ignores touches, so taps reach the row container and are handled by
                    // onClick.
                    checkBox.isClickable = false
                }
            }
        }

        override fun onClick(v: View?) {
            super.onClick(v)

            if (v == itemContainer) {
                val user = data ?: return
                // The new state is the opposite of what the box shows now, which bind derived from
                // the lists.
                val isSelect = !checkBox.isChecked

                val member = Member(
                    user.user_id,
                    user.headimgurl,
                    user.nickname,
                    user.user_id,
                    user.group_role,
                    false
                )

                if (isSelect) {

                    // Locked users start ticked, so ticking one again only undoes an earlier
                    // untick, and they never go into selectedMembers.
                    if (DepartmentSelection.lockedUserIds.contains(user.user_id)) {
                        if (deselectedUserIds.contains(user.user_id)) {
                            deselectedUserIds.remove(user.user_id)
                        }
                    } else {
                        selectedMembers.add(member)
                        selectedUserIds.add(user.user_id)
                    }
                } else {

                    if (DepartmentSelection.lockedUserIds.contains(user.user_id)) {
                        deselectedUserIds.add(user.user_id)
                    } else {
                        selectedUserIds.remove(user.user_id)
                        selectedMembers.remove(member)
                    }

                }

                // Sets the box directly instead of rebinding the row.
                checkBox.isChecked = isSelect

            }
        }
    }
}
