/*
 * Shows a department path as one row of names separated by arrows. Names take even positions and
 * arrows odd ones: getItemViewType and createHolder pick the holder by parity, and bindHolder maps
 * an even position p to departments[p / 2] while arrows get null. DepartNameViewHolder draws the
 * last position bold in highlightColor and earlier names in normalColor. departments is public and
 * mutable, and the adapter itself never changes it.
 */
package com.calvelin.xcamera.ui.workspace.department.org

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.log.CollectionUtils
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.department.Department

class DepartmentNavAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val VIEW_TYPE_DEPART_NAME = 1
        const val VIEW_TYPE_ARROW = 2
    }

    val normalColor = UiUtils.getColor(R.color.color_666666)
    val highlightColor = UiUtils.getColor(R.color.color_222222)

    /**
     * Names are shown left to right in list order.
     */
    val departments = ArrayList<Department>()

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bindHolder(holder as ItemViewHolder<Department>, position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = createHolder(parent, viewType)

    /**
     * Any view type other than VIEW_TYPE_DEPART_NAME gets an arrow holder.
     */
    fun createHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<Department> {
        return when (viewType) {
            VIEW_TYPE_DEPART_NAME -> {
                val view = ViewUtils.inflate(parent.context, parent, R.layout.depart_name_nav)
                DepartNameViewHolder(view)
            }

            else -> {
                val view = ViewUtils.inflate(parent.context, parent, R.layout.depart_nav_arrow)
                ArrowViewHolder(view)
            }
        }
    }

    fun bindHolder(holder: ItemViewHolder<Department>, position: Int) {
        // With 3 departments, position 4 gives departments[2] and position 3 gives null; the
        // bounds check also keeps out-of-range positions at null.
        val department = if (position % 2 == 0 && position >= 0 && (position / 2) < CollectionUtils.sizeOf(departments)) {
            departments[position / 2]
        } else {
            null
        }
        holder.bind(department, position)
    }

    override fun getItemViewType(position: Int) = if (position % 2 == 0) VIEW_TYPE_DEPART_NAME else VIEW_TYPE_ARROW

    override fun getItemCount(): Int {
        val size = departments.size
        // n names need n - 1 arrows: 3 departments give 5 items (name, arrow, name, arrow, name),
        // 1 gives 1 and 0 gives 0.
        return if (size > 1) size * 2 - 1 else size
    }

    inner class ArrowViewHolder(view: View) : ItemViewHolder<Department>(view) {

        override fun bind(department: Department?, position: Int) {
            super.bind(department, position)
            // If the layout root is not an AppCompatImageView, nothing is set.
            val image = itemView as? AppCompatImageView
            image?.let {
                it.setImageResource(R.drawable.depart_nav_arrow)
            }
        }
    }

    inner class DepartNameViewHolder(view: View) : ItemViewHolder<Department>(view) {

        override fun bind(department: Department?, position: Int) {
            super.bind(department, position)
            val text = itemView as? AppCompatTextView
            text?.let {
                it.text = department?.name
                // The last position, 2n - 2, is even, so the highlighted bold item is always the
                // final name.
                if (position < (itemCount - 1)) {
                    it.setTextColor(normalColor)
                    it.typeface = Typeface.DEFAULT
                } else {
                    it.setTextColor(highlightColor)
                    it.typeface = Typeface.DEFAULT_BOLD
                }
            }
        }
    }
}
