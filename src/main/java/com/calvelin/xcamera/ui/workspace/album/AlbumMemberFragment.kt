/*
 * Shows a checkable list of a work group's members, fetched over the network, and hands the
 * checked ones back to the caller. Before the view is created, the caller must set groupArgs, and
 * may fill checkedUserIds and selectionCallback. onViewCreated wires the RecyclerView and starts
 * loadMembers. The response pre-checks matching ids and fills the adapter. Tapping a row flips the
 * bean's own isChecked flag, and Complete collects the flagged beans from adapter.members. The
 * single in-flight request is held in membersDisposable so onDestroyView can stop it.
 */
package com.calvelin.xcamera.ui.workspace.album

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.util.Consumer
import androidx.recyclerview.widget.LinearLayoutManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.data.model.bean.album.UserList
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.contacts.GroupArgs
import com.calvelin.xcamera.util.ToastUtils
import xhey.com.network.model.BaseResponse
import java.util.ArrayList
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

// Views that the synthetic import named, looked up by id.
private val Fragment.llLoading: LinearLayout get() = requireView().findViewById(R.id.llLoading)
/**
 * Each of these getters calls requireView() and findViewById on every access, so they only work
 * while the fragment has a view and throw after onDestroyView.
 */
private val Fragment.atvAlbumBack: AppCompatTextView get() = requireView().findViewById(R.id.atvAlbumBack)
private val Fragment.atvAlbumComplete: AppCompatTextView get() = requireView().findViewById(R.id.atvAlbumComplete)
private val Fragment.atvAgain: AppCompatTextView get() = requireView().findViewById(R.id.atvAgain)
private val Fragment.llNetworkError: LinearLayout get() = requireView().findViewById(R.id.llNetworkError)
private val Fragment.albumMemberRc: RecyclerView get() = requireView().findViewById(R.id.albumMemberRc)

class AlbumMemberFragment : KeyboardAwareFragment(), View.OnClickListener {
    // Must be assigned before onViewCreated, because loadMembers reads groupId and userId from it
    // right away; an unset value throws.
    lateinit var groupArgs: GroupArgs
    private var networkService: NetWorkServiceImplKt? = null
    // Overwritten by each retry; only the latest request is disposed in onDestroyView.
    private var membersDisposable: io.reactivex.disposables.Disposable? = null
    private val adapter = GroupMemberAdapter()
    // Receives the checked members when Complete is tapped; if null, the selection is dropped and
    // the fragment still closes.
    var selectionCallback: Consumer<List<UserList.UserListBean>>? = null

    // Members whose ids are listed here start out checked
    val checkedUserIds: MutableList<String> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ViewUtils.inflate(context, container, R.layout.fragment_album_member)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        networkService = NetWorkServiceImplKt()
        // All three buttons route to onClick, which tells them apart by view identity.
        ViewUtils.setOnClickListeners(this, atvAlbumBack, atvAlbumComplete, atvAgain)

        albumMemberRc.run {
            layoutManager = LinearLayoutManager(this@AlbumMemberFragment.context, LinearLayoutManager.VERTICAL, false)
            // The qualified name is needed because, inside run, a bare adapter would mean
            // RecyclerView.adapter itself.
            adapter = this@AlbumMemberFragment.adapter
        }
        loadMembers()
        // The bean's isChecked flag is the only selection state, so toggling it in place is what
        // Complete later reads; the whole list is redrawn after each tap.
        adapter.itemClickListener = Consumer {
            it.isChecked = !(it.isChecked)
            adapter.notifyDataSetChanged()
        }
    }

    private fun loadMembers() {
        llLoading.visibility = View.VISIBLE
        membersDisposable = networkService?.workgroupV5UserList(groupArgs.groupId, groupArgs.userId)?.subscribe(io.reactivex.functions.Consumer<BaseResponse<UserList>> {
            llLoading.visibility = View.GONE
            llNetworkError.visibility = View.GONE
            // The list is filled only when errorResponse reports no error and both data and
            // userList exist; otherwise the spinner hides and the list keeps its old contents.
            if (NetworkStatusUtil.errorResponse(activity, it) == null && it.data != null && it.data.userList != null) {
                // For example, with checkedUserIds ["a","c"] and users a, b, c, users a and c
                // arrive checked and b stays unchecked.
                it.data.userList?.forEach { user ->
                    checkedUserIds.forEach { checkedId ->
                        if (TextUtils.equals(user.userID, checkedId)) {
                            user.isChecked = true
                        }
                    }
                }
                adapter.setMembers(it.data.userList)
            }
        }, io.reactivex.functions.Consumer<Throwable> {
            // On failure the retry panel is shown; its atvAgain button calls loadMembers again.
            ToastUtils.showToastResId(R.string.network_error_try_again)
            llLoading.visibility = View.GONE
            llNetworkError.visibility = View.VISIBLE
        })
    }

    // Returning true marks the back press as handled after the fragment removes itself.
    override fun consumeBackPress(): Boolean {
        UiUtils.removeFragment(parentFragmentManager, this@AlbumMemberFragment)
        return true
    }

    override fun onClick(v: View?) {
        when (v) {
            atvAlbumBack -> {
                consumeBackPress()
            }
            atvAlbumComplete -> {
                // The callback gets a new list of the checked beans in adapter order, so later
                // changes to the adapter don't alter it.
                selectionCallback?.accept(ArrayList<UserList.UserListBean>().also { result ->
                    adapter.members.forEach {
                        if (it.isChecked) result += it
                    }
                })
                consumeBackPress()
            }
            atvAgain -> {
                loadMembers()
            }
        }
        // Runs for every click, including views that matched no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onDestroyView() {
        // Disposing first stops late callbacks from reaching the view getters, which would throw
        // once the view is gone.
        membersDisposable?.dispose()
        super.onDestroyView()
    }


}
