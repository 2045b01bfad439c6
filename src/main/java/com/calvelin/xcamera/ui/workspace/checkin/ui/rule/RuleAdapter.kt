/*
 * Lists attendance rules in a RecyclerView, with an optional leading add-rule row. The host fills
 * the public rules list and must notify the adapter itself. showAddItem decides whether position 0
 * is the add row, which shifts every rule index by one. onCreateViewHolder and onBindViewHolder
 * hand off to createHolder and bindHolder, which pick a holder by view type and bind a rule, or
 * null for the add row. Taps are passed to the onRuleClick and onAddClick consumers set by the
 * host, and each tap is also reported to the analytics helper.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui.rule

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.workspace.checkin.model.AttendanceStatus

class RuleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives the rule whose modify button was tapped; while it is null, a tap is only tracked.
     */
    var onRuleClick: Consumer<AttendanceStatus.RuleBean>? = null
    /**
     * Always receives null, because the add row has no rule behind it.
     */
    var onAddClick: Consumer<Any>? = null
    /**
     * Read on every item count, view type and bind, so a change applies at the next layout or
     * notify.
     */
    var showAddItem: Boolean = false

    /**
     * A full-width colon, appended to each label below.
     */
    private val colon: String = "："
    /**
     * Labels are resolved once, when the adapter is constructed.
     */
    private val ruleLabel: String = UiUtils.getString(R.string.attendance_rule) + colon
    private val timeLabel: String = UiUtils.getString(R.string.attendance_rule_time) + colon
    private val durationLabel: String = UiUtils.getString(R.string.duration) + colon
    private val memberLabel: String = UiUtils.getString(R.string.rule_member) + colon
    /**
     * createHolder treats any view type other than addItemType as a rule row.
     */
    private val addItemType: Int = 1
    private val ruleItemType: Int = 2
    /**
     * The host changes this list in place, and the adapter never notifies on its own.
     */
    val rules: ArrayList<AttendanceStatus.RuleBean> = arrayListOf()

    // With showAddItem the first row is the add-rule entry
    override fun getItemViewType(position: Int): Int =
        if (position == 0 && showAddItem) addItemType else ruleItemType

    // The add-rule row only appears when there is at least one rule
    override fun getItemCount(): Int {
        // For example, 3 rules give 4 rows with showAddItem and 3 without, while 0 rules give 0
        // rows either way.
        val size = rules.size
        return if (size > 0) size + (if (showAddItem) 1 else 0) else size
    }

    /**
     * Maps an adapter position to a rules index. With the add row, position 1 maps to rules[0]. A
     * position out of range returns without binding, so the holder keeps its old content.
     */
    fun bindHolder(holder: ItemViewHolder<AttendanceStatus.RuleBean>, position: Int) {
        val size = rules.size
        if (showAddItem) {
            if (position == 0) {
                // The add row binds null, and AddRuleViewHolder never reads the item.
                holder.bind(null, position)
            } else {
                val index = position - 1
                if (index !in 0..<size) return
                holder.bind(rules[index], position)
            }
        } else {
            if (position !in 0..<size) return
            holder.bind(rules[position], position)
        }
    }

    fun createHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<AttendanceStatus.RuleBean> {
        return if (viewType == addItemType) {
            AddRuleViewHolder(ViewUtils.inflate(parent.context, parent, R.layout.add_attendance_item))
        } else {
            RuleViewHolder(ViewUtils.inflate(parent.context, parent, R.layout.attendance_rule_item))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createHolder only returns ItemViewHolder subclasses.
        @Suppress("UNCHECKED_CAST")
        bindHolder(holder as ItemViewHolder<AttendanceStatus.RuleBean>, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    inner class RuleViewHolder(itemView: View) : ItemViewHolder<AttendanceStatus.RuleBean>(itemView) {
        private val ruleName: AppCompatTextView = itemView.findViewById(R.id.ruleName)
        private val ruleWay: AppCompatTextView = itemView.findViewById(R.id.ruleWay)
        private val ruleWorkDay: AppCompatTextView = itemView.findViewById(R.id.ruleWorkDay)
        private val ruleTime: AppCompatTextView = itemView.findViewById(R.id.ruleTime)
        private val ruleDuration: AppCompatTextView = itemView.findViewById(R.id.ruleDuration)
        private val ruleMember: AppCompatTextView = itemView.findViewById(R.id.ruleMember)
        private val modifyRule: AppCompatTextView = itemView.findViewById(R.id.modifyRule)

        override fun bind(rule: AttendanceStatus.RuleBean?, position: Int) {
            super.bind(rule, position)
            // Without the add row the modify button is gone, so these rows cannot reach
            // onRuleClick.
            if (!showAddItem) modifyRule.visibility = View.GONE
            rule?.let { r ->
                if (r.attendanceType == 2) ruleDuration.visibility = View.GONE else ruleDuration.visibility = View.VISIBLE
                ruleName.text = r.ruleTitle
                ruleWay.text = ruleLabel + AttendanceRuleHelper.getTimeModeText(r.attendanceType)
                ruleWorkDay.text = timeLabel + AttendanceRuleHelper.getWeekdaysText(r.workDays)
                // Time ranges are shown without a label prefix.
                ruleTime.text = AttendanceRuleHelper.getTimeRangesText(r.timeRules)
                ruleDuration.text = durationLabel + (
                    if (r.minDuration > 0) {
                        WaterMarkUtil.formatDurationText(r.minDuration)
                    } else {
                        UiUtils.getString(R.string.has_no_set)
                    }
                )
                ruleMember.text = memberLabel + r.attendanceMemberTitle
                // A new listener is made on each bind and captures this rule, so a recycled holder
                // reports the rule it shows now.
                val onClickListener = object : View.OnClickListener {
                    override fun onClick(v: View) {
                        onRuleClick?.accept(r)
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }
                }
                modifyRule.setOnClickListener(onClickListener)
            }
        }
    }

    inner class AddRuleViewHolder(itemView: View) : ItemViewHolder<AttendanceStatus.RuleBean>(itemView) {
        override fun bind(rule: AttendanceStatus.RuleBean?, position: Int) {
            super.bind(rule, position)
            val onClickListener = object : View.OnClickListener {
                override fun onClick(v: View) {
                    onAddClick?.accept(null)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            }
            // The whole add row is clickable, not one button inside it.
            itemView.setOnClickListener(onClickListener)
        }
    }
}
