package com.calvelin.xcamera.puzzle.adapter

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.xcamera.puzzle.PuzzleItemType
import com.calvelin.xcamera.puzzle.model.WorkReportPreviewModel
import com.calvelin.xcamera.puzzle.viewholder.BaseHeaderViewHolder

/**
 * The work report guide's row of style previews: each model (see WorkReportPreviewModelBuilder)
 * shows as the theme's report header, scaled by its zoom ratio.
 */
class PreviewAdapter(
    private val activity: FragmentActivity,
    private val currentTheme: PuzzleItemType
) : RecyclerView.Adapter<BaseHeaderViewHolder>() {

    var models: List<WorkReportPreviewModel> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHeaderViewHolder {
        return currentTheme.createViewHolder(activity, parent, true)
    }

    override fun onBindViewHolder(holder: BaseHeaderViewHolder, position: Int) {
        val model = models[position]
        holder.bindReportHeader(model.zoomRatio, model, null)
    }

    override fun getItemCount() = models.size
}
