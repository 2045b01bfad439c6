/*
 * Drives a RecyclerView of editable content rows and action rows for adding one entry or a batch,
 * all backed by one list of ContentBean whose type picks the layout. Content rows write typed text
 * back into their bean, call onChanged only when the text really differs, and keep focus on a
 * single chosen bean across relayouts and rebinds. Clicks are not acted on here but forwarded to
 * itemClickListener with an ItemAction; the owner then edits the list through setItems, addItem,
 * removeItem or replaceItems, each of which sends the matching notify call.
 */
package com.calvelin.xcamera.ui.groupwatermark.contentEdit

import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.ItemAction
import com.calvelin.xcamera.ui.ItemActionClickListener
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.util.textfilter.ChineseCharWeightFilter

class AddContentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds every row, action rows included: the focus listener clears chosen on all of them, and
     * the delete check counts all of them.
     */
    var items = mutableListOf<ContentBean>()

    var itemClickListener: ItemActionClickListener<ContentBean>? = null
    /**
     * Read only in ContentViewHolder's init, with groupId, to build the field's input filters, so
     * a change reaches only rows created afterwards.
     */
    var contentLimit = 0
    /**
     * Also read once per holder at creation: when true, rows get no focus tracking and no text
     * watcher, so typing never updates the bean.
     */
    var readOnly:Boolean = false
    var groupId = ""
    var onChanged: () -> Unit = {}

    inner class ActionViewHolder(itemView :View): ItemViewHolder<ContentBean>(itemView) {

        init {
            ViewUtils.setOnClickListeners(clickListener, itemView.findViewById(R.id.atvAddContentItem),itemView.findViewById(R.id.atvBatchAddContentItem))
        }


        override fun bind(bean: ContentBean?, position: Int) {
            super.bind(bean, position)
        }


        override fun onClick(v: View?) {
            when(v?.id)
            {
                R.id.atvAddContentItem -> {itemClickListener?.onItemClick(data,itemPosition, ItemAction.ADD)}
                R.id.atvBatchAddContentItem -> {itemClickListener?.onItemClick(data,itemPosition, ItemAction.BATCH)}
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }


    }

    inner class ContentViewHolder(itemView : View): ItemViewHolder<ContentBean>(itemView) {

        init {
            ViewUtils.setOnClickListeners(clickListener, itemView.findViewById(R.id.ivItemDel)
                ,itemView.findViewById(R.id.etItemContent),itemView.findViewById(R.id.clItemContent))

            // Filters use groupId and contentLimit as they are when this holder is built.
            itemView.findViewById<AppCompatEditText>(R.id.etItemContent).filters = WatermarkContentUtils.getInputFiltersForItem(groupId, contentLimit)

            if (!readOnly) {
                // After any relayout, takes focus back to this field if its bean is still the
                // chosen one, so rebinding or resizing keeps the cursor here.
                val layoutChangeListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                    val bean = data
                    if (bean != null) {
                        if (bean.chosen && !itemView.findViewById<AppCompatEditText>(R.id.etItemContent).hasFocus()) {
                            itemView.findViewById<AppCompatEditText>(R.id.etItemContent).requestFocus()
                        }
                    }
                }

                itemView.findViewById<AppCompatEditText>(R.id.etItemContent).setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        // Gaining focus makes this bean the only chosen one in items; the layout
                        // listener and onTextChanged then use that flag to hold focus here.
                        items.forEach { it.chosen = false }
                        data?.chosen = true

                        itemView.findViewById<AppCompatEditText>(R.id.etItemContent).addOnLayoutChangeListener(layoutChangeListener)
                    }

                }

                itemView.findViewById<AppCompatEditText>(R.id.etItemContent).addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {

                        val bean = data
                        if (bean != null) {
                            if (s != null) {
                                // Compares before storing, so bind's setText with the bean's own
                                // text, e.g. "abc" over "abc", does not fire onChanged, while
                                // typing "abcd" does.
                                if (bean.content != s.toString()) {
                                    onChanged()
                                }
                                bean.content = s.toString()
                            }

                        }
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                        // A text change on the chosen row, including setText from bind, requests
                        // focus for this field.
                        if (data?.chosen == true && !itemView.findViewById<AppCompatEditText>(R.id.etItemContent).hasFocus()) {
                            itemView.findViewById<AppCompatEditText>(R.id.etItemContent).requestFocus()
                        }
                    }


                })
            }
            // Returns true, consuming the action, only when it comes with an Enter key event;
            // actions with a null event return false.
            itemView.findViewById<AppCompatEditText>(R.id.etItemContent).setOnEditorActionListener { v, actionId, event -> event?.keyCode == KeyEvent.KEYCODE_ENTER}


        }



        override fun bind(bean: ContentBean?, position: Int) {
            super.bind(bean, position)
            if (bean != null) {
                // An empty or null content clears the field and shows the hint, so a recycled row
                // never keeps the previous bean's text.
                if(TextUtils.isEmpty(bean.content))
                {
                    itemView.findViewById<AppCompatEditText>(R.id.etItemContent).setText("")
                    itemView.findViewById<AppCompatEditText>(R.id.etItemContent).hint = UiUtils.getString(R.string.please_input_item_content)
                }else{
                    itemView.findViewById<AppCompatEditText>(R.id.etItemContent).setText(bean.content)
                }
            }


        }

        override fun onClick(v: View?) {
            when(v?.id)
            {
                R.id.ivItemDel -> {
                    // With one bean left in items, a toast is shown instead; otherwise the
                    // listener receives DEL and handles the removal.
                    if(items.size ==1)
                    {
                        ToastUtils.showToastResId(R.string.at_least_one_item_left)
                    }else {
                        itemClickListener?.onItemClick(data, itemPosition, ItemAction.DEL)
                    }
                }

                // Reports ITEM, then requests focus, which through the focus listener marks this
                // bean as chosen.
                R.id.etItemContent -> {itemClickListener?.onItemClick(data,itemPosition, ItemAction.ITEM)

                    itemView.findViewById<AppCompatEditText>(R.id.etItemContent).requestFocus()
                }
                R.id.clItemContent -> {itemClickListener?.onItemClick(data,itemPosition, ItemAction.ITEM)
                    itemView.findViewById<AppCompatEditText>(R.id.etItemContent).requestFocus()
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Type 0 gives a content row in onCreateViewHolder; any other value gives an action row.
        return items[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemViewHolder<ContentBean>).bind(items[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if(viewType == 0)
        {
            val ret = ContentViewHolder(ViewUtils.inflate(parent.context,parent,R.layout.group_water_mark_content_edit_item))
            ret
        }  else{
            val ret = ActionViewHolder(ViewUtils.inflate(parent.context,parent,R.layout.group_water_mark_content_action_item))
            ret
        }
    }

    // Named apart on the JVM from the items property's own setter.
    @JvmName("setItemList")
    fun setItems(data: MutableList<ContentBean>) {
        // Copies the given beans into items rather than keeping the passed list, then redraws
        // every row.
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun removeItem(delItem: ContentBean) {
       // indexOf matches by equals and takes the first match; a bean not in the list changes
       // nothing.
       val index = items.indexOf(delItem)
        if(index >= 0) {
            items.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    fun addItem(newItem: ContentBean) {
        items.add(newItem)
        // The new bean is last: with three beans before, the insert is reported at index 3.
        notifyItemInserted(items.size-1)
    }

    fun replaceItems(content: MutableList<ContentBean>) {
        items.clear()
        items.addAll(content)
        notifyDataSetChanged()
    }


}
