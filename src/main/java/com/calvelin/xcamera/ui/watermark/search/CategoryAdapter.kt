package com.calvelin.xcamera.ui.watermark.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.search.Category
import xhey.com.common.utils.CommonUtils.ClickGuard

/**
 * The industries or work scenarios of the category page, one name each.
 */
class CategoryAdapter : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    private val categories = ArrayList<Category>()
    private var onItemClick: (Category) -> Unit = {}

    fun setOnItemClick(onItemClick: (Category) -> Unit) {
        this.onItemClick = onItemClick
    }

    fun setData(data: List<Category>) {
        categories.clear()
        categories.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder =
        CategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_wm_category, parent, false))

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = categories[position]
        holder.atvName.text = category.categoryName
        holder.itemView.setOnClickListener {
            if (!ClickGuard.isFastClick()) onItemClick(category)
        }
    }

    override fun getItemCount(): Int = categories.size

    class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val atvName: AppCompatTextView = view.findViewById(R.id.atvCategoryName)
    }
}
