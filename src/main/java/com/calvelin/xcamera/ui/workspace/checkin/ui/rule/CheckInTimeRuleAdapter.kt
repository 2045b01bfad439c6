/*
 * Shows the check-in time rules as a RecyclerView list that mixes three row kinds, chosen by each
 * item's viewType. Rows of type 1 and 2 show the rule found in attendanceStatus, and the other
 * rows show a work time section from timeRulesBean. The owner fills the list through replaceItems
 * and sets mode and listener. The adapter draws no rule changes itself: every tap is reported to
 * the listener as an item, a ChildLocation and a TimeItemAction, or as a switch state, and the
 * owner is expected to update the data and call replaceItems again.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui.rule

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.workspace.checkin.model.TimeRulesBeanWrapper

/**
 * A row's layout follows its item's viewType: 1 is the range row, 2 is the fixed-time row, and any
 * other value is a time section row.
 */
class CheckInTimeRuleAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list read by getItemCount, getItemViewType and bind. The section rows use its size
     * to place the add button and number their titles, so it must be changed through replaceItems
     * and not edited in place without a notify.
     */
    val items = mutableListOf<TimeRulesBeanWrapper>()

    var mode: Int = 0 // 1 selects the time-range texts

    /**
     * Receives every row action. While it is null, taps do nothing except the analytics report.
     */
    var listener: RuleActionListener<TimeRulesBeanWrapper>? = null


    /**
     * Row for one work time section, with its start and end cells, an add button and a delete
     * button.
     */
    inner class SectionViewHolder(itemView: View): ItemViewHolder<TimeRulesBeanWrapper>(itemView) {

        /**
         * Click listeners are set once when the row is created, so a recycled row keeps them and
         * only changes the bound data.
         */
        init {
            ViewUtils.setOnClickListeners(clickListener,
                itemView.findViewById(R.id.clRuleTimeContent_01),
                itemView.findViewById(R.id.clRuleTimeContent_02),
                itemView.findViewById(R.id.clRuleTimeContent_add),
                itemView.findViewById(R.id.atvCheckInTimeDel)
            )
        }

        /**
         * Rebuilds every text, colour, visibility and clickable flag on each bind, because a
         * recycled row may still hold another section's state.
         */
        override fun bind(data: TimeRulesBeanWrapper?, position: Int) {
            super.bind(data, position)
            // A row whose timeRulesBean is null is left as it was and not redrawn.
            val timeRulesBean = data?.timeRulesBean?:return
            itemView.findViewById<AppCompatTextView>(R.id.atvTimeRuleAdd).text = if (mode == 1) UiUtils.getString(R.string.add_time_range) else UiUtils.getString(
                R.string.add_time_section
            )
            // At position 9 the add button is greyed out and stops taking taps. At any other
            // position both are restored, since the row may have been disabled at 9 before it was
            // recycled.
            if(position == 9){
                itemView.findViewById<ConstraintLayout>(R.id.clRuleTimeContent_add).isClickable = false
                itemView.findViewById<AppCompatTextView>(R.id.atvTimeRuleAdd).alpha = 0.3f
            }else {
                itemView.findViewById<ConstraintLayout>(R.id.clRuleTimeContent_add).isClickable = true
                itemView.findViewById<AppCompatTextView>(R.id.atvTimeRuleAdd).alpha = 1f
            }
            // The section number is position + 1, added to the title. For example, position 0 gets
            // "1" when items.size is 3, but with exactly two items the number is left off.
            itemView.findViewById<AppCompatTextView>(R.id.atvCheckInTitle).text = if (mode == 1){
                UiUtils.getString(R.string.changed_time_work_on_off_title) + if(items.size == 2) "" else position + 1
            }else{
                UiUtils.getString(R.string.work_time_on_off) + if(items.size == 2) "" else position + 1
            }
            itemView.findViewById<AppCompatTextView>(R.id.atvTimeContent_01_title).text = if (mode == 1) UiUtils.getString(
                R.string.on_work_time_range
            ) else UiUtils.getString(R.string.on_work_time)
            itemView.findViewById<AppCompatTextView>(R.id.atvTimeContent_02_title).text = if (mode == 1) UiUtils.getString(
                R.string.off_work_time_range
            ) else UiUtils.getString(R.string.off_work_time)
            // The first section has no delete button, so at least one section always remains.
            itemView.findViewById<AppCompatTextView>(R.id.atvCheckInTimeDel).visibility = if (position == 0) View.GONE else View.VISIBLE
            val startTime = timeRulesBean.startTime

            // A negative start time means the value is not set: the cell shows the not-set text in
            // color_eb5. Otherwise formatMinutesAsTime formats the value and the colour is reset
            // to color_sub_title.
            if (startTime < 0) {
                itemView.findViewById<AppCompatTextView>(R.id.atvTimeContent_01_content).text = UiUtils.getString(
                    R.string.has_no_set
                )
                itemView.findViewById<AppCompatTextView>(R.id.atvTimeContent_01_content).setTextColor(
                    ContextCompat.getColor(
                        TodayApplication.appContext, R.color.color_eb5
                    )
                )
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.atvTimeContent_01_content).text = WaterMarkUtil.formatMinutesAsTime(startTime)
                itemView.findViewById<AppCompatTextView>(R.id.atvTimeContent_01_content).setTextColor(
                    ContextCompat.getColor(
                        TodayApplication.appContext,
                        R.color.color_sub_title
                    )
                )
            }

            // End time follows the same rules as the start time: a negative value shows the
            // not-set text.
            val endTime = timeRulesBean.endTime
            if (endTime < 0) {
                itemView.findViewById<AppCompatTextView>(R.id.atvTimeContent_02_content).text = UiUtils.getString(
                    R.string.has_no_set
                )
                itemView.findViewById<AppCompatTextView>(R.id.atvTimeContent_02_content).setTextColor(
                    ContextCompat.getColor(
                        TodayApplication.appContext, R.color.color_eb5
                    )
                )
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.atvTimeContent_02_content).text = WaterMarkUtil.formatMinutesAsTime(endTime)
                itemView.findViewById<AppCompatTextView>(R.id.atvTimeContent_02_content).setTextColor(
                    ContextCompat.getColor(
                        TodayApplication.appContext, R.color.color_sub_title
                    )
                )
            }
            // The add button shows only on the section at index items.size - 2. For example, with
            // 4 items it is visible only on position 2 and hidden on every other row.
            itemView.findViewById<ConstraintLayout>(R.id.clRuleTimeContent_add).visibility = if(position == items.size - 2) View.VISIBLE else View.GONE
        }

        /**
         * The top and bottom cells report ITEM with TOP or BOTTOM, and the add and delete buttons
         * report ADD or DEL with NONE. The item sent is the one given to the last bind.
         */
        override fun onClick(v: View?) {
            when(v?.id){
                R.id.clRuleTimeContent_01-> {
                    listener?.onRuleItemAction(data!!, itemPosition, ChildLocation.TOP, TimeItemAction.ITEM)
                }
                R.id.clRuleTimeContent_02-> {
                    listener?.onRuleItemAction(data!!, itemPosition, ChildLocation.BOTTOM, TimeItemAction.ITEM)
                }
                R.id.clRuleTimeContent_add-> {
                    listener?.onRuleItemAction(data!!, itemPosition, ChildLocation.NONE, TimeItemAction.ADD)
                }
                R.id.atvCheckInTimeDel-> {
                    listener?.onRuleItemAction(data!!, itemPosition, ChildLocation.NONE, TimeItemAction.DEL)
                }
            }
            // The click is reported to Sensors Data analytics after it has been sent to the
            // listener.
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    /**
     * Row with the minimum duration setting and its statistics switch.
     */
    inner class RangeViewHolder(itemView: View): ItemViewHolder<TimeRulesBeanWrapper>(itemView) {

        private val rangeSwitch: SwitchCompat = itemView.findViewById(R.id.noCheckInSwitch)


        init {
            ViewUtils.setOnClickListeners(clickListener,
                itemView.findViewById(R.id.clTimeRuleRangeSet),
                itemView.findViewById(R.id.noCheckInSwitch))

        }

        /**
         * When attendanceStatus or its rule is null, nothing is rewritten and the row keeps its
         * earlier texts.
         */
        override fun bind(data: TimeRulesBeanWrapper?, position: Int) {
            super.bind(data, position)
            val rules = data?.attendanceStatus?.rule
            if (rules != null) {
                // A minDuration of zero or less shows the closed text, and a positive value is
                // formatted by formatDurationText.
                if (rules.minDuration <= 0) {
                    itemView.findViewById<AppCompatTextView>(R.id.atvTimeRuleRangeSetContent).text = UiUtils.getString(R.string.swaying_close)
                } else {
                   val duration = rules.minDuration
                    itemView.findViewById<AppCompatTextView>(R.id.atvTimeRuleRangeSetContent).text = WaterMarkUtil.formatDurationText(duration)
                }
                // The switch is checked only when statisticsType equals 3, so any other value
                // shows it off.
                rangeSwitch.isChecked = rules.statisticsType == 3



            }
        }

        /**
         * A tap on the setting sends CHOOSE_TIME with MIDDLE, and a tap on the switch sends only
         * its checked state.
         */
        override fun onClick(v: View?) {
            when(v?.id){
                R.id.clTimeRuleRangeSet->{
                    listener?.onRuleItemAction(data!!, itemPosition, ChildLocation.MIDDLE, TimeItemAction.CHOOSE_TIME)
                }
                // SwitchCompat toggles before its click listener runs, so isChecked here is the
                // new state that the user chose.
                R.id.noCheckInSwitch->{
                    listener?.onRuleToggled((v as SwitchCompat).isChecked)
                }
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    /**
     * Row with the effective check-in windows before work starts and after work ends, and the same
     * statistics switch.
     */
    inner class FixTimeViewHolder(itemView: View): ItemViewHolder<TimeRulesBeanWrapper>(itemView) {

        init {
            ViewUtils.setOnClickListeners(clickListener,
                itemView.findViewById(R.id.clTimeRuleFixWorkOn),
                itemView.findViewById(R.id.clTimeRuleFixWorkOff),
                itemView.findViewById(R.id.noCheckInSwitchFixed))
        }

        /**
         * As in the range row, a missing rule leaves the earlier texts in place.
         */
        override fun bind(data: TimeRulesBeanWrapper?, position: Int) {
            super.bind(data, position)

            val rules = data?.attendanceStatus?.rule

            rules?.let {
                // A value of zero or less clears the text. Exactly 24 * 60 (1440) shows a fixed
                // text, and any other positive value is put into the on-work string through
                // formatDurationText, for example 30 becomes format(formatDurationText(30)).
                if (rules.onworkEffectiveStart <= 0){
                    itemView.findViewById<AppCompatTextView>(R.id.atvTimeRuleFixWorkOnContent).text = ""

                } else if(rules.onworkEffectiveStart == 24 * 60){
                    itemView.findViewById<AppCompatTextView>(R.id.atvTimeRuleFixWorkOnContent).text = UiUtils.getString(R.string.work_on_pre_check_in)
                }
                else {
                    itemView.findViewById<AppCompatTextView>(R.id.atvTimeRuleFixWorkOnContent).text =
                        UiUtils.getString(
                            R.string.on_work_range_can_check
                        ). format(WaterMarkUtil.formatDurationText(rules.onworkEffectiveStart))
                }

                // Same three cases for offworkEffectiveEnd: zero or less shows empty, 1440 shows
                // the fixed after-work text, and any other value is formatted into the off-work
                // string.
                if (rules.offworkEffectiveEnd <= 0){
                    itemView.findViewById<AppCompatTextView>(R.id.atvTimeRuleFixWorkOffContent).text = ""

                }else if(rules.offworkEffectiveEnd == 24 * 60){
                    itemView.findViewById<AppCompatTextView>(R.id.atvTimeRuleFixWorkOffContent).text = UiUtils.getString(R.string.work_off_after_check_in)
                }
                else {
                    itemView.findViewById<AppCompatTextView>(R.id.atvTimeRuleFixWorkOffContent).text =
                        UiUtils.getString(
                            R.string.off_work_range_can_check
                        ).format(WaterMarkUtil.formatDurationText(rules.offworkEffectiveEnd))
                }
                // Checked only when statisticsType is 3, the same rule as the range row's switch.
                itemView.findViewById<SwitchCompat>(R.id.noCheckInSwitchFixed).isChecked = rules.statisticsType == 3

            }

        }

        /**
         * Both time cells report FIX_TIME, with TOP for the on-work cell and BOTTOM for the
         * off-work cell. The switch reports its new checked state.
         */
        override fun onClick(v: View?) {
            when(v?.id){
                R.id.clTimeRuleFixWorkOn->{
                    listener?.onRuleItemAction(data!!, itemPosition, ChildLocation.TOP, TimeItemAction.FIX_TIME)
                }
                R.id.clTimeRuleFixWorkOff->{
                    listener?.onRuleItemAction(data!!, itemPosition, ChildLocation.BOTTOM, TimeItemAction.FIX_TIME)
                }
                R.id.noCheckInSwitchFixed->{
                    listener?.onRuleToggled((v as SwitchCompat).isChecked)
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The view type comes straight from the item, so createItemViewHolder's mapping must match the
     * viewType values the owner stores.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemViewHolder(holder as ItemViewHolder<TimeRulesBeanWrapper>, position)
    }

    /**
     * Any viewType other than 1 or 2 falls back to a section row, so an unexpected value still
     * produces a row.
     */
    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<TimeRulesBeanWrapper> {
         return when(viewType){
            1-> RangeViewHolder(ViewUtils.inflate(parent.context, parent, R.layout.checking_time_set_rule_range_tip))
            2-> FixTimeViewHolder(ViewUtils.inflate(parent.context, parent, R.layout.checking_time_set_rule_fix_tip))
            else-> SectionViewHolder(ViewUtils.inflate(parent.context, parent, R.layout.checking_time_set_rule_item))
         }
    }

    /**
     * Every holder made by createItemViewHolder is an ItemViewHolder, which the cast in
     * onBindViewHolder depends on.
     */
    fun bindItemViewHolder(holder: ItemViewHolder<TimeRulesBeanWrapper>, position: Int) {
        holder.bind(items[position], position)
    }

    /**
     * Replaces the whole list and redraws every row. A full refresh is needed because each
     * section's add button, title number and delete button depend on the list size and on
     * positions.
     */
    fun replaceItems(data: List<TimeRulesBeanWrapper>) {
        this.items.clear()
        this.items.addAll(data)
        notifyDataSetChanged()
    }
}
