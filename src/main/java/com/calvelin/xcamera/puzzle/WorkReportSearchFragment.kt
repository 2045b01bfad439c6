package com.calvelin.xcamera.puzzle

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.model.TemplateCate
import com.calvelin.xcamera.puzzle.model.WorkreportTemplate
import com.calvelin.xcamera.puzzle.utils.WorkReportTemplateStatus
import com.calvelin.xcamera.puzzle.viewmodel.WorkReportTemplateListViewModel
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.ToastUtils

/**
 * 工作报告模板搜索：the work report templates of the group ("groupId" argument) whose title holds
 * the typed words; a picked one opens in the report's preview, as from the template list.
 */
class WorkReportSearchFragment : Fragment() {
    private var groupId: String = ""
    private var listType = 0
    private var categories: List<TemplateCate> = emptyList()
    private val results = ArrayList<WorkreportTemplate>()
    private lateinit var resultList: RecyclerView
    private lateinit var emptyView: TextView

    private val viewModel: WorkReportTemplateListViewModel by lazy {
        ViewModelProvider(this).get(WorkReportTemplateListViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_work_report_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        groupId = arguments?.getString("groupId", "") ?: ""
        listType = arguments?.getInt("type", 0) ?: 0
        emptyView = view.findViewById(R.id.atvWorkReportSearchEmpty)
        resultList = view.findViewById(R.id.rvWorkReportSearch)
        resultList.layoutManager = LinearLayoutManager(context)
        resultList.adapter = ResultAdapter()
        val searchEdit = view.findViewById<EditText>(R.id.etWorkReportSearch)
        searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                search(s?.toString() ?: "")
            }
        })
        view.findViewById<AppCompatImageView>(R.id.aivBackWork).setOnClickListener {
            EventReporter.reportCollageTemplateLibrary("back", groupId, "")
            activity?.finish()
        }
        viewModel.loadPreferences().observe(viewLifecycleOwner) {
            categories = it ?: emptyList()
            search(searchEdit.text.toString())
        }
        viewModel.loadTemplateList(groupId)
    }

    /** Keeps the templates whose title holds the words; no words show nothing. */
    private fun search(words: String) {
        val key = words.trim()
        results.clear()
        if (key.isNotEmpty()) {
            categories.flatMap { it.templates }
                .filter { it.templateTitle.contains(key, ignoreCase = true) }
                .distinctBy { it.templateID }
                .forEach { results.add(it) }
        }
        emptyView.visibility = if (key.isNotEmpty() && results.isEmpty()) View.VISIBLE else View.GONE
        resultList.adapter?.notifyDataSetChanged()
    }

    private fun openTemplate(template: WorkreportTemplate) {
        EventReporter.reportCollageTemplateLibrary("oneTemplate", groupId, template.templateID)
        if (WorkReportDataProcessor.isValidRawData(template.content)) {
            ToastUtils.showCustomToast(resources.getString(R.string.need_upgrade))
            return
        }
        val reportFragment = WorkReportFragment(WorkReportTemplateStatus.PREVIEW)
        reportFragment.arguments = Bundle().apply {
            putString("content", template.content)
            putString("templateListTemplateId", template.templateID)
            putBoolean("from_template_list_fragment", true)
            putInt("type", listType)
            putString("groupId", groupId)
        }
        activity?.supportFragmentManager?.beginTransaction()
            ?.replace(R.id.fragmentContainer, reportFragment)
            ?.commit()
    }

    private inner class ResultAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
            ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val template = results[position]
            (holder.itemView as TextView).text = template.templateTitle
            holder.itemView.setOnClickListener { openTemplate(template) }
        }

        override fun getItemCount(): Int = results.size
    }
}
