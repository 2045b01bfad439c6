/*
 * Shows the members of one work group, other than the current user, as an alphabetically indexed
 * list so the user can pick a new chief manager. In onViewCreated the fragment builds the list,
 * then fetches members through ManageRequester; showMembers sorts them, fills the adapter and
 * rebuilds initialPositions, the position-to-initial map that the section header decoration, the
 * adapter and the side index bar all rely on. Touching a letter scrolls to the first position of
 * that letter's group. Picking a member and confirming logs an event and opens
 * ChangePhoneVerifyFragment2 with the phone number, the chosen member and the group id. The search
 * bar opens ChiefManagerSearchFragment with the same members.
 */
package com.calvelin.xcamera.ui.workgroup.transformanager

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.data.model.bean.manage.GroupMemberBean
import com.calvelin.xcamera.data.model.bean.manage.MemberList
import com.calvelin.xcamera.data.model.bean.workgroup.UserInfo
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.ui.ItemClickListener
import com.calvelin.xcamera.ui.contacts.IndexBar
import com.calvelin.xcamera.ui.contacts.SectionHeaderDecoration
import com.calvelin.xcamera.ui.workgroup.changephone.ChangePhoneVerifyFragment2
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.WorkGroupSettingModel
import com.calvelin.xcamera.ui.workspace.manage.ManageRequester
import com.calvelin.xcamera.util.DialogUtil
import com.calvelin.xcamera.util.ToastUtils
import java.util.ArrayList
import java.util.Collections

class ChooseNewManagerFragment : KeyboardAwareFragment() {
    /**
     * Must be set through setGroupId before the view is created, because onViewCreated builds the
     * ManageRequester with it.
     */
    private var groupId: String? = null

    private var networkService: NetWorkServiceImplKt? = null
    private var memberManager: ManageRequester? = null
    /**
     * Created on the first letter touch and reused afterwards. Only its text changes between
     * touches.
     */
    private var letterHintPopup: PopupWindow? = null
    private var letterHintView: View? = null

    private var layoutManager: LinearLayoutManager? = null

    /**
     * Created in setupRecyclerView. The click listener is attached later in onViewCreated, so that
     * order must stay.
     */
    private var memberAdapter: MemberListAdapter? = null
    /**
     * Sent to the verification and search fragments. It is read when a click happens, not copied
     * when the fragment is created.
     */
    private var mobile: String? = null

    // 记录每个首字母的起始位置
    private val initialPositions = LinkedHashMap<Int, String>()

    fun setGroupId(groupId: String?) {
        this.groupId = groupId
    }

    fun getGroupId(): String? {
        return groupId
    }

    fun setMobile(mobile: String?) {
        this.mobile = mobile
    }

    fun getMobile(): String? {
        return mobile
    }

    /**
     * Built lazily and only while the fragment has a context, so it is null if read before attach.
     * It receives the same initialPositions map that showMembers later refills.
     */
    private var itemDecoration: SectionHeaderDecoration? = null
        get() {
            if (field == null && context != null) {
                field = SectionHeaderDecoration(requireContext(), initialPositions)
            }
            return field
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ViewUtils.inflate(context, container, R.layout.fragment_choose_new_manager)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The stored phone number replaces any value passed earlier through setMobile. If it is
        // null or empty, the user info request further down fills it in.
        mobile = PrefsStore.WorkGroupSettings.getPhoneNum()
        setupRecyclerView()
        memberManager = ManageRequester(WorkGroupManager.getInstance().userId, groupId)
        networkService = memberManager!!.networkService as NetWorkServiceImplKt?
        memberManager!!.loadMemberList(activity, object : ManageRequester.MemberListCallback{
            // A null result gives the same empty state as a group with no other members. Status 0
            // without a user list, and any other status not tested here, leave the screen
            // unchanged.
            override fun onMemberListDataBack(memberList: MemberList?) {
                if (memberList == null) {
                    ToastUtils.showToastResId(R.string.net_work_data_error)
                    requireView().findViewById<ConstraintLayout>(R.id.clManagerSearch).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.memberListRv).visibility = View.GONE
                    requireView().findViewById<IndexBar>(R.id.indexSideBar).visibility = View.GONE
                    requireView().findViewById<AppCompatTextView>(R.id.emptyTv).visibility = View.VISIBLE
                } else if (memberList.status == 0 && memberList.user_list != null) {
                    showMembers(memberList.user_list)
                } else if (memberList.status == -3 || memberList.status == -9) {
                    // Statuses -3 and -9 both lead to the same quit-group dialog.
                    WorkGroupManager.getInstance().showQuitGroupDialog(activity)
                } else if (memberList.status == -10) {
                    WorkGroupManager.getInstance().showNotInGroupDialog(activity, getString(R.string.had_no_mange_right))
                } else if (memberList.status == -11) {
                    WorkGroupManager.getInstance().showMessageDialog(activity, getString(R.string.had_no_right_master))
                }
            }
        }, true, false, false)
        // The user info request runs only when the stored number is missing. It runs alongside the
        // member request, and there is no ordering between the two.
        if(mobile.isNullOrEmpty()) {
            memberManager!!.loadUserInfo(activity, object : WorkGroupSettingModel.DataCallback<UserInfo>{
                override fun onDataBack(userInfo: UserInfo?) {
                    if (userInfo == null) {
                        ToastUtils.showToastResId(R.string.net_work_data_error)
                    } else {
                        setMobile(userInfo.mobile)
                    }
                }
            })
        }
        // While a finger is down, each letter change shows the hint popup and scrolls. A plain
        // touch only shows the hint, and lifting the finger hides it.
        requireView().findViewById<IndexBar>(R.id.indexSideBar).setOnTouchingLetterChangedListener(object : IndexBar.OnLetterTouchListener{
            override fun onTouchingLetterChanged(letter: String?) {
                // A null letter is shown as blank text.
                showLetterHint(letter ?: "")
                // LinkedHashMap keeps insertion order, which is ascending position, so the first
                // match is the start of that letter's group. The match here is case-sensitive,
                // unlike the grouping.
                for (position in initialPositions.keys) {
                    if (initialPositions[position] == letter) {
                        layoutManager!!.scrollToPositionWithOffset(position, 0)
                        break
                    }
                }
            }

            override fun onLetterTouched(letter: String?) {
                showLetterHint(letter ?: "")
            }

            override fun onTouchEnd(letter: String?) {
                dismissLetterHint()
            }
        })
        requireView().findViewById<View>(R.id.headerViewBack).setBackgroundColor(UiUtils.getColor(R.color.white))
        ViewUtils.setOnClickListeners(
            clickListener,
            requireView().findViewById<AppCompatTextView>(R.id.atvCommonBack),
            requireView().findViewById<ConstraintLayout>(R.id.clManagerSearch),
        )
        requireView().findViewById<AppCompatTextView>(R.id.atvCommonBack).text = "选择新的主管理员"
        // Tapping a row asks for confirmation first. Cancelling leaves everything as it is.
        memberAdapter?.onItemClickListener = object : ItemClickListener<GroupMemberBean> {
            override fun onItemClick(groupMemberBean: GroupMemberBean?, position: Int?) {
                DialogUtil.showConfirmDialog(activity,
                    groupMemberBean?.nickname + "将成为主管理员",
                    "确认后您将失去主管理员身份",
                    UiUtils.getString(R.string.cancel),
                    UiUtils.getString(R.string.ok_confirm)
                ) { ok: Boolean ->
                    if (ok) {
                        // The analytics event is logged only when a group id is known. The move to
                        // verification happens either way.
                        if (groupId != null) {
                            ServiceLocator.getInstance(
                                LogService::class.java
                            ).logEvent("confirm_transfer_chiefmanager",
                                JsonHelper.JsonBuilder().put("groupID", groupId).json)
                        }
                        // Passes the current mobile, the chosen member and the group id to the
                        // verification screen, which takes the place of this one in
                        // fragmentContainer.
                        UiUtils.showFragment(parentFragmentManager, R.id.fragmentContainer, ChangePhoneVerifyFragment2::class.java) { f ->
                            f.phoneNumber = mobile
                            f.transferTarget = groupMemberBean
                            f.groupId = groupId
                        }
                    }
                }
            }
        }
    }

    /**
     * Works out which view was clicked by comparing it with fresh findViewById results. The clicks
     * go through ThrottledClickListener.
     */
    private val clickListener = ThrottledClickListener({ v ->
        if (v == requireView().findViewById<AppCompatTextView>(R.id.atvCommonBack)) {
            consumeBackPress()
        } else if (v == requireView().findViewById<ConstraintLayout>(R.id.clManagerSearch)) {
            UiUtils.showFragment(
                parentFragmentManager,
                R.id.fragmentContainer,
                ChiefManagerSearchFragment::class.java
            ) { f ->
                f.groupId = groupId
                f.oldPhone = mobile
                // Gives the search screen the adapter's current members, so it searches the same
                // filtered and sorted set.
                f.members = memberAdapter?.members
            }
        }
    })

    private fun showLetterHint(letter: String) {
        if (letterHintPopup == null) {
            letterHintView = layoutInflater.inflate(R.layout.dialog_letter_hint, null)
            // The last argument makes the popup unfocusable, so touches keep reaching the index
            // bar while the hint is shown.
            letterHintPopup = PopupWindow(
                letterHintView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                false
            )
            letterHintPopup!!.isOutsideTouchable = true
        }
        letterHintView!!.findViewById<TextView>(R.id.letterIndexView).text = letter
        // Each call shows the popup centred over contentView with the current letter.
        letterHintPopup!!.showAtLocation(requireView().findViewById<ConstraintLayout>(R.id.contentView), Gravity.CENTER, 0, 0)
    }

    private fun dismissLetterHint() {
        letterHintPopup!!.dismiss()
    }

    /**
     * Hides the search bar, list and index bar and shows the empty text when no one but the
     * current user is in the group.
     */
    private fun showMembers(memberList: List<GroupMemberBean>) {
        // 排除当前用户自己
        val newMemberList = memberList.filter { it.user_id != WorkGroupManager.getInstance().userId }
        if (newMemberList.isEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.clManagerSearch).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.memberListRv).visibility = View.GONE
            requireView().findViewById<IndexBar>(R.id.indexSideBar).visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.emptyTv).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.clManagerSearch).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.memberListRv).visibility = View.VISIBLE
            requireView().findViewById<IndexBar>(R.id.indexSideBar).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.emptyTv).visibility = View.GONE
            // Sorts in place using GroupMemberBean's own comparison. This must happen before the
            // initial positions are worked out, because they assume items with the same initial
            // sit next to each other.
            Collections.sort(newMemberList, GroupMemberBean())
            // The adapter gets initialPositions before updateInitialPositions refills it for the
            // new list.
            memberAdapter?.setData(newMemberList, initialPositions, false)
            updateInitialPositions(newMemberList)
            // The navigators are a copy of the map's values in insertion order, which is ascending
            // list position.
            requireView().findViewById<IndexBar>(R.id.indexSideBar).setNavigators(ArrayList(initialPositions.values))
        }
    }

    /**
     * Records the list index where each new initial starts, together with the initial of the first
     * item at that index. For example, initials A, a, B, B, C give {0: A, 2: B, 4: C}.
     */
    private fun updateInitialPositions(memberList: List<GroupMemberBean>) {
        initialPositions.clear()
        // For an empty list the map is simply left cleared.
        if (memberList.isEmpty()) return

        var currentInitial = memberList[0].getmInitial()
        putInitialPosition(0, currentInitial)

        for (i in 1 until memberList.size) {
            // The comparison ignores case, so A and a share one section header. The stored label
            // is the case of the group's first item.
            if (!memberList[i - 1].getmInitial().equals(memberList[i].getmInitial(), ignoreCase = true)) {
                currentInitial = memberList[i].getmInitial()
                putInitialPosition(i, currentInitial)
            }
        }
    }

    private fun putInitialPosition(position: Int, initial: String) {
        initialPositions[position] = initial
    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.memberListRv).apply {
            // Keeps a field reference to the layout manager so the letter listener can call
            // scrollToPositionWithOffset.
            layoutManager = LinearLayoutManager(this@ChooseNewManagerFragment.context).apply {
                this@ChooseNewManagerFragment.layoutManager = this
            }

            // The decoration is added only if the context is already present. Otherwise the list
            // has no section headers.
            itemDecoration?.let {
                requireView().findViewById<RecyclerView>(R.id.memberListRv).addItemDecoration(it)
            }
            memberAdapter = MemberListAdapter()
            requireView().findViewById<RecyclerView>(R.id.memberListRv).adapter = memberAdapter
        }
    }

    /**
     * Back finishes the whole host activity instead of popping this fragment. Returning true marks
     * the press as handled.
     */
    override fun consumeBackPress(): Boolean {
        activity?.let {
            it.finish()
        }
        return true
    }
}
