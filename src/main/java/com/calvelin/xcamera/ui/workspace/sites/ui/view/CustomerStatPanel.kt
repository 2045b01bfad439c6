/*
 * Shows a customer statistics panel: up to four coloured square cards filled from a filtered stat
 * list, a time filter label, a member/department filter that opens a bottom-sheet dialog, a label
 * filter widget, and in customer mode a tip row with an optional resolve action. The chosen
 * members, departments and labels live in companion-object lists, so every panel instance shares
 * them and they persist until clearSelections runs. A caller builds the panel, sets groupId, then
 * calls init(isAdmin), because the label filter copies groupId once at that point. After that,
 * showStatistics is called for each data load. Filter changes reach the host only through the
 * listeners passed to setMemberFilterListener and setLabelFilterListener.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import com.google.android.flexbox.FlexboxLayout
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.android.framework.util.Xlog
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.model.bean.department.Department
import com.calvelin.xcamera.data.model.bean.department.Member
import com.calvelin.xcamera.ui.workspace.department.DepartmentSelection
import com.calvelin.xcamera.ui.workspace.department.DepartmentFilterDialog
import com.calvelin.xcamera.ui.workspace.sites.model.CustomerStatInfo
import com.calvelin.xcamera.ui.workspace.sites.ui.all.StatModeHelper
import com.calvelin.xcamera.ui.workspace.sites.ui.all.StatsHelper
import com.calvelin.xcamera.util.ToastUtils

import xhey.com.common.utils.CommonUtils

class CustomerStatPanel(context: Context) : FrameLayout(context) {
    private val logTag = "CustomerStatPanel"
    /**
     * Computed once in init as (screen width − 2×16dp padding − 3×8dp gaps) / 4 with integer
     * division. For example, a 1080px screen at 3x density gives (1080 − 96 − 72) / 4 = 228px.
     */
    private val squareItemWidth: Int

    var groupId: String = ""

    /**
     * Stat items whose type is not listed, such as 7, are dropped before cards are filled. Card
     * order follows the order of info.stat, not the order of this list.
     */
    private val visibleStatTypes = arrayListOf(1, 2, 3, 4, 5, 6, 8, 9)

    private fun isStatTypeVisible(type: Int): Boolean = visibleStatTypes.contains(type)

    /**
     * Lazy, so the lookups run on first use, after init has inflated the layout that holds card1
     * to card4.
     */
    private val squareCards: List<CustomerStatSquareCard> by lazy {
        listOf(
            findViewById<CustomerStatSquareCard>(R.id.card1),
            findViewById<CustomerStatSquareCard>(R.id.card2),
            findViewById<CustomerStatSquareCard>(R.id.card3),
            findViewById<CustomerStatSquareCard>(R.id.card4)
        )
    }

    private val timeFilterView: AppCompatTextView?
    private val memberFilterView: AppCompatTextView?
    private val labelFilter: LabelFilterWidget

    /**
     * Defaults to a no-op so onConfirm can call it before any listener is set.
     */
    private var memberFilterListener: (List<String>, List<String>) -> Unit = { _, _ ->}

    companion object {

        /**
         * The public ID lists and the private object lists run in parallel: onConfirm rewrites all
         * of them together and clearSelections empties all of them together.
         */
        val selectedMemberIds: ArrayList<String> = ArrayList()

        val selectedDepartmentIds: ArrayList<String> = ArrayList()

        private val selectedDepartments: ArrayList<Department> = ArrayList()

        private val selectedMembers: ArrayList<Member> = ArrayList()

        private val selectedLabels: ArrayList<Int> = ArrayList()

        /**
         * Returns the shared list itself, the same instance refreshLabelFilter hands to the
         * widget.
         */
        fun getSelectedLabels(): ArrayList<Int> = selectedLabels


        /**
         * Already-shown panels keep their highlighted filter style until init or
         * setMemberFilterSelected runs again.
         */
        fun clearSelections() {
            selectedMemberIds.clear()
            selectedMembers.clear()
            selectedDepartmentIds.clear()
            selectedDepartments.clear()
            selectedLabels.clear()
        }
    }


    init {
        // Passing this as the root attaches the layout's children directly to this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.customer_stat_panel, this)
        layoutParams = generateDefaultLayoutParams().apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        squareItemWidth =
            (CommonUtils.DeviceInfoUtil.getScreenWidth(TodayApplication.appContext) - UiUtils.dpToPx(16f) * 2 - UiUtils.dpToPx(8f) * 3) / 4 // 屏幕宽度 - 左右padding - 三个间距 = 4个item的总宽度

        timeFilterView = findViewById<AppCompatTextView>(R.id.timeFilter)
        memberFilterView = findViewById<AppCompatTextView>(R.id.memberFilter)
        // Created here but only attached to the filter container in refreshLabelFilter.
        labelFilter = LabelFilterWidget(context)


    }


    /**
     * Restores the member-filter highlight from the shared selections, installs the click handler,
     * then re-attaches the label filter. Calling it again replaces the click handler and does not
     * add a second label widget.
     */
    fun init(isAdmin: Boolean){
        setMemberFilterSelected(selectedMemberIds.isNotEmpty() || selectedDepartmentIds.isNotEmpty())
        memberFilterView?.setOnClickListener(ThrottledClickListener {
            StatsHelper.trackEvent("choosecharge", groupId)
            if (CommonUtils.NetworkUtils2.isNetworkAvailable(context)) {
                context.let { c ->
                    (c as? FragmentActivity)?.let { activity ->
                        UiUtils.showBottomSheetConfigured(activity, DepartmentFilterDialog::class.java, "departmentFilter") { f ->
                            DepartmentSelection.selectedMemberIds.addAll(selectedMemberIds)
                            // Before the dialog shows, it is seeded by appending the panel's
                            // shared selections to DepartmentSelection's lists.
                            DepartmentSelection.selectedDepartIds.addAll(selectedDepartmentIds)
                            DepartmentSelection.selectedMembers.addAll(selectedMembers)
                            DepartmentSelection.selectedDepartments.addAll(selectedDepartments)
                            f.setFilterKey("customerManagement")
                            f.setFilterType(if (isAdmin) 2 else 0)
                            // Receives department IDs first, but the listener is called with
                            // member IDs first and department IDs second. The lambda returns true
                            // after the shared lists are replaced and the highlight is updated.
                            f.onConfirm = { dIDs, mIDs, uIDs, sDepartments ->
                                selectedMemberIds.apply { clear(); addAll(mIDs) }
                                selectedMembers.apply { clear();addAll(uIDs) }
                                selectedDepartmentIds.apply { clear();addAll(dIDs) }
                                selectedDepartments.apply { clear();addAll(sDepartments) }
                                memberFilterListener(mIDs, dIDs)
                                setMemberFilterSelected(dIDs.isNotEmpty() || mIDs.isNotEmpty())
                                true
                            }
                        }
                    }
                }
            } else {
                // With no network the dialog is not opened and only a toast appears.
                ToastUtils.showToastResId(R.string.network_error)
            }
        })

        refreshLabelFilter()
    }

    /**
     * Removing before adding keeps a single copy of the widget in the container. Adding a view
     * that already has a parent would throw.
     */
    private fun refreshLabelFilter(){
        findViewById<FlexboxLayout>(R.id.filterConainer).removeView(labelFilter)
        labelFilter.groupId =groupId
        // The widget receives the shared list itself, not a copy.
        labelFilter.labels = selectedLabels
        labelFilter.updateSelectedState()
        findViewById<FlexboxLayout>(R.id.filterConainer).addView(labelFilter)
    }

    fun hideTimeFilter() {
        timeFilterView?.visibility = View.GONE
    }
    fun hideMemberFilter() {
        memberFilterView?.visibility = View.GONE
    }

    /**
     * Hides all cards, then fills them in order from the visible stat items. In customer mode it
     * also decides whether the tip row and its resolve action appear.
     */
    fun showStatistics(info: CustomerStatInfo, mode: Int) {
        val statsList = info.stat
            .filter { isStatTypeVisible(it.type) }
        // 首先隐藏所有卡片
        squareCards.forEach {
            // Hiding first ensures cards filled by an earlier call with more items do not stay
            // visible. Items past the fourth are never shown.
            it.visibility = View.GONE
        }
        // 显示可用的卡片

        statsList.forEachIndexed { index, item ->
            if (index < squareCards.size) {
                val card = squareCards[index]
                card.setData(item)
                card.visibility = View.VISIBLE
                card.layoutParams.apply {
                    this.width = squareItemWidth
                }
                Xlog.d(logTag, "squareItemWidth=$squareItemWidth, 80dp=${UiUtils.dpToPx(80f)}")
                // An unparseable colour yields null, so the card keeps its previous background.
                val colorDrawable = createColorDrawable(item.color)
                colorDrawable?.let {
                    squareCards[index].background = it
                }
            }
        }

        // In other modes the tip row visibility is left untouched.
        if (mode == StatModeHelper.customerMode) {
            // If there is no type-4 item, countByC2c is null and the inequality check below always
            // holds. Example: type 7 = 5, type 4 = 3, type-3 count = 2 shows the tip with type 7's
            // numFmt. A type-7 num of 0 or 3 hides it.
            val countByC2c = info.stat.find { it.type == 4 }?.num
            val poiCountByBusiness = info.getTStatItemCount(3)

            info.stat.find { it.type == 7 }?.let {
                if (it.num > 0 && it.num != countByC2c && poiCountByBusiness > 0){
                    TipLogHelper.log("show")
                    findViewById<ConstraintLayout>(R.id.tipForNotSelectCustomer).visibility = VISIBLE
                    val text = UiUtils.getString(R.string.tip_form_not_select_customer).format(it.numFmt)
                    findViewById<AppCompatTextView>(R.id.countTipTv).text = text
                    // The resolve action appears only for admins whose confirmPoiStatus is not 2.
                    if (info.isAdmin &&  info.confirmPoiStatus != 2) {
                        showResolve(true)
                    } else {
                        showResolve(false)
                    }
                    // Both branches return, so the fallback below runs only when no type-7 item
                    // exists.
                    return
                }else{
                    showResolve(false)
                    findViewById<ConstraintLayout>(R.id.tipForNotSelectCustomer).visibility = GONE
                    return
                }
            }

            showResolve(false)
            findViewById<ConstraintLayout>(R.id.tipForNotSelectCustomer).visibility = GONE

        }
    }


    /**
     * Appends the today marker when the formatted date of time equals the formatted date of the
     * current moment. The match therefore depends only on formatDate's output.
     */
    fun setTimerFilterText(time: Long) {
        val daybModeStr =
            if (TextUtils.equals(
                    CommonUtils.DateUtils2.formatDate(time),
                    CommonUtils.DateUtils2.formatDate(System.currentTimeMillis())
                )
            ) "(今天)" else ""
        timeFilterView?.text = CommonUtils.DateUtils2.formatDate(time) + daybModeStr
    }

    fun setTimeFilterClickListener(listener: View.OnClickListener) {
        timeFilterView?.setOnClickListener(listener)
    }

    fun setMemberFilterSelected(selected: Boolean) {
        updateFilterStyle(memberFilterView, selected)
    }

    private fun updateFilterStyle(textView: AppCompatTextView?, selected: Boolean) {
        textView?.setTextColor(if (selected) UiUtils.getColor(R.color.text_highlight) else UiUtils.getColor(R.color.text_ultrastrong))
        val drawable = UiUtils.getDrawable(
            if (selected) R.drawable.global_border_down_highlight else R.drawable.global_border_down_strong
        )
        // setCompoundDrawables uses the drawable's bounds as given, so they are set to the
        // intrinsic size first.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        textView?.setCompoundDrawables(null, null, drawable, null)
    }

    fun setMemberFilterListener(listener: (List<String>, List<String>) -> Unit) {
        this.memberFilterListener = listener
    }
    fun setLabelFilterListener(listener: (List<Int>) -> Unit) {
        this.labelFilter.labelFilterListener = listener
    }

    /**
     * Controls both the visibility of the resolve label and whether the tip row is clickable.
     */
    private fun showResolve(visible: Boolean) {
        findViewById<AppCompatTextView>(R.id.toResolve).visibility = if (visible) VISIBLE else GONE
        if (visible) {
            findViewById<ConstraintLayout>(R.id.tipForNotSelectCustomer).setOnClickListener(ThrottledClickListener {
                TipLogHelper.log("clickGoSolve")
                (context as?FragmentActivity)?.let { activity ->
                    StatsHelper.toResolve(groupId, activity){
                        // After a successful resolve, the label is hidden and the row's click is
                        // removed. The flow then cannot be started again from this row until
                        // showResolve(true) runs.
                        if (it){
                            findViewById<AppCompatTextView>(R.id.toResolve).visibility = GONE
                            findViewById<ConstraintLayout>(R.id.tipForNotSelectCustomer).setOnClickListener(null)
                        }
                    }
                }

            })
        } else {
            findViewById<ConstraintLayout>(R.id.tipForNotSelectCustomer).setOnClickListener(null)
        }
    }

    /**
     * Color.parseColor throws for unknown strings, and the catch turns that into null. Two equal
     * gradient colours give a solid fill, and the eight radii round all four corners by 4dp.
     */
    private fun createColorDrawable(colorString: String): Drawable? {
        return try {
            val parseColor = Color.parseColor(colorString)
            GradientDrawable().apply {
                colors = intArrayOf(parseColor, parseColor)
                orientation = GradientDrawable.Orientation.LEFT_RIGHT
                val radius = UiUtils.dpToPxFloat(4f)
                cornerRadii = floatArrayOf(
                    radius, radius, radius, radius, radius, radius, radius, radius
                )
            }
        } catch (e: Exception) {
            null
        }
    }
}
