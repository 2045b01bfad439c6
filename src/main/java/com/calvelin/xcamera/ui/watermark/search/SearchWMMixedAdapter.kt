package com.calvelin.xcamera.ui.watermark.search

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.model.bean.watermark.WatermarkItem
import com.calvelin.xcamera.ui.watermark.WaterMarkIdGroups
import xhey.com.common.utils.CommonUtils.ClickGuard

/**
 * The search results and category pages: watermark cards in two columns (view types 0 exact,
 * 1 brand, 4 related), with full-width section headers and the closing contact-us footer.
 */
class SearchWMMixedAdapter(
    private val activity: FragmentActivity,
    private val items: ArrayList<WatermarkItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * The view types of the rows that are no watermark: [0] a section header showing the item's
         * name, [1] the footer.
         */
        @JvmField
        val specialViewType = intArrayOf(2, 3)
    }

    private var keyword = ""
    private var templateMode = false
    private var onItemClick: (WatermarkItem) -> Unit = {}
    private var onContactUsClick: () -> Unit = {}

    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    /**
     * In template mode only the watermarks that a team can add look usable.
     */
    fun setTemplateMode(templateMode: Boolean) {
        this.templateMode = templateMode
    }

    fun setOnItemClick(onItemClick: (WatermarkItem) -> Unit) {
        this.onItemClick = onItemClick
    }

    fun setOnContactUsClick(onContactUsClick: () -> Unit) {
        this.onContactUsClick = onContactUsClick
    }

    override fun getItemViewType(position: Int): Int = items[position].viewType

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            specialViewType[0] -> HeaderViewHolder(inflater.inflate(R.layout.item_search_wm_header, parent, false))
            specialViewType[1] -> FooterViewHolder(inflater.inflate(R.layout.item_search_wm_footer, parent, false))
            else -> CardViewHolder(inflater.inflate(R.layout.item_search_wm_card, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Headers and the footer take the whole width of the two columns.
        (holder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan =
            holder !is CardViewHolder
        when (holder) {
            is HeaderViewHolder -> {
                holder.atvTitle.text = item.name
                holder.atvTitle.visibility = if (item.name.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            is FooterViewHolder -> holder.atvContactUs.setOnClickListener {
                if (!ClickGuard.isFastClick()) onContactUsClick()
            }
            is CardViewHolder -> bindCard(holder, item)
        }
    }

    private fun bindCard(holder: CardViewHolder, item: WatermarkItem) {
        holder.atvWMName.text = highlight(item.name ?: "")
        holder.atvHot.visibility = if (item.isHot) View.VISIBLE else View.GONE
        Glide.with(activity)
            .load(item.coverImageURL)
            .placeholder(R.drawable.loading_img)
            .into(holder.aivWMCover)
        val baseId = item.watermarkBaseId ?: ""
        val unusable = (baseId == "21" && TodayApplication.getApplicationModel().isWatermarkRestricted()) ||
            (templateMode && !WaterMarkIdGroups.isPrimary(baseId))
        holder.aivUnusable.visibility = if (unusable) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            if (!ClickGuard.isFastClick()) onItemClick(item)
        }
    }

    /**
     * The name with each occurrence of the keyword in the brand colour.
     */
    private fun highlight(name: String): CharSequence {
        if (keyword.isEmpty()) return name
        val text = SpannableString(name)
        val color = ContextCompat.getColor(activity, R.color.color_0093ff)
        var start = name.indexOf(keyword)
        while (start >= 0) {
            text.setSpan(ForegroundColorSpan(color), start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = name.indexOf(keyword, start + keyword.length)
        }
        return text
    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val atvTitle: AppCompatTextView = view.findViewById(R.id.atvSectionTitle)
    }

    class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val atvContactUs: AppCompatTextView = view.findViewById(R.id.atvFooterContactUs)
    }

    class CardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val aivWMCover: AppCompatImageView = view.findViewById(R.id.aivWMCover)
        val atvWMName: AppCompatTextView = view.findViewById(R.id.atvWMName)
        val atvHot: AppCompatTextView = view.findViewById(R.id.atvWMHot)
        val aivUnusable: AppCompatImageView = view.findViewById(R.id.aivUnusable)
    }
}
