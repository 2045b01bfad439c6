/*
 * Searches the members of a group as the user types and lists the matches. Each non-empty text
 * change sends a SearchUserRequest through DepartmentViewModel.searchUser. Results come back
 * through the getSearchData LiveData observed in onCreate and go to updateSearchResult, which
 * either refills the SearchUserAdapter or shows the empty placeholder. A pageFrom extra of 1 turns
 * off the adapter's interactive flag, which changes the screen a tapped member opens. start
 * launches the screen through RouterService with the group_id and pageFrom extras.
 */
package com.calvelin.xcamera.ui.workspace.department.search

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.CollectionUtils
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.RouterService
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.department.SearchUserRequest
import com.calvelin.xcamera.data.model.bean.department.UserSearchResultResponse
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.TitleBar
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.department.DepartmentViewModel
import com.calvelin.xcamera.util.ToastUtils
import xhey.com.network.model.BaseResponse

class SearchUserActivity : BaseActivity() {

    /**
     * Lazy, so ViewModelProviders.of first runs inside onCreate, when the observer is attached and
     * the activity is already set up.
     */
    private val viewModel by lazy { ViewModelProviders.of(this).get(DepartmentViewModel::class.java) }

    private var groupId: String = ""
    private var pageFrom: Int = 4
    private val searchAdapter = SearchUserAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_user)
        // A missing extra leaves the id empty.
        groupId = intent?.getStringExtra("group_id") ?: ""
        // interactive is false only when an intent exists and pageFrom is exactly 1; a missing
        // extra defaults to 4 and keeps rows interactive. For example, start(id, 1) gives false
        // and start(id, 4) gives true.
        searchAdapter.interactive = getIntent() == null || getIntent().getIntExtra("pageFrom", 4) != 1

        // The observer follows the activity lifecycle. A failed result shows a toast; a successful
        // result with a null value reaches updateSearchResult, which then does nothing.
        viewModel.getSearchData().observe(this) {
            if (it.isSuccess) {
                updateSearchResult(it.getOrNull())
            } else {
                ToastUtils.showToastResId(R.string.network_error_try_again)
            }
        }

        setupTitleBar()
        val rvMemberList = findViewById<RecyclerView>(R.id.rvMemberList)
        rvMemberList.adapter = searchAdapter
        findViewById<AppCompatEditText>(R.id.searchInput).addTextChangedListener(inputWatcher)
    }

    private fun setupTitleBar() {
        // The back arrow is hidden, so the right-hand cancel text is the title bar's only way to
        // leave.
        findViewById<TitleBar>(R.id.titleBar).getBackView().visibility = View.GONE
        findViewById<TitleBar>(R.id.titleBar).setTitle(UiUtils.getString(R.string.member_search))
        findViewById<TitleBar>(R.id.titleBar).setTitleAlignLeft(false)
        findViewById<TitleBar>(R.id.titleBar).setRightText(UiUtils.getString(R.string.cancel))
        findViewById<TitleBar>(R.id.titleBar).setRightTextColor(UiUtils.getColor(R.color.color_666666))
        findViewById<TitleBar>(R.id.titleBar).setRightTextClickListener(ThrottledClickListener {
            finish()
        })

        // Focuses the search field as soon as the screen opens.
        findViewById<AppCompatEditText>(R.id.searchInput).requestFocus()

        ViewUtils.setOnClickListeners(
            clickListener,
            findViewById<View>(R.id.aivAtInputClear)
        )
    }

    /**
     * Property initializers run when the activity is constructed, before onCreate, so this
     * listener, inputWatcher and searchAdapter are already set when onCreate and setupTitleBar use
     * them.
     */
    private val clickListener = ThrottledClickListener {
        when (it) {

            findViewById<AppCompatImageView>(R.id.aivAtInputClear) -> {
                // Clearing the text fires afterTextChanged with empty input, which empties the
                // result list.
                findViewById<AppCompatEditText>(R.id.searchInput).setText("")
            }

        }
    }

    /**
     * Reads the extra again on each call; the value matches the groupId field set in onCreate.
     */
    private fun readGroupId(): String {
        return intent?.getStringExtra("group_id") ?: ""
    }

    private fun updateSearchResult(response: BaseResponse<UserSearchResultResponse>?) {
        response?.let { resp ->
            if (NetworkStatusUtil.errorResponse(this, resp) != null) return

            // On an empty result only visibility changes: the adapter keeps its previous users,
            // but they are hidden.
            if (CollectionUtils.isEmpty(resp.data.userList)) {
                findViewById<ConstraintLayout>(R.id.clHasNoMember).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rvMemberList).visibility = View.GONE
            } else {
                // users is a val owned by the adapter, so its contents are replaced in place and a
                // full notifyDataSetChanged follows.
                searchAdapter.users.apply {
                    clear()
                    addAll(resp.data.userList)
                }
                searchAdapter.notifyDataSetChanged()
                findViewById<ConstraintLayout>(R.id.clHasNoMember).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rvMemberList).visibility = View.VISIBLE
            }
        }
    }

    private val inputWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            s?.let {
                // Every non-empty change sends a new request, so typing "ann" sends three
                // requests, for "a", "an" and "ann".
                if (it.toString().isNotEmpty()) {
                    val groupId: String = readGroupId()
                    val userId: String = WorkGroupManager.getInstance().userId
                    val query: String = it.toString()
                    viewModel.searchUser(SearchUserRequest(groupId, userId, 0, query))
                } else {
                    // Empty input clears the adapter without toggling visibility, so a visible
                    // placeholder stays visible.
                    searchAdapter.users.clear()
                    searchAdapter.notifyDataSetChanged()
                }
            }
        }

    }

    companion object {
        /**
         * A pageFrom of 1 makes the rows open WorkSectionInfoActivity; any other value makes them
         * open WorkInfoActivity.
         */
        fun start(groupId: String, pageFrom: Int) {
            ServiceLocator.getInstance(RouterService::class.java)
                .newRoute(
                    SearchUserActivity::class.java
                )
                .putString("group_id", groupId)
                .putInt("pageFrom", pageFrom)
                .build()
                .onCancel()
        }
    }
}
