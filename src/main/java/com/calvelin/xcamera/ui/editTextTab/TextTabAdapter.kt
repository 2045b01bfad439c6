/*
 * Shows InputTabEntity rows in a RecyclerView, where each entity's tab_type picks the layout: type
 * 0 is a history entry with a delete button, and any other type is the clear-history footer. Every
 * clickable view is wrapped in ThrottledClickListener and forwards the entity, its bind-time
 * position and an ItemAction of ITEM, DEL or BATCH to the one itemClickListener. The adapter never
 * changes items itself.
 */
package com.calvelin.xcamera.ui.editTextTab

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.room.entity.InputTabEntity
import com.calvelin.xcamera.ui.ItemAction
import com.calvelin.xcamera.ui.ItemActionClickListener

class TextTabAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The list is public and mutable, and the adapter makes no notify calls of its own, so whoever
     * changes it must refresh the view.
     */
    var items: MutableList<InputTabEntity> = mutableListOf()

    /**
     * While this is null, every click is silently ignored.
     */
    var itemClickListener: ItemActionClickListener<InputTabEntity>? = null

    /**
     * The view type comes straight from the entity, so data with a tab_type other than 0 always
     * renders as a footer.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].tab_type
    }

    /**
     * Returns true for zero or one row, and the footer counts as a row, so a list holding only the
     * footer also returns true.
     */
    fun isSingleOrEmpty(): Boolean {
        return items.isEmpty() || items.size <=1
    }

    // view type 0 is a history entry, any other type is the clear-history footer
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder =
        when (viewType) {
            0 -> ItemViewHolder(ViewUtils.inflate(parent.context, parent, R.layout.text_tab_item))
            else -> ClearHistoryViewHolder(ViewUtils.inflate(parent.context, parent, R.layout.text_tab_bottom))
        }

    /**
     * The cast holds because onCreateViewHolder only ever creates TabViewHolder subclasses.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as TabViewHolder).bind(position)
    }

    override fun getItemCount() = items.size

    inner class ItemViewHolder(itemView: View) : TabViewHolder(itemView) {

        /**
         * New listeners are built on every bind and capture the item and position at that moment,
         * so a recycled view always reports the row it was last bound to.
         */
        override fun bind(position: Int) {
            super.bind(position)
            val item = items[position] ?: return
            itemView.findViewById<AppCompatTextView>(R.id.atvTabContent).text =
                item.tabContent
            itemView.findViewById<AppCompatTextView>(R.id.atvTabContent)
                .setOnClickListener(ThrottledClickListener(ItemClickListener(item, position)))
            itemView.findViewById<ConstraintLayout>(R.id.aivTabDel)
                .setOnClickListener(ThrottledClickListener(DeleteClickListener(item, position)))

        }

        override fun onBind() {

        }

        /**
         * Reports a tap on the entry text as ITEM, and DeleteClickListener reports the delete
         * button as DEL.
         */
        inner class ItemClickListener(
            private val item: InputTabEntity,
            private val position: Int) : View.OnClickListener {
            override fun onClick(v: View?) {
                itemClickListener?.onItemClick(
                    item,
                    position,
                    ItemAction.ITEM
                )
            }

        }

        inner class DeleteClickListener(
            private val item: InputTabEntity,
            private val position: Int) : View.OnClickListener {
            override fun onClick(v: View?) {
                itemClickListener?.onItemClick(item, position, ItemAction.DEL)
            }

        }

    }

    inner class ClearHistoryViewHolder(itemView: View) : TabViewHolder(itemView) {

        /**
         * The footer text is set once when the holder is created, not again on each bind.
         */
        init {
            itemView.findViewById<AppCompatTextView>(R.id.atvTabContentBottom).text =
                "仅展示50条历史记录"
        }

        /**
         * The footer's own entity and position go to the listener, with BATCH as the action for
         * the clear button.
         */
        override fun bind(position: Int) {
            super.bind(position)
            val item = items[position] ?: return
            itemView.findViewById<AppCompatTextView>(R.id.aivTabClear)
                .setOnClickListener(ThrottledClickListener(ClearClickListener(item, position)))

        }

        override fun onBind() {

        }
        inner class ClearClickListener(
            private val item: InputTabEntity,
            private val position: Int) : View.OnClickListener {
            override fun onClick(v: View?) {
                itemClickListener?.onItemClick(item, position, ItemAction.BATCH)
            }

        }

    }
}
