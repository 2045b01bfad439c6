/*
 * Drives a RecyclerView for picking departments and members: row 0 shows the current department,
 * the next rows list its sub-departments, and the remaining rows list members. getItemViewType
 * splits positions using the department count plus offset, and createItemViewHolder builds a
 * holder for each type. The holders read and write the shared DepartmentSelection state. Member
 * ticks go through applySelection into DepartmentSelection.lockedUserIds, which MemberViewHolder
 * reads back to draw its checkbox, so both sides depend on that one set. A department checkbox
 * change calls applySelection and then rebinds the whole list.
 */
package com.calvelin.xcamera.ui.workspace.checkin.v4

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.log.CollectionUtils
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.department.Department
import com.calvelin.xcamera.data.model.bean.department.Member
import com.calvelin.xcamera.data.model.bean.department.OrganizationData
import com.calvelin.xcamera.ui.workspace.department.DepartmentSelection
import com.calvelin.xcamera.ui.workspace.department.org.OrganizationAdapter

/**
 * 部门目录 Adapter, 用于部门与成员选择 UI
 */
class DepartmentListAdapter : OrganizationAdapter() {

    companion object {
        private const val TYPE_DEPARTMENT = 1
        private const val TYPE_DEPARTMENT_LIST = 2
        private const val TYPE_USER_LIST = 3
    }

    /**
     * Number of header rows ahead of the data rows; only the single current-department header is
     * counted, and offset exposes it to the base class and the holders.
     */
    private var headerCount = 1

    // 列表顶部的部门头个数
    override val offset: Int
        get() = headerCount

    /**
     * With offset 1 and 3 departments, position 0 is the header, positions 1 to 3 are department
     * rows, and position 4 onward are member rows.
     */
    override fun getItemViewType(position: Int): Int {
        // 头部为部门
        val departCount = CollectionUtils.sizeOf(organizationData?.departments)
        return if (position == 0) { TYPE_DEPARTMENT } else if (position < departCount + offset) { TYPE_DEPARTMENT_LIST } else { TYPE_USER_LIST }
    }

    override fun getItemCount(): Int {
        // Adds the header rows on top of the base count so the extra leading row gets a position.
        return super.getItemCount() + offset
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(group, viewType)
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<OrganizationData> {
        when (viewType) {
            TYPE_DEPARTMENT_LIST -> {
                // Sub-department rows reuse the department layout, indented by dp_32 so they sit
                // under the header.
                val view = ViewUtils.inflate(parent.context, parent, R.layout.org_item_depart)
                val lp = view.layoutParams as ViewGroup.MarginLayoutParams
                lp.leftMargin = UiUtils.getDimensionPx(R.dimen.dp_32)
                view.layoutParams = lp
                return DepartmentViewHolder<OrganizationData>(view)
            }
            TYPE_DEPARTMENT -> {
                val view = ViewUtils.inflate(parent.context, parent, R.layout.org_item_depart)
                // The header row hides its arrow; INVISIBLE rather than GONE keeps the arrow's
                // space, so the row lines up with the department rows.
                view.findViewById<View>(R.id.arrow)?.visibility = View.INVISIBLE
                return DepartmentViewHolder(view)
            }
            else -> {
                val view = ViewUtils.inflate(parent.context, parent, R.layout.org_item_member)
                val lp = view.layoutParams as ViewGroup.MarginLayoutParams
                lp.leftMargin = UiUtils.getDimensionPx(R.dimen.dp_32)
                view.layoutParams = lp
                return MemberViewHolder(view)
            }
        }
    }

    // 选择变化
    override fun applySelection(isDepartment: Boolean, checked: Boolean, department: Department, member: Member) {
        super.applySelection(isDepartment, checked, department, member)
        // Only member toggles touch lockedUserIds; department toggles arrive with a placeholder
        // Member and are handled by the base call alone.
        if (!isDepartment) {
            if (checked) {
                DepartmentSelection.lockedUserIds.add(member.userID)
            } else {
                DepartmentSelection.lockedUserIds.remove(member.userID)
            }
        }
    }

    /**
     * While this is false, DepartmentViewHolder.bind skips the branch that disables checkboxes
     * listed in disableDepartIds.
     */
    override val isSpecialMode: Boolean
        get() = false

    override fun isSelectionEnabled(): Boolean {
        return true
    }

    inner class MemberViewHolder<OrganizationData : Any>(view: View) : OrganizationAdapter.MemberViewHolder<OrganizationData>(view) {

        override fun isMemberChecked(member: Member): Boolean {
            // Checked state comes only from lockedUserIds, which applySelection updates on every
            // member toggle.
            return DepartmentSelection.lockedUserIds.contains(member.userID)
        }
    }

    inner class DepartmentViewHolder<OrganizationData : Any>(view: View) : ItemViewHolder<OrganizationData>(view) {
        private val checkBox: AppCompatCheckBox = itemView.findViewById(R.id.checkbox)
        private val nameView: AppCompatTextView = itemView.findViewById(R.id.name)
        private val numberView: AppCompatTextView = itemView.findViewById(R.id.number)
        private val iconView: AppCompatImageView = itemView.findViewById(R.id.icon)
        private val departView: View = itemView.findViewById(R.id.depart)

        override fun bind(item: OrganizationData?, position: Int) {
            // Sub-department rows map position back to a list index; position 2 with offset 1
            // reads departments[1]. The header row shows selectedDepartment instead. An
            // out-of-range index gives null, and then only the checkbox visibility is set.
            val department = if (itemViewType == TYPE_DEPARTMENT_LIST) organizationData?.departments?.getOrNull(position - offset) else selectedDepartment
            if (department != null) {
                // 展示部门图标
                imageService.loadIntoWithPlaceholder(iconView, department.avatar, R.drawable.depart_icon)

                nameView.text = department.name
                val number = java.lang.String.format(departNumberFormat, department.num)
                numberView.text = number
                departView.setOnClickListener(ThrottledClickListener(View.OnClickListener {
                    onItemClickListener?.onDepartmentClick(department)
                }))

                // checkbox 有几种显示状态
                checkBox.setOnCheckedChangeListener(null)
                // The old listener was removed just above, so setting isChecked on a recycled
                // holder does not fire applySelection for this department.
                checkBox.isChecked = DepartmentSelection.selectedDepartIds.contains(department.id)
                if (isSpecialMode) {
                    if (organizationData?.disableDepartIds?.contains(department.id) == true) {
                        // 设置禁用态
                        checkBox.isEnabled = false
                    } else {
                        checkBox.isEnabled = true
                    }
                }

                // 设置选中
                checkBox.isActivated = if (DepartmentSelection.isPathUnselected()) { true } else { DepartmentSelection.selectedDepartIds.contains(department.id) }
                // The listener was cleared above, so a row that is not activated keeps no
                // listener, and toggling its checkbox changes no selection.
                if (isSelectionEnabled() && checkBox.isActivated) {
                    checkBox.setOnCheckedChangeListener { _, isChecked ->
                        applySelection(true, isChecked, department, Member("", "", "", "", 0, false))
                        onSelectedChangeListener?.onSelectedChanged(isChecked)
                        // Rebinds every row so that all checkboxes are redrawn from
                        // DepartmentSelection after the change.
                        notifyDataSetChanged()
                    }
                }
            }

            // Set on every bind, including when no department was found.
            checkBox.visibility = View.VISIBLE
        }
    }
}
