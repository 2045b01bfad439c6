/*
 * Drives a search screen for album photos: keyword, date range, watermark and photographer filters
 * are gathered into one lazily created AlbumFilterBody, which is passed to AlbumSearchFragment2
 * when the search button is tapped. onViewCreated sets the first labels and seeds the filter from
 * filterMode. initViews sends taps through one SearchClickListener. Each branch of that listener
 * either opens a picker whose callback writes back into the shared filter body and refreshes its
 * labels, or starts the search. waterMarks, members and departments keep the last picker results,
 * so reopening a picker starts from the previous choice. groupArgs must be assigned before any
 * picker or the search is opened.
 */
package com.calvelin.xcamera.ui.workspace.album

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.android.framework.ui.widget.SimpleTextWatcher
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.data.model.bean.album.AlbumFilterBody
import com.calvelin.xcamera.data.model.bean.album.TimeRange
import com.calvelin.xcamera.data.model.bean.album.UserList
import com.calvelin.xcamera.data.model.bean.album.WaterMarkBean
import com.calvelin.xcamera.data.model.bean.department.Department
import com.calvelin.xcamera.data.model.bean.department.Member
import com.calvelin.xcamera.ui.contacts.GroupArgs
import com.calvelin.xcamera.ui.setting.ContactUsFragment
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.department.DepartmentFilterDialog
import com.calvelin.xcamera.ui.workspace.department.DepartmentSelection
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.util.textfilter.ChineseAwareLengthFilter
import io.reactivex.functions.BiConsumer
import java.util.ArrayList
import xhey.com.common.utils.CommonUtils.DateUtils2
import xhey.com.common.utils.CommonUtils.NetworkUtils2

class AlbumSearchFragment : KeyboardAwareFragment() {

    /**
     * Stays null until getFilterBody first runs, so read it only through getFilterBody.
     */
    private var filterBody: AlbumFilterBody? = null

    /**
     * Full watermark list last returned by WaterMarkSelectFragment; empty until the first
     * selection is confirmed, then handed back to the picker as new WaterMarkBean objects.
     */
    private val waterMarks: MutableList<WaterMarkBean> = ArrayList()
    private val userList: MutableList<UserList.UserListBean> = ArrayList()

    // 1: only the current user is searched; 2: own department and its sub-departments
    var filterMode = 0
    /**
     * Members picked in the department dialog; the list is replaced on each confirm and fed to
     * both DepartmentSelection and AlbumSearchFragment2, while the private setter keeps other code
     * from swapping the list object.
     */
    var members: MutableList<Member> = ArrayList()
        private set
    var departments: MutableList<Department> = ArrayList()
        private set

    /**
     * When true, a back press finishes the whole activity instead of removing only this fragment.
     */
    var standalone: Boolean = false

    /**
     * Every registered view shares this one listener, so SearchClickListener must tell taps apart
     * by which view was tapped.
     */
    private var onClickListener: View.OnClickListener = ThrottledClickListener(SearchClickListener())
    /**
     * Read by onSaveInstanceState and every picker branch, so it must be set before those run or
     * the lateinit access throws; after recreation it comes back from the saved Bundle.
     */
    lateinit var groupArgs: GroupArgs

    /**
     * Builds the default filter once: a single TimeRange starting at DateUtils2.daysAgo(180) and
     * ending at TODAY, with maxEnd TODAY. The also-block caches it, so all callbacks below mutate
     * the same object that the search later passes on.
     */
    private fun getFilterBody(): AlbumFilterBody = filterBody ?: AlbumFilterBody().apply {
        timeRanges.add(TimeRange().apply {
            startDate(DateUtils2.daysAgo(180))
            endDate(TimeRange.TODAY)
            maxEnd = TimeRange.TODAY
            trimParams()
        })
    }.also {
        filterBody = it
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ViewUtils.inflate(context, container, R.layout.fragment_search_album)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On a fresh screen this is the default range from getFilterBody, so the label shows it
        // before the user picks anything.
        getFilterBody().timeRanges?.takeIf { it.isNotEmpty() }?.apply {
            requireView().findViewById<AppCompatTextView>(R.id.timeRangeTv).text = get(0).getRangeForUI()
        }
        // keyWords holds at most one entry: it is cleared on every edit and refilled with the
        // whole text unless blank. For example "  " shows the clear icon, because the text is not
        // empty, but leaves keyWords empty.
        requireView().findViewById<AppCompatEditText>(R.id.searchContentTv).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<AppCompatImageView>(R.id.clearIv).isVisible = !s.isNullOrEmpty()

                getFilterBody().keyWords?.clear()
                if (!s.isNullOrBlank()) {
                    getFilterBody().keyWords?.add(s.toString())
                }
            }
        })
        // Caps the search text with ChineseAwareLengthFilter at a limit of 20.
        requireView().findViewById<AppCompatEditText>(R.id.searchContentTv).filters =
            arrayOf<InputFilter>(ChineseAwareLengthFilter(20))
        // Hidden at start because the watcher only runs after the text changes.
        requireView().findViewById<AppCompatImageView>(R.id.clearIv).isVisible = false

        // filterMode must be set before the view is created. Mode 1 fixes the taker to the current
        // user: their id goes into userIDs, the arrow becomes INVISIBLE so the layout keeps its
        // space, and a tap on takerCl returns early.
        when (filterMode) {
            1 -> {
                requireView().findViewById<AppCompatImageView>(R.id.takerArrowIv).visibility = View.INVISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.takerTypesTv).isVisible = true
                requireView().findViewById<AppCompatTextView>(R.id.takerTypesTv).text = WorkGroupManager.getInstance().userName
                requireView().findViewById<AppCompatTextView>(R.id.takerRangeTv).text = "1人"
                getFilterBody().userIDs?.add(WorkGroupManager.getInstance().userId)
            }

            // Modes other than 1 leave userIDs alone and differ only in the range label; onConfirm
            // reuses the same label text when nothing is selected.
            2 -> {
                requireView().findViewById<AppCompatImageView>(R.id.takerArrowIv).isVisible = true
                requireView().findViewById<AppCompatTextView>(R.id.takerRangeTv).text = "所在部门及下级部门"
            }

            else -> {
                requireView().findViewById<AppCompatImageView>(R.id.takerArrowIv).isVisible = true
                requireView().findViewById<AppCompatTextView>(R.id.takerRangeTv).text = "不限"
            }
        }
        // This button has its own lambda instead of onClickListener, so it calls the click tracker
        // itself.
        requireView().findViewById<AppCompatTextView>(R.id.ibService).setOnClickListener {
            ContactUsFragment().show(activity!!.supportFragmentManager, "groupAlbum_search")
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only groupArgs is saved; the filter body and picker lists are not put in the Bundle.
        groupArgs.putTo(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            groupArgs = GroupArgs.valueOf(savedInstanceState)
        }
    }

    /**
     * searchContentTv is registered too, so taps on the text field reach onClick, which skips
     * hiding the keyboard for it.
     */
    override fun initViews() {
        ViewUtils.setOnClickListeners(
            onClickListener,
            requireView().findViewById(R.id.backIv),
            requireView().findViewById(R.id.searchContentTv),
            requireView().findViewById(R.id.clearIv),
            requireView().findViewById(R.id.timeCl),
            requireView().findViewById(R.id.waterMarkCl),
            requireView().findViewById(R.id.searchTv),
            requireView().findViewById(R.id.takerCl),
        )
    }

    /**
     * Always returns true, so the back press never goes further. When embedded, it also
     * unregisters so later back presses are no longer sent to this removed fragment.
     */
    override fun consumeBackPress(): Boolean {
        if (standalone) {
            activity?.finish()
        } else {
            UiUtils.removeFragment(parentFragmentManager, this)
            unregisterBackPress()
        }

        return true
    }

    inner class SearchClickListener : View.OnClickListener {

        override fun onClick(view: View) {
            // Any tap except on the text field hides the keyboard first, before a picker or the
            // search screen opens.
            if (view != requireView().findViewById<AppCompatEditText>(R.id.searchContentTv)) {
                UiUtils.hideKeyboard(requireView().findViewById(R.id.searchContentTv))
            }


            when (view) {
                requireView().findViewById<AppCompatImageView>(R.id.backIv) -> {
                    consumeBackPress()
                }

                requireView().findViewById<AppCompatEditText>(R.id.searchContentTv) -> {

                }

                // Clearing the text also fires the watcher; keyWords is emptied here too, so it
                // ends up empty either way.
                requireView().findViewById<AppCompatImageView>(R.id.clearIv) -> {
                    requireView().findViewById<AppCompatEditText>(R.id.searchContentTv).text?.clear()
                    getFilterBody().keyWords?.clear()
                }

                requireView().findViewById<ConstraintLayout>(R.id.timeCl) -> {
                    // Opens DateRangeFragment in mode 1. The picker's own timeRange is loaded from
                    // the first current range through copyFrom, not handed the shared object.
                    UiUtils.showFragment(parentFragmentManager, getVisibleHeight(), DateRangeFragment::class.java) { fragment ->
                        fragment.mode = 1
                        fragment.groupArgs = groupArgs
                        if (!isCollectionEmpty(getFilterBody().timeRanges)) {
                            getFilterBody().timeRanges[0]?.let {
                                fragment.timeRange.copyFrom(it)
                            }
                        }

                        // Replaces the range list with exactly one new TimeRange. The label is set
                        // from the picker's range before an empty end is filled with TODAY and
                        // trimParams runs.
                        fragment.resultCallback = androidx.core.util.Consumer { dateRange ->
                            requireView().findViewById<AppCompatTextView>(R.id.timeRangeTv).text = dateRange.getRangeForUI()
                            getFilterBody().timeRanges?.clear()
                            if (dateRange.end.isEmpty()) {
                                dateRange.endDate(TimeRange.TODAY)
                            }
                            dateRange.trimParams()
                            getFilterBody().timeRanges?.add(TimeRange().also { it.copyFrom(dateRange) })

                        }
                    }
                }

                requireView().findViewById<ConstraintLayout>(R.id.waterMarkCl) -> {
                    // Both lists go to the picker as new WaterMarkBean objects, so changes made in
                    // the picker reach this fragment only through selectionCallback.
                    UiUtils.showFragment(parentFragmentManager, getVisibleHeight(), WaterMarkSelectFragment::class.java) { fragment ->
                        fragment.groupArgs = groupArgs
                        fragment.waterMarks.addAll(waterMarks.map { WaterMarkBean(it) })
                        getFilterBody().waterMarks?.apply {
                            fragment.selectedWaterMarks.addAll(map { WaterMarkBean(it) })
                        }

                        fragment.selectionCallback = BiConsumer { allWaterMarks, selections ->
                            waterMarks.clear()
                            waterMarks.addAll(allWaterMarks)
                            getFilterBody().waterMarks?.clear()
                            getFilterBody().waterMarks?.addAll(selections)

                            // Names are joined with "、" and the range label shows the count, or
                            // no_edge when empty. For example, two picks "A" and "B" give "A、B"
                            // and "2"; with none, the types label is hidden.
                            requireView().findViewById<AppCompatTextView>(R.id.waterMarkTypesTv).text = selections.joinToString("、") { it.name }
                            requireView().findViewById<AppCompatTextView>(R.id.waterMarkRangeTv).text = if (isCollectionEmpty(selections)) {
                                getString(R.string.no_edge)
                            } else {
                                "${selections.size}"
                            }
                            requireView().findViewById<AppCompatTextView>(R.id.waterMarkTypesTv).isVisible =
                                requireView().findViewById<AppCompatTextView>(R.id.waterMarkTypesTv).text.isNotEmpty()
                        }
                    }
                }

                // Tapping search with no network shows a toast and returns. That return leaves
                // onClick, so the tracker is called just before it; the taker branch repeats this
                // pattern.
                requireView().findViewById<AppCompatButton>(R.id.searchTv) -> {
                    this@AlbumSearchFragment.view?.run {
                        UiUtils.hideKeyboard(requireView().findViewById(R.id.searchContentTv))

                        if (!NetworkUtils2.isNetworkAvailable(this@AlbumSearchFragment.context)) {
                            ToastUtils.showToastResId(R.string.network_error)
                            SensorsDataAutoTrackHelper.trackViewOnClick(view)
                            return
                        }

                        // AlbumSearchFragment2 goes into the container that holds this fragment's
                        // root view. It receives the same filter body and list objects, not
                        // copies, so later edits here reach it too.
                        UiUtils.showFragment(parentFragmentManager, parent.let { it as View }.id, AlbumSearchFragment2::class.java) { fragment ->
                            fragment.groupArgs = groupArgs
                            fragment.userList = userList
                            fragment.departments = departments
                            fragment.members = members
                            getFilterBody().apply {
                                fragment.filterBody = this
                            }
                        }
                    }
                }

                requireView().findViewById<ConstraintLayout>(R.id.takerCl) -> {
                    // In mode 1 the taker is fixed to the current user, so the dialog never opens.
                    if (filterMode == 1) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                        return
                    }
                    if (this@AlbumSearchFragment.view == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                        return
                    }

                    UiUtils.hideKeyboard(requireView().findViewById(R.id.searchContentTv))
                    if (!NetworkUtils2.isNetworkAvailable(context)) {
                        ToastUtils.showToastResId(R.string.network_error)
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                        return
                    }

                    // DepartmentSelection is loaded with the current selection first; ids already
                    // in userIDs are passed as lockedUserIds.
                    UiUtils.showBottomSheetConfigured(activity, DepartmentFilterDialog::class.java, "departmentFilter") { filterFragment ->
                        DepartmentSelection.run {
                            selectedDepartIds.addAll(getFilterBody().departmentIDs)
                            lockedUserIds.addAll(getFilterBody().userIDs)
                            selectedDepartments.addAll(departments)
                            selectedMembers.addAll(members)
                        }
                        filterFragment.setFilterKey("albumSearch")
                        filterFragment.setFilterType(groupArgs.groupRole)
                        // dIDs and mIDs go into the filter body's departmentIDs and userIDs, while
                        // sDepartments and the Member list uIDs replace departments and members
                        // for the labels and the next search.
                        filterFragment.onConfirm = { dIDs, mIDs, uIDs, sDepartments ->
                            getFilterBody().apply {
                                departmentIDs?.clear()
                                departmentIDs?.addAll(dIDs)
                                userIDs?.clear()
                                userIDs?.addAll(mIDs)
                            }
                            departments.clear()
                            departments.addAll(sDepartments)
                            members.clear()
                            members.addAll(uIDs)


                            val stringBuilder = StringBuilder()

                            if (sDepartments.isNotEmpty()) {
                                // Each department name and then each member name is followed by
                                // "、", and the final removeSuffix drops the last one. For example,
                                // departments A and B plus member C give "A、B、C".
                                stringBuilder.append(
                                    sDepartments.joinToString("、", postfix = "、") {
                                        it.name
                                    })
                            }

                            if (uIDs.isNotEmpty()) {
                                stringBuilder.append(uIDs.joinToString("、", postfix = "、") {
                                    it.name
                                })
                            }

                            val personCount = sDepartments.sumOf { it.num } + uIDs.size
                            val people = if (isCollectionEmpty(uIDs) && isCollectionEmpty(sDepartments)) {
                                if (filterMode == 2) {
                                    "所在部门及下级部门"
                                } else {
                                    "不限"
                                }
                            } else {
                                "${personCount}人"
                            }
                            requireView().findViewById<AppCompatTextView>(R.id.takerTypesTv).text = stringBuilder.toString().removeSuffix("、")
                            requireView().findViewById<AppCompatTextView>(R.id.takerTypesTv).isVisible =
                                requireView().findViewById<AppCompatTextView>(R.id.takerTypesTv).text.isNotEmpty()
                            requireView().findViewById<AppCompatTextView>(R.id.takerRangeTv).text = people
                        }
                    }
                }
            }
            // Records every click that reaches this point; the early-return branches record theirs
            // before returning.
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }
}
