package com.calvelin.xcamera.ui.workspace.interaction

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.manage.GroupMemberBean
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.manage.ManageRequester
import com.calvelin.xcamera.ui.workspace.manage.MemberManageAdapter

/**
 * Bottom sheet listing the group's members, to pick the one a comment mentions. With excludeSelf
 * the current user is left out. Picking a member closes the sheet; closing it in any way runs the
 * focus callback, so the comment editor can take the keyboard back.
 */
class ChooseRemindPersonFragment : BottomSheetDialogFragment() {

    private var groupId: String = ""
    private var excludeSelf = false
    private var itemClickCallback: (GroupMemberBean) -> Any? = { }
    private var onFocusEditor: () -> Unit = {}
    private val members = ArrayList<GroupMemberBean>()

    fun setGroupId(groupId: String?) {
        this.groupId = groupId ?: ""
    }

    fun setExcludeSelf(excludeSelf: Boolean) {
        this.excludeSelf = excludeSelf
    }

    fun setItemClickCallback(callback: (GroupMemberBean) -> Any?) {
        itemClickCallback = callback
    }

    fun setOnFocusEditor(callback: () -> Unit) {
        onFocusEditor = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_choose_remind_person, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = MemberManageAdapter(context, members)
        adapter.setReadOnly(true)
        adapter.setOnItemClickListener { member ->
            dismiss()
            itemClickCallback(member)
        }
        val list = view.findViewById<RecyclerView>(R.id.rvRemindPerson)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        val activity = activity ?: return
        val selfId = WorkGroupManager.getInstance().userId
        ManageRequester(selfId, groupId).loadMemberList(activity, { memberList ->
            val all = memberList?.user_list ?: emptyList()
            adapter.setMembers(all.filter { !excludeSelf || !TextUtils.equals(it.user_id, selfId) })
        }, false, false, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onFocusEditor()
    }
}
