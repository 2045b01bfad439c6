package com.calvelin.xcamera.ui.workspace.ext

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.R
import com.calvelin.xcamera.binding.RecyclerTitleBindingBase
import com.calvelin.xcamera.binding.SingleTextBinding
import xhey.com.common.holder.BindingViewHolder
import xhey.com.common.multitype.MultiTypeAdapter
import xhey.com.common.multitype.binder.BaseBinder

/**
 * Shows one row per string in title; tapping nowText closes the dialog.
 */
class DepartmentListDialog(context: Context, val title: List<String>): Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.inflate<RecyclerTitleBindingBase>(
            layoutInflater,
            R.layout.dialog_work_info_list_section,
            null,
            false
        )
        binding.nowText.setOnClickListener { view ->
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        val recyclerView = binding.recyclerView
        val adapter = MultiTypeAdapter(title)
        adapter.register(String::class.java, object : BaseBinder<String, SingleTextBinding>() {
            // Adds this binder to the adapter so String items are bound by it.
            override fun registerTo(adapter: MultiTypeAdapter) {
                adapter.addBinder(this)
            }

            override fun onBindViewHolder(holder: BindingViewHolder<SingleTextBinding>, item: String) {
                super.onBindViewHolder(holder, item)
                // Text is looked up by layoutPosition in title. It matches item only because the
                // adapter was built from the same list.
                holder.binding.setText(title[holder.layoutPosition])
                holder.binding.executePendingBindings()
            }

            override fun getLayoutId(): Int {
                return R.layout.item_department_info_dialog_list
            }
        })
        recyclerView.adapter = adapter
        setContentView(binding.root)
    }

    override fun onStart() {
        super.onStart()
        // Transparent window background so only the inflated layout is visible.
        window?.decorView?.background = ColorDrawable(Color.TRANSPARENT)
    }
}
