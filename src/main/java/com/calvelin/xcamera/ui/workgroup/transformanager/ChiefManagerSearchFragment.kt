/*
 * Lets a user search a group's members by nickname and pick one to become the new chief manager.
 * The caller sets members, oldPhone and groupId before the view is created. Typing in the search
 * box runs MemberFilter, whose results replace the list shown by MemberListAdapter. Tapping a
 * member opens a confirm dialog, and confirming opens ChangePhoneVerifyFragment2 with the chosen
 * member, the phone and the group id.
 */
package com.calvelin.xcamera.ui.workgroup.transformanager

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.data.model.bean.manage.GroupMemberBean
import com.calvelin.xcamera.ui.ItemClickListener
import com.calvelin.xcamera.ui.workgroup.changephone.ChangePhoneVerifyFragment2
import com.calvelin.xcamera.util.DialogUtil
import xhey.com.common.utils.CommonUtils.KeyboardUtil
import java.util.Locale

class ChiefManagerSearchFragment : KeyboardAwareFragment() {

    private var memberAdapter: MemberListAdapter? = null

    private var layoutManager: LinearLayoutManager? = null

    private var memberFilter: MemberFilter? = null

    /**
     * Read only once, in onViewCreated, to build memberFilter, so later changes to this property
     * never reach the filter.
     */
    var members: List<GroupMemberBean>? = null

    /**
     * Handed to the verification fragment as its phoneNumber.
     */
    var oldPhone: String? = null

    var groupId: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ViewUtils.inflate(context, container, R.layout.activity_member_search)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rcvMember).layoutManager = LinearLayoutManager(context).also {
            layoutManager = it
        }
        memberAdapter = MemberListAdapter()
        requireView().findViewById<RecyclerView>(R.id.rcvMember).adapter = memberAdapter
        // A tap does not transfer anything by itself; it only opens the confirm dialog below.
        memberAdapter?.onItemClickListener = object : ItemClickListener<GroupMemberBean> {
            override fun onItemClick(item: GroupMemberBean?, position: Int?) {
                val bean = item as GroupMemberBean?
                showTransferConfirm(bean, position)
            }

            fun showTransferConfirm(member: GroupMemberBean?, position: Int?) {
                DialogUtil.showConfirmDialog(
                    activity,
                    member?.nickname + "将成为主管理员",
                    "确认后您将失去主管理员身份",
                    UiUtils.getString(R.string.cancel),
                    UiUtils.getString(R.string.ok_confirm)
                ) { isConfirm ->
                    if (isConfirm) {
                        // The event is logged only when groupId is set, but navigation still
                        // happens when it is null.
                        groupId?.let {
                            ServiceLocator.getInstance(LogService::class.java).logEvent("confirm_transfer_chiefmanager", JsonHelper.JsonBuilder().put("groupID", it).json)
                        }
                        // The new fragment replaces the content of R.id.fragmentContainer and
                        // receives the chosen member as transferTarget.
                        UiUtils.showFragment(parentFragmentManager, R.id.fragmentContainer, ChangePhoneVerifyFragment2::class.java) { f ->
                            f.phoneNumber = oldPhone
                            f.transferTarget = member
                            f.groupId = groupId
                        }
                    }
                }
            }
        }

        // The filter exists only if members was assigned before this point.
        members?.let {
            memberFilter = MemberFilter(it)
        }

        requireView().findViewById<AppCompatEditText>(R.id.aetSearchKey).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Each edit starts a new filtering pass; Android's Filter computes matches off the
            // main thread and delivers them to publishResults later.
            override fun afterTextChanged(s: Editable) {
                memberFilter!!.filter(s)
            }

        })
        ViewUtils.setOnClickListeners(clickListener, requireView().findViewById<AppCompatImageView>(R.id.aivInputCancel), requireView().findViewById<AppCompatTextView>(R.id.atvSearchCancel))

        // Focus the search box and show the keyboard after a short delay
        requireView().findViewById<AppCompatEditText>(R.id.aetSearchKey).postDelayed({
            // The view can be destroyed during the 500 ms delay, and requireView() would then
            // throw, so the callback stops early.
            if (getView() == null) return@postDelayed
            requireView().findViewById<AppCompatEditText>(R.id.aetSearchKey).isFocusable = true
            requireView().findViewById<AppCompatEditText>(R.id.aetSearchKey).isFocusableInTouchMode = true
            requireView().findViewById<AppCompatEditText>(R.id.aetSearchKey).requestFocus()
            UiUtils.showKeyboard(requireView().findViewById<AppCompatEditText>(R.id.aetSearchKey))
        }, 500)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returning true tells the base class the back press was handled, after this fragment removes
     * itself and stops listening for back presses.
     */
    override fun consumeBackPress(): Boolean {
        UiUtils.removeFragment(parentFragmentManager, this)
        unregisterBackPress()
        return true
    }

    /**
     * Throttled so rapid repeat taps are dropped; the clicked view is matched by comparing it to
     * the views looked up by id.
     */
    private val clickListener: View.OnClickListener = ThrottledClickListener { v ->
        if (v == requireView().findViewById<AppCompatTextView>(R.id.atvSearchCancel)) {
            KeyboardUtil.hideKeyboard(context, requireView().findViewById<AppCompatTextView>(R.id.atvSearchCancel))
            consumeBackPress()
        } else if (v == requireView().findViewById<AppCompatImageView>(R.id.aivInputCancel)) {
            // Clearing the text also triggers afterTextChanged, but the list is emptied here at
            // once rather than waiting for the filter.
            requireView().findViewById<AppCompatEditText>(R.id.aetSearchKey).setText("")
            memberAdapter?.replaceMembers(arrayListOf())
            memberAdapter?.notifyDataSetChanged()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private inner class MemberFilter(private val members: List<GroupMemberBean>) : Filter() {
        override fun performFiltering(constraint: CharSequence): Filter.FilterResults {
            val filterResults = FilterResults()
            // An empty query returns results with null values and a count of 0, so publishResults
            // clears the list: an empty search shows nobody, not every member.
            if (TextUtils.isEmpty(constraint.toString())) return filterResults
            val result = ArrayList<GroupMemberBean>()
            for (b in members) {
                // The match ignores case and looks for a substring, using the default locale; for
                // example "ann" becomes "ANN" and matches "Joanna" through "JOANNA".
                if (b.nickname.uppercase(Locale.getDefault()).contains(constraint.toString().uppercase(Locale.getDefault()))) {
                    result.add(b)
                }
                // These are set on every pass of the loop, so after it they hold all matches; with
                // an empty member list they stay null and count stays 0.
                filterResults.values = result
                filterResults.count = result.size
            }
            return filterResults
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            // Either no match or no filtering (empty query) ends here and shows an empty list.
            if (results.values == null || results.count <= 0) {
                memberAdapter?.replaceMembers(arrayListOf())
                memberAdapter?.notifyDataSetChanged()
            } else {
                // The cast holds because performFiltering always stores an ArrayList here.
                memberAdapter?.replaceMembers(results.values as MutableList<GroupMemberBean>)
                memberAdapter?.notifyDataSetChanged()
            }
        }
    }
}
