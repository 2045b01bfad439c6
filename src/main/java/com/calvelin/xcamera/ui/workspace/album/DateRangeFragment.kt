/*
 * Lets the user pick an optional start date and an optional end date with two tab cells and one
 * shared time picker. The start and end date strings are kept in timeRange, and cellList holds the
 * active and valid flags for each edge, with the start edge first. Each click or picker change
 * updates that state, re-renders both cells through setupCells, and then updates the picker
 * through updateTimePicker. On finish the start date must not be later than the end date. The
 * fragment is then removed, and resultCallback receives a new TimeRange in which an empty string
 * marks an unbounded edge.
 */
package com.calvelin.xcamera.ui.workspace.album

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Consumer
import androidx.lifecycle.Lifecycle
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.data.model.bean.album.TimeRange
import com.calvelin.xcamera.ui.contacts.GroupArgs
import com.calvelin.xcamera.ui.widget.TimePicker
import com.calvelin.xcamera.util.ToastUtils
import xhey.com.common.utils.CommonUtils
import xhey.com.cooltimepicker.helper.listener.OnTimeChangeListener
import xhey.com.cooltimepicker.helper.view.TimePickerView
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class DateRangeFragment : KeyboardAwareFragment() {
    /**
     * Written to the saved state and read back on restore; because it is lateinit it must be
     * assigned before the fragment saves state, or the access throws.
     */
    lateinit var groupArgs: GroupArgs

    /**
     * Receives the result on finish; when null, finishing only closes the fragment.
     */
    var resultCallback: Consumer<TimeRange>? = null

    private lateinit var timePickerView: TimePickerView<Any>
    private var clickListener: View.OnClickListener? = null
    /**
     * Built once and then cached. One listener serves all six clickable views and chooses a branch
     * by comparing the clicked view with each view looked up from the root.
     */
    private fun getClickListener(): View.OnClickListener {
        if (clickListener == null) {
            clickListener = ThrottledClickListener {
                when (it) {
                    requireView().findViewById<AppCompatImageView>(R.id.backIv) -> consumeBackPress()
                    requireView().findViewById<AppCompatButton>(R.id.finishTv) -> {
                        val hasValidStart = cellList[TimeRange.INDEX_START].valid
                        val hasValidEnd = cellList[TimeRange.INDEX_END].valid
                        val startOverEnd = timeRange.isStartOverEnd()

                        // The order is checked only when both edges are bounded; if either edge is
                        // unbounded, any picked dates are accepted.
                        val invalidRange = hasValidStart && hasValidEnd && startOverEnd
                        if (invalidRange) {
                            ToastUtils.showCustomToast("请选择正确时间范围")
                            return@ThrottledClickListener
                        }

                        // The fragment is removed before the result is built, but the result comes
                        // from the in-memory timeRange and cellList, so it still holds the picked
                        // values.
                        consumeBackPress()
                        val callback = resultCallback
                        if (callback != null) {
                            val tr = TimeRange()
                            // Each edge is copied only when it has a date string and its cell is
                            // valid; otherwise the edge is an empty string. The start is converted
                            // from startDate() and the end from endDate(-1).
                            tr.start = if (timeRange.start.isNotEmpty() && cellList[TimeRange.INDEX_START].valid) CommonUtils.DateUtils2.getYuanDaoTime(timeRange.startDate().time) else ""
                            tr.end = if (timeRange.end.isNotEmpty() && cellList[TimeRange.INDEX_END].valid) CommonUtils.DateUtils2.getYuanDaoTime(timeRange.endDate(-1).time) else ""
                            callback.accept(tr)
                        }
                    }
                    requireView().findViewById<ConstraintLayout>(R.id.startTabCl) -> {
                        // Switching tabs leaves exactly one cell active and re-renders both cells.
                        // The picker then moves to the new cell's range, or is disabled if that
                        // edge is unbounded.
                        selectedIndex = TimeRange.INDEX_START
                        cellList[TimeRange.INDEX_START].active = true
                        cellList[TimeRange.INDEX_END].active = false
                        setupCells()
                        updateTimePicker()
                    }
                    requireView().findViewById<ConstraintLayout>(R.id.endTabCl) -> {
                        selectedIndex = TimeRange.INDEX_END
                        cellList[TimeRange.INDEX_START].active = false
                        cellList[TimeRange.INDEX_END].active = true
                        setupCells()
                        updateTimePicker()
                    }
                    requireView().findViewById<LinearLayout>(R.id.checkLl) -> {
                        // A selected checkIv means the current edge is unbounded, so the toggle
                        // sets valid to the opposite of the new check state. Example: checkIv is
                        // selected, so newCheck is false, valid becomes true and the picker is
                        // enabled again.
                        val newCheck = !requireView().findViewById<AppCompatImageView>(R.id.checkIv).isSelected
                        cellList[selectedIndex].valid = !newCheck
                        setupCells()
                        updateTimePicker()
                    }
                    requireView().findViewById<AppCompatTextView>(R.id.selectDateTv) -> {
                        // Tapping the date text always makes the current edge bounded again.
                        cellList[selectedIndex].valid = true
                        setupCells()
                        updateTimePicker()
                    }
                }
            }
        }
        return clickListener!!
    }
    /**
     * cellList is empty until the first setupCells call fills it, so any index lookup before that
     * would throw; cellViews pairs each entry with its views.
     */
    val timeRange = TimeRange()
    /**
     * In mode 1 the no-edge toggle row is hidden while the end cell is active.
     */
    var mode = 1
    /**
     * The edge that the picker, the checkbox row and the date text act on.
     */
    private var selectedIndex: Int = TimeRange.INDEX_START
    val cellList = ArrayList<TimeCellData>(2)
    private val cellViews = arrayListOf<TimeCellView>()

    private var timeChangeListener: OnTimeChangeListener? = null
    private fun getTimeChangeListener(): OnTimeChangeListener {
        if (timeChangeListener == null) {
            // Picker changes are ignored once the fragment is detached, its view is gone, or the
            // view lifecycle is below STARTED. Otherwise the date is stored into the selected
            // edge, which also marks that edge as bounded.
            timeChangeListener = OnTimeChangeListener { _, date: Date ->
                if (isDetached || view == null) return@OnTimeChangeListener
                val lifecycleRegistry = viewLifecycleOwner.lifecycle
                if (lifecycleRegistry.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    timeRange.setDate(selectedIndex, date)
                    cellList[selectedIndex].valid = true
                    setupCells()
                }
            }
        }
        return timeChangeListener!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = ViewUtils.inflate(context, container, R.layout.fragment_date_range)
        // The picker starts at the current time; its real range and position are set later by
        // updateTimePicker.
        timePickerView = TimePicker.addTimePicker(
            activity,
            rootView.findViewById<FrameLayout>(R.id.timpePickerContainer),
            System.currentTimeMillis(),
            null)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupCells must run before updateTimePicker, because updateTimePicker indexes into
        // cellList.
        setupCells()
        updateTimePicker()
        ViewUtils.setOnClickListeners(getClickListener(),
            requireView().findViewById(R.id.backIv),
            requireView().findViewById(R.id.finishTv),
            requireView().findViewById(R.id.startTabCl),
            requireView().findViewById(R.id.endTabCl),
            requireView().findViewById(R.id.checkLl),
            requireView().findViewById<AppCompatTextView>(R.id.selectDateTv))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        groupArgs.putTo(outState)
    }

    /**
     * groupArgs is replaced from the bundle only when state is restored; otherwise the value set
     * by the caller is kept.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.let {
            groupArgs = GroupArgs.valueOf(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the listener so that picker events can no longer reach the fragment state after
        // the view is destroyed.
        timePickerView.setTimeChangeListener(null)
    }

    override fun consumeBackPress(): Boolean {
        // Both back and finish only remove this fragment from the parent manager; returning true
        // reports the back press as handled.
        UiUtils.removeFragment(parentFragmentManager, this)
        return true
    }

    private fun setupCells() {
        // An empty cellViews marks the first call. The initial valid flags come from whether
        // timeRange already holds start and end strings, and the start cell begins active.
        if (cellViews.isEmpty()) {
            cellList.add(TimeCellData(TimeRange.INDEX_START, true).apply { valid = timeRange.start.isNotEmpty() })
            cellList.add(TimeCellData(TimeRange.INDEX_END, false).apply { valid = timeRange.end.isNotEmpty() })
            cellViews.add(TimeCellView(requireView().findViewById(R.id.startTimeTv), requireView().findViewById(R.id.startNameTv), requireView().findViewById(R.id.startIndexV), cellList[0]))
            cellViews.add(TimeCellView(requireView().findViewById(R.id.endTimeTv), requireView().findViewById(R.id.endNameTv), requireView().findViewById(R.id.endIndexV), cellList[1]))
        }

        cellViews.forEach {
            it.render()
        }

    }

    private fun updateTimePicker() {
        // The listener is attached only while the selected edge is bounded; an unbounded edge
        // disables picking and drops the listener, so no date is written for it.
        if (cellList[selectedIndex].valid) {
            timePickerView.setTimeChangeListener(getTimeChangeListener())
            val cellData = cellList[selectedIndex]
            timePickerView.setDateRange(cellData.getStartCalendar(), cellData.getEndCalendar(), cellData.getPickerCalendar())
            timePickerView.enablePicking()
        } else {
            timePickerView.setTimeChangeListener(null)
            timePickerView.disablePicking()
        }
    }

    /**
     * Holds one edge: index selects the date in timeRange, active marks the selected tab, and
     * valid marks a bounded edge.
     */
    inner class TimeCellData(val index: Int, var active: Boolean) {
        var valid = false
        fun getDisplayText(): String {
            // Shows the formatted date only when the edge is bounded and has a date string;
            // otherwise it shows the no-edge text.
            return if (valid && timeRange.getDateString(index).isNotEmpty())
                CommonUtils.DateUtils2.getY_mm_dd_dot(timeRange.getDate(index).time)
            else
                getString(R.string.no_edge)
        }

        /**
         * Lower limit for the picker. The end cell uses the start date when the start edge is
         * bounded, so the end cannot be picked earlier than the start; otherwise it uses
         * START_TIME_NO_EDGE, like the start cell.
         */
        fun getStartCalendar(): Calendar {
            return if (index == TimeRange.INDEX_START) {
                Calendar.getInstance().apply {
                    time = TimeRange.START_TIME_NO_EDGE
                }
            } else {
                if (timeRange.start.isNotEmpty() && cellList[TimeRange.INDEX_START].valid) {
                    Calendar.getInstance().apply {
                        time = timeRange.startDate()
                    }
                } else {
                    Calendar.getInstance().apply {
                        time = TimeRange.START_TIME_NO_EDGE
                    }

                }

            }
        }

        /**
         * Upper limit for the picker: the start cell uses timeRange.endDate(index) and the end
         * cell uses timeRange.maxEnd.
         */
        fun getEndCalendar(): Calendar {
            return Calendar.getInstance().apply {
                if (index == TimeRange.INDEX_START) {
                    time = timeRange.endDate(index)
                } else {
                    time = timeRange.maxEnd
                }
            }
        }

        /**
         * Initial picker position: a start cell with a start string opens on that date. Otherwise
         * any cell with a bounded end opens on endDate(index), and the fallback is today.
         */
        fun getPickerCalendar(): Calendar {
            if (index == TimeRange.INDEX_START && timeRange.start.isNotEmpty()) {
                return Calendar.getInstance().apply {
                    time = timeRange.startDate()
                }
            }

            if (timeRange.end.isNotEmpty() && cellList[TimeRange.INDEX_END].valid) {
                return Calendar.getInstance().apply {
                    time = timeRange.endDate(index)
                }
            }

            return Calendar.getInstance().apply {
                time = TimeRange.today()
            }
        }
    }

    inner class TimeCellView(private val timeVew: TextView, private val nameView: TextView, private val indexView: View, private val cellData: TimeCellData) {
        fun render() {
            // Only the active cell updates the shared checkbox row and the tip text, so both
            // always describe the selected edge; inactive cells only restyle their own views.
            if (cellData.active) {
                ViewUtils.setTextColors(UiUtils.getColor(R.color.primary_text_color), timeVew, nameView)
                indexView.visibility = View.VISIBLE
                updateCheckBox()
                if (cellData.index == TimeRange.INDEX_START) {
                    requireView().findViewById<AppCompatTextView>(R.id.timeTipTv).text = getString(R.string.add_earliest_photo)
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.timeTipTv).text = getString(R.string.will_auto_add_photo)
                }
            } else {
                ViewUtils.setTextColors(Color.BLACK, timeVew)
                ViewUtils.setTextColors(Color.parseColor("#ff646464"), nameView)
                indexView.visibility = View.GONE
            }
            val time = cellData.getDisplayText()
            // The text is assigned only when it differs from what is shown.
            if (time != timeVew.text) {
                timeVew.text = time
            }
        }

        private fun updateCheckBox() {
            val checkIv = requireView().findViewById<AppCompatImageView>(R.id.checkIv)
            // Selected means unbounded, the inverse of valid.
            checkIv.isSelected = !cellData.valid
            val checkLl = requireView().findViewById<LinearLayout>(R.id.checkLl)
            // The end cell hides the checkbox row in mode 1
            checkLl.visibility = if (cellData.index == TimeRange.INDEX_END && mode == 1) View.GONE else View.VISIBLE
        }
    }

    companion object {
    }
}
