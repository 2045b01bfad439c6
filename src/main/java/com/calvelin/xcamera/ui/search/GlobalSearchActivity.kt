/*
 * Runs a search screen over one of three shared in-memory lists (workgroups, group members or
 * manager candidates), picked by the "source" string in the launch bundle. onCreate builds the
 * matching adapter around a per-instance result list. Each text change refills that result list
 * from the matching companion list by case-insensitive name match, and blank input empties it. In
 * member mode a row delete opens a confirmation dialog and calls ManageRequester. In manager mode
 * check states are copied back into allManagers, so the selection count and the add request cover
 * every candidate, not only the rows now shown.
 */
package com.calvelin.xcamera.ui.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.Status
import com.calvelin.xcamera.data.model.bean.manage.GroupMemberBean
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroup
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.manage.ManageRequester
import com.calvelin.xcamera.ui.workspace.manage.GroupMemberAddAdapter
import com.calvelin.xcamera.ui.workspace.manage.MemberManageAdapter
import com.calvelin.xcamera.ui.workspace.workgrouplist.WorkGroupListAdapter
import com.calvelin.xcamera.util.CameraUtils
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.ToastUtils
import xhey.com.common.utils.CommonUtils.KeyboardUtil
class GlobalSearchActivity : BaseActivity() {

    companion object {
        /**
         * Request codes handed to startActivityForResult; launch uses MEMBER_REQUEST_CODE unless
         * the caller passes another.
         */
        const val MEMBER_REQUEST_CODE = 1010
        const val MANAGER_REQUEST_CODE = 1011
        /**
         * These lists live in the companion object, so their contents outlive any one activity
         * instance. The search only reads them, except the group filter in onCreate and the -13
         * branch of addCheckedManagers, which both shrink them in place.
         */
        private val allGroups = arrayListOf<WorkGroup>()
        private val allMembers = arrayListOf<GroupMemberBean>()
        private val allManagers = arrayListOf<GroupMemberBean>()

        /**
         * The bundle is nested under the "bundle" extra, and onCreate reads its "source" key from
         * there to choose the mode.
         */
        fun launch(activity: FragmentActivity, bundle: Bundle, request: Int = MEMBER_REQUEST_CODE) {
            val intent = Intent(activity, GlobalSearchActivity::class.java)
            intent.putExtra("bundle", bundle)
            activity.startActivityForResult(intent, request)
        }

        /**
         * These return the shared list instances themselves, not copies, so changes made through
         * them are what the next search sees.
         */
        fun getAllGroups() = allGroups
        fun getAllManagers() = allManagers
        fun getAllMembers() = allMembers
    }

    /**
     * Only the list for the current source is initialised in onCreate; touching another throws
     * UninitializedPropertyAccessException, which is why every use is inside a when on source.
     */
    lateinit var memberList: ArrayList<GroupMemberBean>
    lateinit var managerList: ArrayList<GroupMemberBean>
    lateinit var groupList: ArrayList<WorkGroup>
    /**
     * When the bundle has no "source", no when branch matches: no adapter is set and filterList
     * changes nothing.
     */
    var source: String = "unknown"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarColor(resources.getColor(R.color.color_efeff4))
        CameraUtils.setLightStatusBar(window.decorView, true)
        setContentView(R.layout.activity_global_search)
        source = intent?.getBundleExtra("bundle")?.getString("source") ?: "unknown"
        when (source) {
            "managerList" -> {
                // The bottom bar with the count and add button is shown only in manager mode.
                findViewById<ConstraintLayout>(R.id.clBottomBar).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.atvAddComplete).run {
                    // The add button starts dimmed and disabled; syncManagerChecks enables it once
                    // at least one candidate is checked.
                    alpha = 0.3F
                    isEnabled = false
                    setOnClickListener {
                        addCheckedManagers()
                    }
                }
                findViewById<AppCompatEditText>(R.id.aetInputAndSearch).hint = "搜索成员"
                managerList = arrayListOf()
                // The label lets the inner RecyclerView.run block refer to the adapter as
                // this@searchAdapter, since this there means the RecyclerView.
                GroupMemberAddAdapter(this, managerList).run searchAdapter@{
                    setItemChangedListener(object : GroupMemberAddAdapter.ItemChangedListener {
                        override fun onItemChanged() {
                            // Runs on every check toggle so that allManagers, the count label and
                            // the button state follow the visible rows.
                            syncManagerChecks()
                        }
                    })
                    findViewById<RecyclerView>(R.id.rvSearchResult).run {
                        layoutManager = LinearLayoutManager(this@GlobalSearchActivity, LinearLayoutManager.VERTICAL, false)
                        adapter = this@searchAdapter
                    }
                }
            }

            "memberList" -> {
                findViewById<AppCompatEditText>(R.id.aetInputAndSearch).hint = "搜索成员"
                memberList = arrayListOf()
                MemberManageAdapter(this, memberList).run searchAdapter@{
                    setOnMemberDelListener(object : MemberManageAdapter.OnMemberDelListener {
                        override fun onMemberDel(member: GroupMemberBean) {
                            // Deleting goes through removeMember, which confirms first and calls
                            // the server.
                            this@GlobalSearchActivity.removeMember(member)
                        }
                    })
                    findViewById<RecyclerView>(R.id.rvSearchResult).run {
                        layoutManager = LinearLayoutManager(this@GlobalSearchActivity, LinearLayoutManager.VERTICAL, false)
                        adapter = this@searchAdapter
                    }
                }
            }

            "groupList" -> {
                findViewById<AppCompatEditText>(R.id.aetInputAndSearch).hint = "搜索团队"
                groupList = arrayListOf()
                WorkGroupListAdapter(this, groupList, true).run searchAdapter@{
                    findViewById<RecyclerView>(R.id.rvSearchResult).run {
                        layoutManager = LinearLayoutManager(this@GlobalSearchActivity, LinearLayoutManager.VERTICAL, false)
                        adapter = this@searchAdapter
                    }
                }
                // Drops groups whose group_id equals this literal string from the shared list
                // itself. filter builds a new list before clear runs, so the clear does not empty
                // the filtered result.
                allGroups.filter { it.group_id != "1.7976931348623157E308" }.run {
                    allGroups.clear()
                    allGroups.addAll(this)
                }
            }
        }

        findViewById<AppCompatTextView>(R.id.atvCancel).run {
            setOnClickListener {
                // Only member mode reports RESULT_OK on cancel; the other modes finish without a
                // result, so the caller receives RESULT_CANCELED.
                if (source == "memberList") {
                    setResult(Activity.RESULT_OK)
                }
                finish()
            }
        }

        findViewById<AppCompatImageView>(R.id.aivInputClear).setOnClickListener {
            // Clearing the text fires afterTextChanged with empty input, which takes the branch
            // that empties the results.
            findViewById<AppCompatEditText>(R.id.aetInputAndSearch).setText("")
        }

        findViewById<AppCompatEditText>(R.id.aetInputAndSearch).run {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(textEditable: Editable?) {
                    textEditable?.let {
                        // isNotBlank treats whitespace-only input such as "   " as empty, so it
                        // clears the results instead of filtering.
                        if (it.isNotBlank()) {
                            this@GlobalSearchActivity.findViewById<AppCompatImageView>(R.id.aivInputClear).visibility = View.VISIBLE
                            // The raw text is passed on untrimmed, so " ann" matches only names
                            // that contain the leading space.
                            filterList(it.toString())
                        } else {
                            when (source) {
                                "managerList" -> {
                                    managerList.clear()
                                }

                                "memberList" -> {
                                    memberList.clear()
                                }

                                "groupList" -> {
                                    groupList.clear()
                                }
                            }
                            // The result list was cleared in place, so the adapter must be told to
                            // redraw the now-empty list.
                            this@GlobalSearchActivity.findViewById<RecyclerView>(R.id.rvSearchResult).adapter?.notifyDataSetChanged()
                        }
                    }
                }
            })
        }

        // post defers this until the view is attached, so the focus request and keyboard opening
        // happen after layout.
        findViewById<AppCompatEditText>(R.id.aetInputAndSearch).post {
            findViewById<AppCompatEditText>(R.id.aetInputAndSearch).requestFocus()
            KeyboardUtil.showKeyboard(this, findViewById<AppCompatEditText>(R.id.aetInputAndSearch))
        }
    }

    /**
     * In member mode the back key acts like the cancel button and returns RESULT_OK; other modes
     * keep the default back behaviour.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (source == "memberList") {
                setResult(Activity.RESULT_OK)
                finish()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Each branch copies the whole source list, filters that copy into a new list, then replaces
     * the result list with it. Example: nicknames "Anna", "bob", "JOANNE" with input "ann" leave
     * "Anna" and "JOANNE", because contains is called with ignoreCase true.
     */
    private fun filterList(input: String) {
        when (source) {
            "managerList" -> {
                managerList.clear()
                managerList.addAll(allManagers)
                managerList.filter { it.nickname.contains(input, true) }.let {
                    managerList.clear()
                    managerList.addAll(it)
                }
            }

            "memberList" -> {
                memberList.clear()
                memberList.addAll(allMembers)
                memberList.filter { it.nickname.contains(input, true) }.let {
                    memberList.clear()
                    memberList.addAll(it)
                }
            }

            "groupList" -> {
                groupList.clear()
                groupList.addAll(allGroups)
                groupList.filter { it.group_name.contains(input, true) }.let {
                    groupList.clear()
                    groupList.addAll(it)
                }
            }
        }
        findViewById<RecyclerView>(R.id.rvSearchResult).adapter?.notifyDataSetChanged()
    }

    /**
     * Builds the confirmation text, reports the click event and creates a requester from the
     * current user and group ids before the dialog is shown.
     */
    private fun removeMember(member: GroupMemberBean) {
        val message = getString(R.string.confirm_remove_member)
        // The string resource is a format pattern, and the member's nickname is substituted into
        // it.
        val mess = String.format(message, member.getNickname())

        EventReporter.reportManagerMemberClick("deleteMember")
        val requester = ManageRequester(WorkGroupManager.getInstance().userId, WorkGroupManager.getInstance().groupId)

        CommonDialogs.showConfirmDialog(this, object : ViewConvertListener() {
            override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {
                holder.getView<TextView>(xhey.com.share.R.id.message).text = mess
                val closeButton: View = holder.getView(R.id.btn_close)
                closeButton.visibility = View.VISIBLE
                holder.getView<View>(R.id.btn_close).setOnClickListener {
                    dialog.dismiss()
                }
                // Confirm starts the request and then dismisses the dialog right away, without
                // waiting; the callback runs after the dialog is gone.
                holder.getView<View>(xhey.com.share.R.id.confirm).setOnClickListener {
                    requester.removeMember(this@GlobalSearchActivity, member.getUser_id(), object : ManageRequester.StatusCallback {
                        override fun onManagerAddDataBack(addStatus: Status?) {
                            // A null status is reported as a network data error.
                            if (addStatus == null) {
                                ToastUtils.showToastResId(R.string.net_work_data_error)
                                dialog.dismiss()
                                return
                            }
                            if (addStatus.status === 0) {
                                ToastUtils.showToastResId(R.string.del_manager_complete)
                                // This cast holds because removeMember is reached only from the
                                // member-mode adapter's delete listener.
                                val adapter = findViewById<RecyclerView>(R.id.rvSearchResult).adapter!! as MemberManageAdapter
                                adapter.removeMember(member)
                                EventReporter.reportDeleteMemberSuc()
                                // If the removed member is the signed-in user, the user is logged
                                // out and the screen closes.
                                if (TextUtils.equals(WorkGroupManager.getInstance().userId, member.getUser_id())) {
                                    WorkGroupManager.getInstance().logout()
                                    finish()
                                }
                            } else if (addStatus.status === -3 || addStatus.status === -9) {
                                WorkGroupManager.getInstance().showQuitGroupDialog(this@GlobalSearchActivity)
                            } else if (addStatus.status === -10) {
                                //失去了管理权限
                                val intent = Intent()
                                // Status -10 puts "_has_no_right" true in the result intent so the
                                // caller can react once this screen finishes.
                                intent.putExtra("_has_no_right", true)
                                setResult(Activity.RESULT_OK, intent)
                                WorkGroupManager.getInstance().showNotInGroupDialog(this@GlobalSearchActivity, getString(R.string.had_no_mange_right))
                            } else if (addStatus.status === -11) {
                                //失去了所有者权限
                                WorkGroupManager.getInstance().showMessageDialog(this@GlobalSearchActivity, getString(R.string.had_no_right_master))
                            }
                        }
                    })
                    dialog.dismiss()
                }
            }
        })
    }

    /**
     * Ids come from allManagers, not from the visible rows, so candidates checked under an earlier
     * query are sent as well.
     */
    private fun addCheckedManagers() {
        val addList: ArrayList<String> = arrayListOf()
        val requester = ManageRequester(
            WorkGroupManager.getInstance().getUserId(), WorkGroupManager.getInstance().getGroupId()
        )
        allManagers.forEach {
            // Every checked candidate is collected; if none is checked the list is empty, but the
            // add button is disabled in that state.
            if (it.isChecked) {
                addList.add(it.user_id)
            }
        }
        requester.addManagers(this, addList, object : ManageRequester.StatusCallback {
            override fun onManagerAddDataBack(addStatus: Status?) {
                if (addStatus == null) {
                    ToastUtils.showToastResId(R.string.net_work_data_error)
                    return
                }
                // On success the caller gets RESULT_OK with an empty intent and the screen closes.
                if (addStatus.status === 0) {
                    EventReporter.reportAddManagerSuc()
                    setResult(Activity.RESULT_OK, Intent())
                    finish()
                } else if (addStatus.status === -3 || addStatus.status === -9) {
                    WorkGroupManager.getInstance().showQuitGroupDialog(this@GlobalSearchActivity)
                } else if (addStatus.status === -10) {
                    // Unlike the -10 branch in removeMember, this branch sets no result and only
                    // shows a message.
                    WorkGroupManager.getInstance().showMessageDialog(this@GlobalSearchActivity, getString(R.string.had_no_mange_right))
                } else if (addStatus.status === -13) {
                    // Status -13 removes every requested id, not only the ones that left, from
                    // both the adapter and allManagers. It then recounts so that the count label
                    // and the button reflect the smaller selection.
                    val adapter = findViewById<RecyclerView>(R.id.rvSearchResult).adapter!! as GroupMemberAddAdapter
                    adapter.removeMembers(addList)
                    allManagers.removeAll { addList.contains(it.user_id) }
                    syncManagerChecks()
                    WorkGroupManager.getInstance().showMessageDialog(this@GlobalSearchActivity, getString(R.string.member_is_leave))
                }
            }
        })
    }

    /**
     * First pass: copy each visible row's check state onto the candidate with the same user_id in
     * allManagers. Second pass: count the checked candidates in allManagers. Example: allManagers
     * holds A, B and C with A checked earlier; the search shows B and C and the user checks C, so
     * A and C are checked, the label shows 2 and the button is enabled.
     */
    private fun syncManagerChecks() {
        val adapter = findViewById<RecyclerView>(R.id.rvSearchResult).adapter!! as GroupMemberAddAdapter
        adapter.members.forEach { original ->
            allManagers.forEach { all ->
                if (all.user_id == original.user_id) {
                    all.isChecked = original.isChecked
                }
            }
        }
        var checkedCount = 0
        allManagers.forEach { if (it.isChecked) checkedCount++ }
        // With a zero count the number is left off the label and the button is dimmed and disabled
        // again.
        if (checkedCount > 0) {
            findViewById<AppCompatTextView>(R.id.atvManagerCount).text = "已选择：$checkedCount"
            findViewById<AppCompatTextView>(R.id.atvAddComplete).run {
                alpha = 1.0F
                isEnabled = true
            }
        } else {
            findViewById<AppCompatTextView>(R.id.atvManagerCount).text = "已选择："
            findViewById<AppCompatTextView>(R.id.atvAddComplete).run {
                alpha = 0.3F
                isEnabled = false
            }
        }
    }
}
