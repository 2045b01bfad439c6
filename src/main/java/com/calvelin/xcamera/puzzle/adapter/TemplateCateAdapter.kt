package com.calvelin.xcamera.puzzle.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.model.TemplateCate
import com.calvelin.xcamera.puzzle.model.WorkreportTemplate
import com.calvelin.xcamera.puzzle.view.FitnessGridImageView
import com.calvelin.xcamera.puzzle.view.OnItemClickListener
import com.calvelin.xcamera.puzzle.viewmodel.WorkReportTemplateListViewModel

/**
 * The template library: one row per category, its name over a two-column grid of its template
 * covers. A tapped cover is handed to the view model, whose observer opens the template.
 */
class TemplateCateAdapter(
    private val activity: FragmentActivity?,
    categories: ArrayList<TemplateCate>,
    private val viewModel: WorkReportTemplateListViewModel
) : RecyclerView.Adapter<TemplateCateAdapter.CateHolder>() {

    var categories: ArrayList<TemplateCate> = categories
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class CateHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_template_cate_name)
        val grid: FitnessGridImageView = view.findViewById(R.id.grid_template_cate)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CateHolder =
        CateHolder(LayoutInflater.from(activity ?: parent.context).inflate(R.layout.item_template_cate, parent, false))

    override fun getItemCount(): Int = categories.size

    override fun onBindViewHolder(holder: CateHolder, position: Int) {
        val category = categories[position]
        holder.title.text = category.name
        // The last category gets blank cells below its covers, so it can scroll up to the top.
        holder.grid.setIsLast(position == categories.size - 1)
        holder.grid.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(data: WorkreportTemplate) {
                viewModel.applyWatermarkContent().value = data
            }
        })
        holder.grid.datas = category.templates
    }
}
