/*
 * Binds a list of WatermarkItem entries into a RecyclerView where every position except the last
 * shows a watermark card and the last shows a footer. onCreateViewHolder and onBindViewHolder both
 * branch on getItemViewType, so the footer entry must still be a WatermarkItem in the list.
 * Binding sets each card's visibility, background and listeners from the item's checked state and
 * base_id. Taps are reported through the three callback properties that the host assigns.
 */
package com.calvelin.xcamera.ui.watermark.tabs.cloud

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.model.bean.watermark.WatermarkItem
import com.calvelin.xcamera.ui.watermark.WaterMarkIdGroups
import com.calvelin.xcamera.ui.watermark.WaterMarkManager
import xhey.com.common.utils.CommonUtils.ClickGuard
import xhey.com.common.utils.CommonUtils.DensityUtil

/**
 * Holds the caller's list object itself rather than a copy, so changes to it appear after a notify
 * call.
 */
class CloudWatermarkAdapter(list: ArrayList<WatermarkItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items: ArrayList<WatermarkItem> = list
    /**
     * The callbacks start as no-ops, so taps before the host assigns them do nothing.
     */
    var onItemClick: (WatermarkItem) -> Unit = { _ -> }
    var onShareClick: (WatermarkItem) -> Unit = { _ -> }
    var onEmptyClick: () -> Unit = {}

    /**
     * View type 0 gets the footer layout and an EmptyViewHolder; any other type gets the card
     * layout and a WatermarkViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(if (viewType == 0) R.layout.layout_can_not_find_wm else R.layout.layout_cloud_wm_item, parent, false)
        return if (viewType == 0) EmptyViewHolder(view) else WatermarkViewHolder(view)
    }

    // The last item is the "can not find watermark" footer.
    override fun getItemViewType(position: Int): Int {
        // With five items, position 4 returns 0 and positions 0 to 3 return 1.
        return if (position == this.items.size - 1) 0 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer position reads its entry too, so the list's last element is used as footer
        // data rather than shown as a card.
        val wm = this.items[position]
        if (holder is WatermarkViewHolder) {
            holder.atvWMName.text = wm.name
            Glide.with(holder.aivWMCover.context)
                .load(wm.coverImageURL)
                .placeholder(R.drawable.loading_img)
                .into(holder.aivWMCover)
            // The restricted branch applies only when base_id equals "21" and the application
            // model reports restriction; every other card takes the else branch.
            if (wm.watermark.base_id == "21" && TodayApplication.getApplicationModel().isWatermarkRestricted()) {
                // This watermark is marked unusable; only the cover and the item itself react to clicks.
                holder.aivUnusable.visibility = View.VISIBLE
                holder.aivWMEditCover.visibility = View.GONE
                holder.clWMShareAndEdit.visibility = View.GONE
                holder.itemView.setBackgroundResource(R.color.transparent)
                holder.itemView.setOnClickListener {
                    if (ClickGuard.isFastClick()) {
                        return@setOnClickListener
                    }
                    onItemClick(wm)
                }
            } else {
                holder.aivUnusable.visibility = View.GONE
                // Holders are reused, so a listener left by an earlier restricted bind must be
                // removed; here only the cover and the edit icon react to taps.
                holder.itemView.setOnClickListener(null)
                // Checked cards get the outlined background at the end of this branch, plus edit
                // or share controls if the name from getNameById is supported.
                if (wm.isChecked) {
                    val baseId = wm.watermark.base_id
                    if (WaterMarkManager.isSupportedName(WaterMarkManager.getNameById(baseId))) {
                        // Ids in a group that are neither single nor primary show only the edit
                        // overlay; single or primary ids show the share and edit pair.
                        if (!WaterMarkIdGroups.isSingle(baseId) && !WaterMarkIdGroups.isPrimary(baseId)) {
                            holder.clWMShareAndEdit.visibility = View.GONE
                            holder.aivWMEditCover.visibility = View.VISIBLE
                            holder.aivWMEditCover.setImageResource(R.drawable.wm_edit_2)
                        } else {
                            holder.clWMShareAndEdit.visibility = View.VISIBLE
                            holder.aivWMEditCover.visibility = View.GONE
                            holder.clWMShareAndEdit.findViewById<AppCompatImageView>(R.id.aivWMShare)
                                .setImageResource(R.drawable.wm_share_2)
                            holder.clWMShareAndEdit.findViewById<AppCompatImageView>(R.id.aivWMEdit)
                                .setImageResource(R.drawable.wm_edit_2)
                            // The value of 4 dp is converted to pixels once and used as the share
                            // icon's left padding and the edit icon's right padding.
                            val padding = DensityUtil.dpToPx(
                                holder.clWMShareAndEdit.findViewById<AppCompatImageView>(R.id.aivWMShare).context,
                                4.0f
                            )
                            holder.clWMShareAndEdit.findViewById<AppCompatImageView>(R.id.aivWMShare)
                                .setPadding(padding, 0, 0, 0)
                            holder.clWMShareAndEdit.findViewById<AppCompatImageView>(R.id.aivWMEdit)
                                .setPadding(0, 0, padding, 0)
                            holder.clWMShareAndEdit.findViewById<AppCompatImageView>(R.id.aivWMShare)
                                .visibility = View.VISIBLE
                        }
                    } else {
                        holder.aivWMEditCover.visibility = View.GONE
                        holder.clWMShareAndEdit.visibility = View.GONE
                    }
                    holder.itemView.setBackgroundResource(R.drawable.bg_radius_3_0093ff_line)
                } else {
                    // Unchecked cards hide both controls and clear the outline, which undoes any
                    // state left from a reused holder.
                    holder.aivWMEditCover.visibility = View.GONE
                    holder.clWMShareAndEdit.visibility = View.GONE
                    holder.itemView.setBackgroundResource(R.color.transparent)
                }
            }
            // These listeners are set on every bind, even when their views are hidden, so a reused
            // holder always reports the current item; ClickGuard drops rapid repeat taps on the
            // cover and edit icon.
            holder.aivWMCover.setOnClickListener {
                if (ClickGuard.isFastClick()) {
                    return@setOnClickListener
                }
                onItemClick(wm)
            }
            holder.clWMShareAndEdit.findViewById<AppCompatImageView>(R.id.aivWMEdit).setOnClickListener {
                if (ClickGuard.isFastClick()) {
                    return@setOnClickListener
                }
                onItemClick(wm)
            }
            holder.clWMShareAndEdit.findViewById<AppCompatImageView>(R.id.aivWMShare).setOnClickListener {
                onShareClick(wm)
            }
        } else if (holder is EmptyViewHolder) {
            // An entry named "search_result" hides both footer texts.
            if (wm.name == "search_result") {
                holder.itemView.findViewById<AppCompatTextView>(R.id.atvNothingFound).visibility = View.GONE
                holder.itemView.findViewById<AppCompatTextView>(R.id.atvContactUs).visibility = View.GONE
            }
            // Any tap on the footer calls onEmptyClick without an item.
            holder.itemView.setOnClickListener {
                onEmptyClick()
            }
        }
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    /**
     * Finds the card's child views once per holder, so binding only has to update them.
     */
    inner class WatermarkViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val aivWMCover: AppCompatImageView = view.findViewById(R.id.aivWMCover)
        val atvWMName: AppCompatTextView = view.findViewById(R.id.atvWMName)
        val aivWMEditCover: AppCompatImageView = view.findViewById(R.id.aivWMEditCover)
        val aivUnusable: AppCompatImageView = view.findViewById(R.id.aivUnusable)
        val clWMShareAndEdit: ConstraintLayout = view.findViewById(R.id.clWMShareAndEdit)
    }

    inner class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
