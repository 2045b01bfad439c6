/*
 * Shows one level of an organization tree in a RecyclerView: the departments of organizationData
 * first, then its members, with an optional offset added to positions. The adapter picks a
 * department or member holder by view type and binds it with null data, so each holder reads its
 * row straight from organizationData by position. The mode field picks behaviour: modes 2, 3 and 7
 * show check boxes whose changes go through applySelection into the shared DepartmentSelection
 * state and then out to onSelectedChangeListener. In modes 1, 4 and 5 a member row opens a detail
 * page, while department rows either report clicks to onItemClickListener or, when not navigable,
 * toggle selection.
 */
package com.calvelin.xcamera.ui.workspace.department.org

import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.CollectionUtils
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.services.RouterService
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.department.Department
import com.calvelin.xcamera.data.model.bean.department.Member
import com.calvelin.xcamera.data.model.bean.department.OrganizationData
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.WorkInfoActivity
import com.calvelin.xcamera.ui.workspace.WorkSectionInfoActivity
import com.calvelin.xcamera.ui.workspace.department.DepartmentSelection
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.ToastUtils

/**
 * Open so a subclass can change the offset, navigation, activation and selection hooks; the
 * holders call those hooks on every bind rather than caching them.
 */
open class OrganizationAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Size in pixels passed to the image service when a member avatar loads.
     */
    private val avatarSize = UiUtils.getDimensionPx(R.dimen.dp_2)
    /**
     * Looked up once per adapter from the ServiceLocator and shared by both holder types.
     */
    protected val imageService: IImageService = ServiceLocator.getInstance(IImageService::class.java)
    public var onItemClickListener: OnItemClickListener? = null
    /**
     * Number of rows placed before the first department; both holders subtract it from the adapter
     * position before indexing the lists. With offset 0 and three departments, position 2 maps to
     * departments[2].
     */
    open val offset = 0
    /**
     * Behaviour switch read on every bind: 2, 3 and 7 enable selection check boxes, 2 also applies
     * the disable id lists, and 1, 4 and 5 make member rows open a detail page.
     */
    public var mode: Int = 1
    /**
     * Holders read their rows from this object on every bind, so its lists must match what was
     * last reported to the RecyclerView.
     */
    public var organizationData: OrganizationData? = null
    public var selectedDepartment :Department? = null
    /**
     * Format string filled with the department's num to build the count text.
     */
    protected val departNumberFormat:String = UiUtils.getString(R.string.depart_item_name)
    /**
     * When false, department rows hide their arrow and a row tap toggles the check box instead of
     * calling onDepartmentClick.
     */
    open val isNavigable: Boolean
        get() = true

    public var onSelectedChangeListener: OnSelectedChangeListener? = null

    /**
     * Set by the caller to play the push_right_in animation once, on the last department row; the
     * department holder clears it after using it.
     */
    public var pendingEnterAnimation = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return this.createItemViewHolder(parent, viewType)
    }

    /**
     * View type 1 gets the department layout and holder; any other type gets the member layout,
     * matching the 1 and 2 returned by getItemViewType.
     */
    open fun createItemViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<OrganizationData> {
        val viewHolder: ItemViewHolder<OrganizationData>
        if (viewType != 1) {
            val view = ViewUtils.inflate(parent.context, parent, R.layout.org_item_member)
            viewHolder = MemberViewHolder<OrganizationData>(view)
        } else {
            val view = ViewUtils.inflate(parent.context, parent, R.layout.org_item_depart)
            viewHolder = DepartmentViewHolder<OrganizationData>(view)
        }

        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        this.bindHolder(holder as ItemViewHolder<OrganizationData>, position)
    }

    /**
     * Passes null data: apart from handing it to super, each holder ignores its data argument and
     * reads the row from organizationData by position.
     */
    open fun bindHolder(holder: ItemViewHolder<OrganizationData>, position: Int) {
        holder.bind(null, position)
    }

    override fun getItemCount(): Int {
        // Returns 0 when no organizationData is set; otherwise departments plus members, e.g. 3
        // departments and 5 members give 8 rows. The offset is not added here.
        organizationData?.let {
            return CollectionUtils.sizeOf(organizationData?.departments) + CollectionUtils.sizeOf(organizationData?.members)
        }
        return 0
    }

    override fun getItemViewType(position: Int): Int {
        // departments come first (type 1), members after them (type 2)
        return if (position < CollectionUtils.sizeOf(organizationData?.departments)) 1 else 2
    }

    /**
     * 获取当前部门是否为高亮状态
     */
    open fun isDepartmentActivated(depart: Department): Boolean =
            DepartmentSelection.isPathUnselected()

    /**
     * 获取是否可以选择
     */
    open fun isSelectionEnabled(): Boolean =
            mode == 2 || mode == 3 || mode == 7

    /**
     * 是否为特殊模式
     */
    open val isSpecialMode: Boolean
        get() = mode == 2

    /**
     * 处理选中操作
     * @param isSelectDepartment 是否选择部门
     */
    protected open fun applySelection(isSelectDepartment: Boolean, checked: Boolean, department: Department, member: Member) {
        // Only one of the two entities is used: the department for a department row, the member
        // otherwise; callers fill the unused argument with an empty placeholder. The checked flag
        // is passed straight through as select or deselect.
        if (isSelectDepartment) {
            if (checked) {
                DepartmentSelection.selectDepartment(department, true)
            } else {
                DepartmentSelection.selectDepartment(department, false)
            }
        } else {
            if (checked) {
                DepartmentSelection.selectMember(member, true)
            } else {
                DepartmentSelection.selectMember(member, false)
            }
        }
    }

    /**
     * Empties the four lists of the current organizationData in place (nothing happens when it is
     * null) and does not notify the adapter, so the RecyclerView keeps its old rows until it is
     * told of the change.
     */
    fun clearData() {
        organizationData?.apply {
            departments.clear()
            members.clear()
            disableDepartIds.clear()
            disableUserIds.clear()
        }
    }

    /**
     * onMemberClick has an empty default body, so implementers only have to handle department
     * clicks.
     */
    interface OnItemClickListener {
        fun onDepartmentClick(department: Department)
        fun onMemberClick(member: Member) {}
    }

    /**
     * A fun interface, so a Kotlin lambda can be passed; it receives the new checked state after
     * each selection change made from a row.
     */
    fun interface OnSelectedChangeListener {
        fun onSelectedChanged(selected: Boolean)
    }

    /**
     * Binds a department row; its type parameter is only passed to ItemViewHolder, and all row
     * data comes from organizationData.
     */
    inner class DepartmentViewHolder<DepartmentDetailResponse : Any>(view: View) : ItemViewHolder<DepartmentDetailResponse>(view) {
        private val checkBox = view.findViewById<AppCompatCheckBox>(R.id.checkbox)
        private val nameView = view.findViewById<AppCompatTextView>(R.id.name)
        private val numberView = view.findViewById<AppCompatTextView>(R.id.number)
        private val iconView = view.findViewById<AppCompatImageView>(R.id.icon)
        private val departView = view.findViewById<View>(R.id.depart)
        private val arrowView = view.findViewById<AppCompatImageView>(R.id.arrow)


        override fun bind(data: DepartmentDetailResponse?, position: Int) {
            super.bind(data, position)
            val departCount = CollectionUtils.sizeOf(organizationData?.departments)
            // Positions past the last department are not department rows; returning here also
            // leaves the check box visibility and the animation untouched.
            if (position >= offset + departCount) {
                return
            }
            if (!isNavigable) {
                arrowView.visibility = View.GONE
            }
            // Example: offset 1 and position 3 read departments[2].
            val department = organizationData?.departments?.get(position - offset)

            department?.let {
                imageService.loadIntoWithPlaceholder(iconView, department.avatar, R.drawable.depart_icon)
                nameView.text = department.name
                numberView.text = String.format(departNumberFormat, department.num)
                // When navigable, the tap is only reported to onItemClickListener; otherwise it
                // toggles the check box, but only if the box is both activated and enabled.
                departView.setOnClickListener(ThrottledClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (isNavigable) {
                            onItemClickListener?.onDepartmentClick(department)
                        } else {
                            //不可点击
                            if (checkBox.isActivated && checkBox.isEnabled) {
                                val checked = !checkBox.isChecked
                                checkBox.isChecked = checked
                                // When selection is enabled, the check box's own change listener
                                // set below already applies the selection, so calling it here as
                                // well would run it twice; this manual call covers the case where
                                // no such listener is attached.
                                if (!isSelectionEnabled()) {
                                    applySelection(true, checked, department, Member("", "", "", "", 0, false))
                                    onSelectedChangeListener?.onSelectedChanged(checked)
                                }
                            } else if (!checkBox.isActivated) {
                                ToastUtils.showToastResId(R.string.is_inactivated_tip)
                            }

                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }
                }))

                // Reset listener to avoid unexpected selection
                checkBox.setOnCheckedChangeListener(null)
                // Reset listener to avoid unexpected click
                checkBox.setOnClickListener(null)

                // Listeners were removed first so that setting the state on a recycled view does
                // not fire the previous row's listener and change DepartmentSelection.
                checkBox.isChecked = DepartmentSelection.selectedDepartIds.contains(department.id)
                // Only in mode 2 do the disable ids change enablement; in other modes the check
                // box keeps whatever enabled state it already had.
                if (isSpecialMode) {
                    checkBox.isEnabled = !(organizationData?.disableDepartIds?.contains(department.id) ?: false)
                }
                checkBox.isActivated = isDepartmentActivated(department)

                // An activated box in a selection mode applies every change; an inactivated one
                // gets no change listener and only shows a tip when clicked.
                if (isSelectionEnabled() && checkBox.isActivated) {
                    checkBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                            applySelection(true, isChecked, department, Member("", "", "", "", 0, false))
                            onSelectedChangeListener?.onSelectedChanged(isChecked)
                            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
                        }
                    })
                } else if (!checkBox.isActivated) {
                    checkBox.setOnClickListener(ThrottledClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            ToastUtils.showToastResId(R.string.is_inactivated_tip)
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        }
                    }))
                }
            }

            checkBox.visibility = if (isSelectionEnabled()) View.VISIBLE else View.GONE

            // Example: offset 0 and four departments animate position 3 only; the flag is cleared
            // even when there is no host activity, so the animation is tried once.
            if (pendingEnterAnimation && position == offset + departCount - 1) {
                val hostActivity = hostActivity
                if (hostActivity != null) {
                    itemView.animation = AnimationUtils.loadAnimation(hostActivity, R.anim.push_right_in)
                }
                pendingEnterAnimation = false
            } else {
                // Clearing the animation stops a recycled view from carrying an earlier row's
                // animation.
                itemView.animation = null
            }
        }


    }

    /**
     * Open so a subclass can change isMemberChecked.
     */
    open inner class MemberViewHolder<D : Any>(view: View) : ItemViewHolder<D>(view) {
        private val checkBox: AppCompatCheckBox = view.findViewById(R.id.checkbox)
        private val iconText = view.findViewById<AppCompatTextView>(R.id.icon)
        private val nameView = view.findViewById<AppCompatTextView>(R.id.name)
        private val roleView = view.findViewById<AppCompatTextView>(R.id.role)
        private val memberRow =  view.findViewById<View>(R.id.member)
        private val iconImageView: AppCompatImageView = view.findViewById(R.id.icon_img)
        private val quitLabel: AppCompatTextView = view.findViewById(R.id.atvQuitLabel)

        override fun bind(data: D?, position: Int) {
            super.bind(data, position)
            // Member rows occupy positions from offset plus the department count up to, but not
            // including, that sum plus the member count.
            if (position >= offset + CollectionUtils.sizeOf(organizationData?.departments) &&
                    position < offset + CollectionUtils.sizeOf(organizationData?.departments) + CollectionUtils.sizeOf(organizationData?.members)) {
                // Example: offset 0, 3 departments and position 4 read members[1].
                val member = organizationData?.members?.get(position - CollectionUtils.sizeOf(organizationData?.departments) - offset)
                member?.let {

                    quitLabel.visibility = if (member.quit) View.VISIBLE else View.GONE

                    imageService.loadIntoPlaceholder(iconImageView, member.avatar, avatarSize)
                    iconText.text = member.name
                    nameView.text = member.name
                    roleView.text = GroupRoleUtils.getRoleName(member.role)

                    checkBox.setOnCheckedChangeListener(null)
                    checkBox.setOnClickListener(null)
                    // Listeners were removed just before, so restoring the checked state on a
                    // recycled view cannot trigger applySelection.
                    checkBox.isChecked = isMemberChecked(member)
                    if (isSpecialMode) {
                        checkBox.isEnabled = !(organizationData?.disableUserIds?.contains(member.id) ?: false)
                    }
                    // Unlike department rows, members ignore isDepartmentActivated and use the
                    // path state directly.
                    checkBox.isActivated = DepartmentSelection.isPathUnselected()

                    // Row taps toggle the check box, which then fires the change listener above,
                    // so the selection is applied only once, through that listener.
                    if (isSelectionEnabled() && DepartmentSelection.isPathUnselected()) {
                        checkBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                                applySelection(false, isChecked, Department("", "", "", 0), member)
                                onSelectedChangeListener?.onSelectedChanged(isChecked)
                                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
                            }
                        })
                        memberRow.setOnClickListener(ThrottledClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                if(checkBox.isActivated && checkBox.isEnabled){
                                    val isChecked = checkBox.isChecked
                                    checkBox.isChecked = !isChecked
                                } else if(!checkBox.isActivated){
                                    ToastUtils.showToastResId(R.string.is_inactivated_tip)
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                            }
                        } ))
                    } else if(mode == 1 || mode == 4 || mode == 5){
                        // modes 1, 4 and 5 open the member's detail page
                        memberRow.setOnClickListener(ThrottledClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {

                                // Mode 1 opens WorkSectionInfoActivity with name, user id, role
                                // and current group id and reports a click event; modes 4 and 5
                                // open WorkInfoActivity with user and group ids and an empty start
                                // time.
                                if (mode == 1) {
                                    ServiceLocator.getInstance(RouterService::class.java).newRoute(WorkSectionInfoActivity::class.java)
                                            .putString("name", member.name)
                                            .putString("user_id", member.userID)
                                            .putInt("user_group_role", member.role)
                                            .putString("group_id", WorkGroupManager.getInstance().groupId)
                                            .build().onCancel()
                                    //埋点
                                    EventReporter.reportDepartmentPageClick("memberName", DepartmentSelection.getDepartCount(false) - 1, WorkGroupManager.getInstance().groupId)
                                } else {
                                    ServiceLocator.getInstance(RouterService::class.java).newRoute(WorkInfoActivity::class.java)
                                            .putString("_user_id", member.userID)
                                            .putString("_group_id", WorkGroupManager.getInstance().groupId)
                                            .putString("_page_start_time", "")
                                            .build().onCancel()
                                }
                                // The listener is told after the route is started, in each of the
                                // three modes.
                                onItemClickListener?.onMemberClick(member)
                                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                            }
                        }))
                    } else{
                        // Other cases attach no row click; only an inactivated box gets a click
                        // that shows the tip.
                        if (!checkBox.isActivated) {
                            checkBox.setOnClickListener(ThrottledClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    ToastUtils.showToastResId(R.string.is_inactivated_tip)
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                                }

                            }))
                        }
                    }
                }
            }

            // Visibility is set for every position, including ones outside the member range.
            checkBox.visibility = if (isSelectionEnabled()) View.VISIBLE else View.GONE
        }

        /**
         * 获取成员是否选中的状态
         */
        open fun isMemberChecked(member: Member):Boolean{
            // Checked state comes from the member ids stored in DepartmentSelection, so it stays
            // correct when the view is recycled.
            return DepartmentSelection.selectedMemberIds.contains(member.id)
        }
    }

}
