package com.calvelin.xcamera.ui.workspace.label

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.workgroup.LabelGroupModel

/**
 * The customer label page's list: one row per label group, its labels as selectable chips.
 */
class LabelAdapter : RecyclerView.Adapter<LabelAdapter.GroupViewHolder>() {

    var data: List<LabelGroupModel>? = null
        private set

    private var showSelect: Boolean? = false
    private var selectListener: LabelSelectListener? = null

    fun setData(list: List<LabelGroupModel>?) {
        data = list?.let { ArrayList(it) }
    }

    fun setShowSelect(show: Boolean?) {
        showSelect = show
    }

    fun setSelectListener(listener: LabelSelectListener?) {
        selectListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder =
        GroupViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_customer_label_group, parent, false))

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        holder.bind(data?.get(position) ?: return)
    }

    override fun getItemCount(): Int = data?.size ?: 0

    inner class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val name: AppCompatTextView = itemView.findViewById(R.id.labelGroupName)
        private val labels: FlexboxLayout = itemView.findViewById(R.id.labelGroupLabels)

        fun bind(group: LabelGroupModel) {
            name.text = group.labelGroupName
            labels.removeAllViews()
            group.labels?.forEach { label ->
                val chip = LabelSelectStatusWidget(itemView.context)
                chip.bind(label.labelName ?: "", label.background ?: DEFAULT_BG, label.color ?: DEFAULT_TEXT, showSelect, label, group)
                // Set after bind: bind ticks a selected label by clicking it, which is no user choice.
                chip.click = selectListener
                labels.addView(chip)
            }
        }
    }

    companion object {
        private const val DEFAULT_BG = "#F2F4F7"
        private const val DEFAULT_TEXT = "#333333"
    }
}
