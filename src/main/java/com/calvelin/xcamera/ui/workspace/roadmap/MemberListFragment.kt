/*
 * Shows the road map member list and lets the user search it, with all data and selection held in
 * the activity-scoped RoadMapViewModel. Each member response that passes its status check refills
 * rawMemberList, which feeds both the full list and every search. updateMemberList pushes a list
 * into memberAdapter and toggles the empty-state group. mapMemberState drives the loading, error
 * and retry views, and a false drawerOpened clears the search box. Row clicks, the cancel and
 * retry buttons and search focus call back into the view model and its report methods.
 */
package com.calvelin.xcamera.ui.workspace.roadmap

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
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
import com.calvelin.xcamera.ui.widget.drawable.RoundedBackgroundDrawable
import com.calvelin.xcamera.ui.workspace.roadmap.model.MemberData
import com.calvelin.xcamera.util.textfilter.ChineseAwareLengthFilter

class MemberListFragment : Fragment() {
    /**
     * Scoped to the activity, so other fragments of that activity get this same instance; being
     * lazy, it is first read only after the fragment is attached.
     */
    val viewModel by lazy { ViewModelProvider(requireActivity())[RoadMapViewModel::class.java] }

    private val inputLimit = 8

    /**
     * Created with the fragment rather than its view, so it outlives view recreation. A row click
     * selects the member, posts a fresh Any() on refreshSignal, then sends two report events.
     */
    private val memberAdapter = MemberListAdapter().apply {
        onMemberClick = {
            viewModel.selectMember(it)
            viewModel.refreshSignal.value = Any()
            viewModel.reportLocusDateMemberChoose("memberChoose")
            viewModel.reportMemberChooseClick("memberName")
        }
    }

    /**
     * All members from the last accepted response, takers first. Search filters this list without
     * changing it, and updateMemberList checks whether it is empty to choose the empty-state text.
     */
    private val rawMemberList = ArrayList<MemberData>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_member_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.mapMemberResponse.observe(viewLifecycleOwner) {
            // Any non-zero status is ignored, so the previous list stays on screen.
            if (it.data.status != 0) return@observe

            // Cleared before refilling so that a repeated response does not duplicate members; a
            // null part is skipped.
            rawMemberList.clear()

            it.data.peoplesTake?.run { rawMemberList.addAll(this) }

            it.data.peoplesUnTake?.run { rawMemberList.addAll(this) }

            updateMemberList(rawMemberList)

            // 默认选择第一个成员
            if (viewModel.currentMember.value == null && rawMemberList.isNotEmpty()) {
                // Runs only when nothing is selected yet, so a reload keeps the user's choice.
                viewModel.selectMember(rawMemberList[0])
            }

            // Members whose trackStatus is neither null nor empty; the event records this count
            // and the rest of the list.
            val withMember = rawMemberList.filter { !TextUtils.isEmpty(it.trackStatus) }

            // 埋点
            ServiceLocator.getInstance(LogService::class.java).logEvent(
                "enter_workgroup_photoRoute_memberChoose",
                JsonHelper.JsonBuilder()
                    .put("groupID", viewModel.groupId)
                    .put("numHavelocus", rawMemberList.size - withMember.size)
                    .put("numNothavelocus", withMember.size)
                    .put("fromPlace", if (viewModel.placeType == 0) "photoroute" else "photoroutedetails")
                    .json
            )
        }

        requireView().findViewById<FrameLayout>(R.id.fl_map_loading).run {
            background = RoundedBackgroundDrawable(0f, UiUtils.dpToPxFloat(7f), Color.WHITE)
        }

        // Each value sets the three views on its own. 0 shows the loading overlay only while the
        // adapter is empty, 1 shows error and retry only while it is empty, and 2 hides all three.
        // A list already on screen is therefore never covered, and other values change nothing.
        viewModel.mapMemberState.observe(viewLifecycleOwner) {
            when (it) {
                0 -> {
                    if (memberAdapter.members.isEmpty()) {
                        requireView().findViewById<FrameLayout>(R.id.fl_map_loading).visibility = View.VISIBLE
                    }

                    requireView().findViewById<AppCompatTextView>(R.id.tv_member_error).visibility = View.INVISIBLE
                    requireView().findViewById<AppCompatTextView>(R.id.tv_member_retry).visibility = View.INVISIBLE
                }

                1 -> {
                    requireView().findViewById<FrameLayout>(R.id.fl_map_loading).visibility = View.INVISIBLE

                    if (memberAdapter.members.isEmpty()) {
                        requireView().findViewById<AppCompatTextView>(R.id.tv_member_error).visibility = View.VISIBLE
                        requireView().findViewById<AppCompatTextView>(R.id.tv_member_retry).visibility = View.VISIBLE
                    }
                }

                2 -> {
                    requireView().findViewById<FrameLayout>(R.id.fl_map_loading).visibility = View.INVISIBLE

                    requireView().findViewById<AppCompatTextView>(R.id.tv_member_error).visibility = View.INVISIBLE
                    requireView().findViewById<AppCompatTextView>(R.id.tv_member_retry).visibility = View.INVISIBLE
                }
            }
        }

        // The setText goes through the TextWatcher below, so closing the drawer also restores the
        // full list (in state 2) and hides the clear icon.
        viewModel.drawerOpened.observe(viewLifecycleOwner) {
            if (!it) {
                // 清空搜索
                requireView().findViewById<AppCompatEditText>(R.id.et_member_search).setText("")
            }
        }

        requireView().findViewById<AppCompatEditText>(R.id.et_member_search).run {
            setOnEditorActionListener(SearchEditorActionListener)
        }

        requireView().findViewById<AppCompatEditText>(R.id.et_member_search).run {
            background = RoundedBackgroundDrawable(UiUtils.dpToPxFloat(0.5f), UiUtils.dpToPxFloat(4f), Color.WHITE, Color.parseColor("#DCDEE3"))
        }

        requireView().findViewById<AppCompatEditText>(R.id.et_member_search).run {
            filters = arrayOf<InputFilter>(ChineseAwareLengthFilter(inputLimit * 2))
        }

        requireView().findViewById<AppCompatEditText>(R.id.et_member_search).run {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                // Runs on every edit, including setText(""). Example: typing "a" narrows the list
                // to nicknames containing "a" and shows the icon; deleting it restores all members
                // and sets the icon to GONE.
                override fun afterTextChanged(s: Editable?) {
                    s?.let {
                        filterMembers(it.toString())

                        requireView().findViewById<AppCompatImageView>(R.id.iv_input_clear).visibility = if (it.isNotEmpty()) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    }
                }
            })
        }

        requireView().findViewById<AppCompatEditText>(R.id.et_member_search).run {
            setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    viewModel.reportMemberChooseClick("search")
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rv_map_member_list).run {
            layoutManager = LinearLayoutManager(this@MemberListFragment.context)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_map_member_list).run {
            adapter = memberAdapter
        }

        ViewUtils.setOnClickListeners(
            ThrottledClickListener(clearClickListener),
            requireView().findViewById<AppCompatImageView>(R.id.iv_input_clear),
            requireView().findViewById<AppCompatTextView>(R.id.tv_member_search_cancel),
            requireView().findViewById<AppCompatTextView>(R.id.tv_member_retry),
        )
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    /**
     * Kotlin property initialisers run at construction, so this exists before onViewCreated
     * registers it. Views are told apart by identity: clear empties the box, cancel posts
     * refreshSignal, and retry reloads with true.
     */
    private val clearClickListener = View.OnClickListener {
        if (it == requireView().findViewById<AppCompatImageView>(R.id.iv_input_clear)) {
            requireView().findViewById<AppCompatEditText>(R.id.et_member_search).setText("")
        } else if (it == requireView().findViewById<AppCompatTextView>(R.id.tv_member_search_cancel)) {
            viewModel.refreshSignal.value = Any()
            viewModel.reportMemberChooseClick("cancel")
        } else if (it == requireView().findViewById<AppCompatTextView>(R.id.tv_member_retry)) {
            viewModel.loadMapMember(true)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    override fun onDestroyView() {
        // Setting a null adapter makes RecyclerView drop its observer on the fragment-held
        // memberAdapter, so the adapter no longer links to the destroyed view.
        view?.findViewById<RecyclerView>(R.id.rv_map_member_list)?.adapter = null
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    private fun filterMembers(query: String) {
        // Filters only while mapMemberState is 2; otherwise the displayed list is left as it is.
        // The match is a case-sensitive substring test on nickname, and an empty query matches
        // everyone.
        if (viewModel.mapMemberState.value == 2) {
            val matches = rawMemberList.filter { it.nickname.contains(query) }
            updateMemberList(matches)
        }
    }

    private fun updateMemberList(list: List<MemberData>) {
        // An empty list gets one of two texts. If rawMemberList is empty, the response held no
        // members and the no-team text shows; otherwise a search matched nobody. Example: 5
        // members and query "zz" give the not-found text.
        requireView().findViewById<Group>(R.id.group_member_search_none).run {
            visibility = if (list.isEmpty()) {
                if (rawMemberList.isEmpty()) {
                    requireView().findViewById<TextView>(R.id.tv_member_search_none).text = "当前日期尚未创建该团队"
                } else {
                    requireView().findViewById<TextView>(R.id.tv_member_search_none).text = "抱歉，没有找到该成员"
                }

                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }

        memberAdapter.members = list
        memberAdapter.notifyDataSetChanged()
    }

    private object SearchEditorActionListener : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            // Returns true only for Done, marking it handled so the editor's default handling is
            // skipped; other actions return false.
            return actionId == EditorInfo.IME_ACTION_DONE
        }
    }
}
