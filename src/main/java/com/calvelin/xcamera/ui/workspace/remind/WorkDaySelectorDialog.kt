/*
 * Shows a dialog pinned to the bottom of the screen that lists the keys of a caller-owned map as
 * toggle rows. Tapping a row flips that key's Boolean in the map in place and reports the row's
 * adapter position to result. A separate switch reports its checked state to holidaysListener.
 * onCreate reads the editable and holiday flags, so their setters only take effect if they are
 * called before the dialog is first created.
 */
package com.calvelin.xcamera.ui.workspace.remind

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.CompoundButton
import androidx.core.util.Consumer
import androidx.databinding.DataBindingUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.R
import com.calvelin.xcamera.binding.WeekBaseBinding
import com.calvelin.xcamera.binding.WorkDayItemBinding
import com.calvelin.xcamera.util.WindowHelper
import xhey.com.common.holder.BindingViewHolder
import xhey.com.common.multitype.MultiTypeAdapter
import xhey.com.common.multitype.binder.BaseBinder

class WorkDaySelectorDialog(
    context: Context,
    val itemList: MutableMap<String, Boolean>,
    val result: Consumer<Int>,
    val holidaysListener: Consumer<Boolean>? = null,
) : Dialog(context) {

    /**
     * Passed to the layout binding as its visible flag in onCreate.
     */
    private var editable = false

    /**
     * Initial state for the holiday switch, applied once in onCreate.
     */
    private var holidaysChecked = false

    init {
        window?.setGravity(Gravity.BOTTOM)
        WindowHelper.applyFullWidthDialogStyle(window)
        window?.setDimAmount(0.5F)
    }

    fun setEditable(isEditable: Boolean) {
        editable = isEditable
    }

    fun setHolidaysChecked(checked: Boolean) {
        holidaysChecked = checked
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view: WeekBaseBinding = DataBindingUtil.inflate(layoutInflater, R.layout.dialog_work_day_selector_v4, null, false)
        view.setVisible(editable)
        view.executePendingBindings()
        val recyclerView = view.recyclerViewWeeks

        // The rows follow the map's key iteration order, and the positions sent to result index
        // into this snapshot. Keys added to the map later do not appear as rows.
        val itemAdapter: MultiTypeAdapter = MultiTypeAdapter(itemList.keys.toList())
        itemAdapter.register(String::class.java, object : BaseBinder<String, WorkDayItemBinding>() {
            override fun registerTo(adapter: MultiTypeAdapter) {
                adapter.addBinder(this)
            }

            override fun onBindViewHolder(holder: BindingViewHolder<WorkDayItemBinding>, item: String) {
                super.onBindViewHolder(holder, item)
                // A key with no value in the map is shown as unselected.
                holder.binding.setSelected(itemList[item] ?: false)
                holder.binding.nameText.text = item
                holder.binding.executePendingBindings()
                // The listener is replaced on every bind, so a recycled row always toggles the
                // item it currently shows.
                holder.itemView.setOnClickListener { v ->
                    val selected = itemList[item] ?: false
                    holder.binding.setSelected(!selected)
                    // The caller's map is changed before result fires, so the consumer sees the
                    // new value.
                    itemList[item] = !selected
                    holder.binding.executePendingBindings()
                    result.accept(holder.layoutPosition)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            }

            override fun getLayoutId(): Int {
                return R.layout.work_day_item
            }

        })

        recyclerView.setAdapter(itemAdapter)

        val holidaysSwitch = view.switchView

        // The initial state is set before the listener is attached, so it does not trigger
        // holidaysListener.
        holidaysSwitch.setChecked(holidaysChecked)

        view.switchView.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                holidaysListener?.accept(isChecked)
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });

        setContentView(view.root)
    }
}
