/*
 * Loads the work group's member list once, then filters it by nickname as the user types and shows
 * the matches in memberAdapter. allUsers is refilled in place by the network callback, and
 * SearchFilter holds that same list, so searches made after the load see the data. Ticks stay
 * inside memberAdapter until one of the two buttons calls commitSelection. commitSelection copies
 * selections and deselections into DepartmentSelection before the fragment is removed or the
 * activity finishes. A request still pending is disposed in onDestroyView.
 */
package com.calvelin.xcamera.ui.workspace.checkin.v4

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Filter
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.data.model.bean.checkv4.DepartmentUser
import com.calvelin.xcamera.data.model.bean.department.Member
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.TitleBar
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.department.DepartmentSelection
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.Locale

/**
 * Search screen over the work group's members. Matches are shown in memberAdapter, and ticks
 * are written into DepartmentSelection when the user confirms or cancels.
 */
class SearchMemberFragment : KeyboardAwareFragment() {

    private var titleBar: TitleBar? = null
    private var recyclerView: RecyclerView? = null
    private var memberAdapter: MemberAdapter? = null
    private var searchInput: AppCompatEditText? = null
    private var cancelText: AppCompatTextView? = null
    private var emptyView: View? = null

    private var loadingDialog: LoadingDialogFragment? = null
    private var searchFilter: SearchFilter? = null
    /**
     * Full member list from the server. It is cleared and refilled in place, and this code never
     * reassigns it, because SearchFilter keeps a reference to this instance.
     */
    private var allUsers: MutableList<DepartmentUser> = mutableListOf()
    /**
     * Passed to MemberAdapter as its starting list; filter results later replace the adapter's
     * data through setUsers.
     */
    private var userList: MutableList<DepartmentUser> = mutableListOf()
    private val networkService: NetWorkServiceImplKt = NetWorkServiceImplKt()
    private var loadDisposable: Disposable? = null
    /**
     * Set by the host. It is called with null after the title bar action has committed the
     * selection and removed this fragment.
     */
    var confirmCallback: Consumer<Any?>? = null
    /**
     * Set by the host. It is called with null after the cancel button has committed the selection,
     * just before the activity finishes.
     */
    var cancelCallback: Consumer<Any?>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        memberAdapter = MemberAdapter(userList)
        loadingDialog = LoadingDialogFragment()
        return inflater.inflate(R.layout.fragment_search_member_v4, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindViews(view)
        loadUsers()
        // Created after loadUsers starts but before its result arrives. It still sees that result
        // because it shares the allUsers instance that the callback refills.
        searchFilter = SearchFilter(allUsers)
        searchInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // android.widget.Filter runs performFiltering off the main thread and
                // publishResults on it, so each edit queues a search over the loaded users.
                searchFilter?.filter(s)
            }
        })
    }

    fun loadUsers() {
        loadingDialog?.show(activity)

        // 获取工作组成员列表
        WorkGroupManager.getInstance().run {
            // Inside run, userId and groupId are read from the WorkGroupManager instance. The
            // loading dialog is dismissed on both success and error.
            loadDisposable = networkService.requestWorkGroupV3UserList(userId, groupId, true).subscribe({ response ->
                loadingDialog?.dismiss()
                val errorMsg = NetworkStatusUtil.errorResponse(activity, response)
                // A null errorMsg is the only path that refills allUsers; on any other outcome the
                // previous list stays as it was.
                if (errorMsg == null) {
                    // 加入到默认成员列表
                    allUsers.clear()
                    response.data?.user_list?.let { allUsers.addAll(it) }
                    val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    searchInput?.let { input ->
                        input.postDelayed(object : Runnable {
                            override fun run() {
                                input.requestFocus()
                                imm?.showSoftInput(input, 0)
                            }
                        }, 100)
                    }
                }
            }, {
                loadingDialog?.dismiss()
            })
        }
    }

    override fun onDestroyView() {
        loadDisposable?.let {
            // Only a request still in flight is cancelled, and only in that case is the loading
            // dialog dismissed.
            if (!it.isDisposed) {
                it.dispose()
                loadingDialog?.dismissAllowingStateLoss()
            }
        }
        super.onDestroyView()
    }

    private fun bindViews(view: View) {
        // RecyclerView for show user section member list
        recyclerView = view.findViewById(R.id.rv_section_list)
        searchInput = view.findViewById(R.id.search_input)
        emptyView = view.findViewById(R.id.empty_view)
        cancelText = view.findViewById(R.id.cancel_button)
        recyclerView?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerView?.adapter = memberAdapter

        // titleBar
        titleBar = view.findViewById(R.id.title_bar)
        titleBar?.run {
            setTitleAlignLeft(false)
            setTitle(UiUtils.getString(R.string.add_attendance_member))
            // Despite its cancel label, the right-hand action commits the ticks, removes this
            // fragment and then calls confirmCallback.
            setRightText(UiUtils.getString(R.string.cancel))
            getBackView().visibility = View.GONE
            setRightTextClickListener(ThrottledClickListener(View.OnClickListener {
                commitSelection()
                consumeBackPress()
                confirmCallback?.accept(null)
            }))
        }

        // Cancel also commits the ticks before calling cancelCallback and finishing the activity,
        // so both buttons keep the user's changes.
        cancelText?.setOnClickListener(ThrottledClickListener(View.OnClickListener {
            commitSelection()
            cancelCallback?.accept(null)
            with(activity) {
                this?.finish()
            }
        }))
    }

    /**
     * Applies the adapter's changes in three steps: selected members, then selected user IDs into
     * lockedUserIds, then deselected IDs. Deselection runs last, so an ID present in both
     * selectedUserIds and deselectedUserIds ends up removed from lockedUserIds. Null or empty
     * lists are skipped.
     */
    private fun commitSelection() {
        // 选中了的成员添加
        memberAdapter?.let {
            val selectedMembers = it.selectedMembers
            if (selectedMembers != null && selectedMembers.isNotEmpty()) {
                selectedMembers.forEach {
                    DepartmentSelection.selectMember(it, true)
                }
            }

            // 选中的用户 ID 添加
            val selectedUserIds = it.selectedUserIds
            if (selectedUserIds != null && selectedUserIds.isNotEmpty()) {
                DepartmentSelection.lockedUserIds.addAll(selectedUserIds)
            }

            // 未选中成员移除
            val deselectedUserIds = it.deselectedUserIds
            if (deselectedUserIds != null && deselectedUserIds.isNotEmpty()) {
                deselectedUserIds.forEach {
                    // A deselection only carries the ID, so a Member is built with that ID in its
                    // first and fourth fields and the other fields left blank.
                    DepartmentSelection.selectMember(Member(it, "", "", it, 0, false), false)
                    if (DepartmentSelection.lockedUserIds.contains(it)) {
                        DepartmentSelection.lockedUserIds.remove(it)
                    }
                }
            }
        }
        searchInput?.let { UiUtils.hideKeyboard(it) }
    }

    override fun consumeBackPress(): Boolean {
        // Removes this fragment with animation and stops receiving back presses.
        UiUtils.removeFragmentWithAnim(parentFragmentManager, this, false)
        unregisterBackPress()
        return true
    }

    inner class SearchFilter(private val originalUsers: MutableList<DepartmentUser>) : Filter() {
        override fun performFiltering(constraint: CharSequence): FilterResults {
            val result = FilterResults()

            val filteredItems: MutableList<DepartmentUser> = mutableListOf()
            // An empty query yields an empty list rather than every user, so the list is blank
            // until something is typed.
            if (TextUtils.isEmpty(constraint.toString())) {
                result.values = filteredItems
                result.count = filteredItems.size
            } else {
                for (item in originalUsers) {
                    // Case-insensitive substring match on nickname: typing "an" matches "Ann"
                    // because "ANN" contains "AN".
                    if (item.nickname.uppercase(Locale.getDefault()).contains(constraint.toString().uppercase(Locale.getDefault()), false)) {
                        filteredItems.add(item)
                    }
                }
                result.values = filteredItems
                result.count = filteredItems.size
            }

            return result
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            val filteredItems = results.values as List<DepartmentUser>
            // The empty view appears only when a non-empty query found nothing. A cleared query
            // hides it, and the list is emptied as well.
            if (filteredItems.isEmpty() && !TextUtils.isEmpty(constraint)) {
                emptyView?.visibility = View.VISIBLE
            } else {
                emptyView?.visibility = View.GONE
            }
            memberAdapter?.setUsers(filteredItems)
            memberAdapter?.notifyDataSetChanged()
        }
    }
}
