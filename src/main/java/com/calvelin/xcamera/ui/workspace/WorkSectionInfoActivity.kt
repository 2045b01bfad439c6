/*
 * Shows one work group member's details and lets the viewer rename the member, remove them, or
 * open department settings. Member id, group id, name and role live in the launching intent's
 * extras, and the matching properties re-read them on every access. onCreate inflates the binding,
 * wires the click handlers and subscriptions to WorkGroupMemberManager, then fills the header.
 * Department groups from the manager's LiveData feed an observable string list that drives the
 * recycler adapter. Role updates from loadUserPhotos rebind the header, and the manager listeners
 * added here are removed in onDestroy.
 */
package com.calvelin.xcamera.ui.workspace

import android.os.Bundle
import android.text.TextUtils
import androidx.core.util.Consumer
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableArrayList
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Observer
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.RouterService
import com.calvelin.android.framework.ui.widget.AdapterNotifyCallback
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.binding.TextStatusBaseBinding
import com.calvelin.xcamera.binding.WorkGroupSettingBinding
import com.calvelin.xcamera.data.model.bean.department.Department
import com.calvelin.xcamera.data.model.bean.workgroup.UserPhotos
import com.calvelin.xcamera.ui.workspace.department.BaseAddDialog
import com.calvelin.xcamera.ui.workspace.ext.DepartmentNames
import com.calvelin.xcamera.ui.workspace.ext.MoveOutDialog
import com.calvelin.xcamera.ui.workspace.ext.WorkGroupMemberManager
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.ToastUtils
import xhey.com.common.holder.BindingViewHolder
import xhey.com.common.multitype.MultiTypeAdapter
import xhey.com.common.multitype.binder.BaseBinder

class WorkSectionInfoActivity : BaseActivity() {
    var modifyNameDialog: BaseAddDialog? = null
    var moveOutDialog: MoveOutDialog? = null
    lateinit var binding: WorkGroupSettingBinding
    var departmentList: ObservableArrayList<String> = ObservableArrayList()
    /**
     * The getter overwrites the backing field from the "name" extra on each read, and the setter
     * writes the extra back, so the intent stays the source of truth.
     */
    var name: String = ""
        get() {
            field = intent?.getStringExtra("name") ?: ""
            return field
        }
        set(value) {
            field = value
            intent?.putExtra("name", value)
        }
    /**
     * No custom setter, so any read returns the "user_id" extra, whatever was assigned before.
     */
    var targetUserID: String = ""
        get() {
            field = intent?.getStringExtra("user_id") ?: ""
            return field
        }
    var groupID: String = ""
        get() {
            field = intent?.getStringExtra("group_id") ?: ""
            return field
        }
    /**
     * Registered as the manager's delete listener, so a completed member deletion closes this
     * screen.
     */
    val mMemberRemover: Consumer<String> = Consumer { finish() }
    /**
     * Reads and writes the "user_group_role" extra, defaulting to 0 when the extra or the intent
     * is absent.
     */
    var targetUserGroupRole: Int = 0
        get() {
            field = intent?.getIntExtra("user_group_role", 0) ?: 0
            return field
        }
        set(value) {
            field = value
            intent?.putExtra("user_group_role", value)
        }
    /**
     * Registered as a user-change listener, so a department change reloads the member's role and
     * rebinds the header.
     */
    var mDepartmentChange: Consumer<String> = Consumer { observeUserRole() }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding = DataBindingUtil.setContentView<WorkGroupSettingBinding>(this, R.layout.activity_work_section_info)
        bindListeners()
        // Must run after setContentView, because it reads the recycler and footer views from the
        // binding.
        setupDepartmentList()
        bindUserInfo()
    }

    private fun setupDepartmentList() {
        val titleRecyclerView = binding.recyclerList
        val multiTypeAdapter = MultiTypeAdapter(departmentList)
        // Forwards each change to the observable list to the adapter, so clear and add in
        // updateDepartments redraw the rows without manual notify calls.
        departmentList.addOnListChangedCallback(AdapterNotifyCallback(multiTypeAdapter))
        multiTypeAdapter.register(String::class.java, SubItemBinder())
        titleRecyclerView.adapter = multiTypeAdapter
        // Runs on every layout pass, so the list's max height follows the measured height of
        // the view_max_height_list view (the binding's dividerFooter).
        binding.dividerFooter.viewTreeObserver.addOnGlobalLayoutListener {
            binding.recyclerList.setMaxHeight(binding.dividerFooter.measuredHeight)
        }
    }

    private fun bindUserInfo() {
        binding.setName("编辑成员信息")
        binding.setDescription(name)
        // Settings are hidden when the member's role is 1 or the member is the current user. For
        // example, role 2 with another user's id shows them.
        binding.setShowSettings(this.targetUserGroupRole != 1 && targetUserID != WorkGroupManager.getInstance().userId)
        binding.executePendingBindings()
    }

    private fun bindListeners() {
        binding.setOnNameListener {
            EventReporter.reportMemberInfoClick(
                "nickname",
                groupID
            )
            showModifyNameDialog()
        }
        binding.titleBar.setOnBackListener { finish() }
        binding.setOnRemoveListener { 
            EventReporter.reportMemberInfoClick(
                "deleteMember",
                groupID
            )
            showMoveOutDialog()
        }
        binding.setOnSettingSectionListener {
            EventReporter.reportMemberInfoClick(
                "setDepartment",
                groupID
            )
            ServiceLocator
                .getInstance(RouterService::class.java)
                .newRoute(WorkInfoSectionListActivity::class.java)
                .putString("user_id", targetUserID)
                .putString("name", name)
                .putString("group_id", groupID)
                .build()
                .onCancel()
        }
        binding.executePendingBindings()
        // Only when the manager has no departments cached for this member does it register for
        // changes and load the role. The cache is then cleared on destroy, so a later screen for
        // the same member loads fresh.
        if (!WorkGroupMemberManager.instance.hasDepartments(targetUserID)) {
            WorkGroupMemberManager.instance.addUserChangeListener(mDepartmentChange)
            observeUserRole()
            
            lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    WorkGroupMemberManager.instance.clearDepartments(targetUserID)
                }
            })
        }
        // Observed with this activity as owner, so updates stop once the activity is destroyed.
        WorkGroupMemberManager.instance.getDepartmentLiveData(targetUserID).observe(this, Observer { departmentInfo ->
            updateDepartments(departmentInfo)
        })
        WorkGroupMemberManager.instance.addDeleteListener(mMemberRemover)
    }

    private fun observeUserRole() {
        // Each call adds a new observer on the returned LiveData, and only non-null results update
        // the role and rebind.
        WorkGroupMemberManager.instance.loadUserPhotos(this, groupID, targetUserID).observe(this, object : Observer<UserPhotos?> {
            override fun onChanged(userPhotos: UserPhotos?) {
                if (userPhotos != null) {
                    this@WorkSectionInfoActivity.targetUserGroupRole = userPhotos.groupRole
                    this@WorkSectionInfoActivity.bindUserInfo()
                }
            }
        })
    }

    /**
     * Each inner list is one department group. The name row shows only when the first group is
     * non-empty, and the remove row shows when any group exists.
     */
    private fun updateDepartments(list: List<List<Department>>?) {
        departmentList.clear()
        binding.setShowName(!list.isNullOrEmpty() && !list[0].isNullOrEmpty())
        binding.setShowRemove(!list.isNullOrEmpty())
        binding.executePendingBindings()
        // Empty or null groups add no row. For example, [[A,B],[],[C]] yields two rows, one joined
        // from A and B and one from C.
        if (!list.isNullOrEmpty()) {
            for (i in 0 until list.size) {
                val departments = list[i]
                if (!departments.isNullOrEmpty()) {
                    // Each group is reduced to one display string, with "0" passed as the join
                    // option.
                    val departmentName = DepartmentNames.joinNamesOrSingle(departments, "0")
                    departmentList.add(departmentName)
                }
                
                if (i == 0 && departments.size == 1) {
                    departments[0].id == "0"
                }
            }
        }
    }

    private fun showMoveOutDialog() {
        // Dismisses any earlier dialog before replacing the reference, so at most one move-out
        // dialog is shown.
        if (moveOutDialog != null) {
            moveOutDialog!!.dismiss()
        }
        moveOutDialog = MoveOutDialog(this) {
            // Confirming only asks the manager to delete. The screen closes later through
            // mMemberRemover.
            WorkGroupMemberManager.instance.deleteMember(targetUserID, this@WorkSectionInfoActivity)
        }
        moveOutDialog!!.show()
    }

    private fun showModifyNameDialog() {
        if (modifyNameDialog != null) {
            modifyNameDialog!!.dismiss()
        }
        modifyNameDialog = BaseAddDialog(this)
        modifyNameDialog!!.title = "修改名字"
        // Prefills the dialog with the name currently shown, falling back to empty text.
        modifyNameDialog!!.initialText = binding.getDescription() ?: ""
        modifyNameDialog!!.hint = ""
        modifyNameDialog!!.lengthVisible = false
        modifyNameDialog!!.buttonText = "完成"
        modifyNameDialog!!.resultConsumer = Consumer { it ->
            if (TextUtils.isEmpty(it.trim())) {
                ToastUtils.showToastResId(R.string.please_input_real_name)
            } else {
                submitName(it)
            }
        }
        modifyNameDialog!!.show()
    }

    private fun updateName(newName: String) {
        binding.setDescription(newName)
        // Goes through the setter, so the new name is also written to the "name" extra.
        name = newName
        binding.executePendingBindings()
    }

    private fun submitName(newName: String?) {
        if (newName != null) {
            WorkGroupMemberManager.instance.changeNickName(groupID, targetUserID, newName, {
                // Only a non-null response with status 0 updates the shown name; any other
                // response leaves the old name in place.
                if (it != null && it.status == 0) {
                    this.updateName(newName)
                }
            }, this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes both manager listeners, including the user-change listener even when
        // bindListeners never added it.
        WorkGroupMemberManager.instance.removeDeleteListener(mMemberRemover)
        WorkGroupMemberManager.instance.removeUserChangeListener(mDepartmentChange)
    }

    class SubItemBinder : BaseBinder<String, TextStatusBaseBinding>() {
        override fun getLayoutId(): Int {
            return R.layout.item_work_info_depart_sub_item
        }

        override fun onBindViewHolder(baseViewHolder: BindingViewHolder<TextStatusBaseBinding>, text: String) {
            super.onBindViewHolder(baseViewHolder, text)
            // The first row is bound as disabled and every later row as enabled.
            baseViewHolder.binding.setEnabled(baseViewHolder.getLayoutPosition() != 0)
            baseViewHolder.binding.setText(text)
            baseViewHolder.binding.executePendingBindings()
        }

        override fun registerTo(multiTypeAdapter: MultiTypeAdapter) {
            multiTypeAdapter.addBinder(this)
        }
    }
}
