package com.calvelin.xcamera.ui.workspace.label

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.BaseBottomSheetDialogFragment

/**
 * Picks the labels that filter the customer statistics: the group's labels, those of labels
 * selected; reset clears the choice and confirm hands the chosen label ids on.
 */
class LabelFilterFragment : BaseBottomSheetDialogFragment() {

    var groupId: String? = null
    /** The label ids chosen before; they start selected. */
    var labels: ArrayList<Int>? = null

    private var onLabelFilterChanged: (List<Int>) -> Unit = {}
    private val adapter = LabelAdapter()
    private val viewModel: LabelViewModel by lazy { ViewModelProvider(this).get(LabelViewModel::class.java) }

    fun setOnLabelFilterChanged(listener: (List<Int>) -> Unit) {
        onLabelFilterChanged = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_label_filter, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHeightRatio(0.7f)
        val list = view.findViewById<RecyclerView>(R.id.rvLabelFilter)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        adapter.setShowSelect(true)
        view.findViewById<AppCompatTextView>(R.id.atvLabelFilterReset).setOnClickListener {
            adapter.data?.forEach { group -> group.labels?.forEach { it.isSelect = false } }
            adapter.notifyDataSetChanged()
        }
        view.findViewById<AppCompatTextView>(R.id.atvLabelFilterConfirm).setOnClickListener {
            onLabelFilterChanged(LabelHelper.collectSelected(adapter.data))
            dismissAllowingStateLoss()
        }
        viewModel.loadLabels(groupId, null) { groups ->
            view.findViewById<AppCompatTextView>(R.id.atvLabelFilterEmpty).visibility =
                if (groups.isNullOrEmpty()) View.VISIBLE else View.GONE
            groups ?: return@loadLabels
            LabelHelper.restoreSelection(groups, labels ?: emptyList())
            adapter.setData(groups)
            adapter.notifyDataSetChanged()
        }
    }
}
