/*
 * Organization list adapter for picking members: view type 1 keeps the parent's holder, and every
 * other type gets a member row inflated from org_item_member. After the parent handles a
 * selection, a member choice (not a department) adds or removes the member's userID in
 * DepartmentSelection.lockedUserIds. The row's checked state is read back from that same shared
 * list.
 */
package com.calvelin.xcamera.ui.workspace.department

import android.view.View
import android.view.ViewGroup
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.department.Department
import com.calvelin.xcamera.data.model.bean.department.Member
import com.calvelin.xcamera.data.model.bean.department.OrganizationData
import com.calvelin.xcamera.ui.workspace.department.org.OrganizationAdapter

class MemberSelectAdapter : OrganizationAdapter() {
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<OrganizationData> {
        return if (viewType != 1) SelectMemberViewHolder(
            ViewUtils.inflate(
                parent.context,
                parent,
                R.layout.org_item_member
            )
        ) else super.createItemViewHolder(
            parent,
            viewType
        )
    }

    override fun applySelection(
        isDepartSelected: Boolean,
        isSelect: Boolean,
        department: Department,
        member: Member
    ) {
        // The parent runs first, so its handling completes before lockedUserIds changes.
        super.applySelection(isDepartSelected, isSelect, department, member)
        if (isDepartSelected.not()) {
            if (isSelect) {
                // add does not check for duplicates; selecting twice leaves two entries, and one
                // deselect removes only one of them.
                DepartmentSelection.lockedUserIds.add(member.userID)
            } else {
                DepartmentSelection.lockedUserIds.remove(member.userID)
            }
        }
    }

    inner class SelectMemberViewHolder(itemView: View) :
        OrganizationAdapter.MemberViewHolder<OrganizationData>(itemView) {
        /**
         * Checked means the userID is in lockedUserIds, whatever the other selection lists hold.
         */
        override fun isMemberChecked(member: Member): Boolean {
            return DepartmentSelection.lockedUserIds.contains(member.userID)
        }
    }
}
