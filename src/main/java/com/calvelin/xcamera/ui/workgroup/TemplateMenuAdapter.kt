/*
 * Renders watermark template categories as selectable title chips and reports taps on them. The
 * adapter inflates one layout per row and hands binding to TemplateMenuViewHolder. The holder
 * styles its title from the wrapper's isMenuChoose flag. A tap forwards that wrapper to the
 * listener and also records the click with the analytics tracker.
 */
package com.calvelin.xcamera.ui.workgroup

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.workgroup.template.WaterMarkTemplateWrapper
import com.calvelin.xcamera.ui.editTextTab.TabViewHolder

class TemplateMenuAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var activity: FragmentActivity? = null
    /**
     * Held by reference, not copied, so changes the caller makes appear once the adapter is
     * notified; an empty list gives zero rows.
     */
    private var templates: ArrayList<WaterMarkTemplateWrapper> = arrayListOf()
    /**
     * Assigned by the owner; while null, taps are still sent to the analytics tracker but no one
     * else is told.
     */
    var listener: ItemClickListener<WaterMarkTemplateWrapper>? = null

    constructor(context: FragmentActivity, templateList: ArrayList<WaterMarkTemplateWrapper>) : this() {
        activity = context
        templates = templateList
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because inflateViewHolder only ever creates a TemplateMenuViewHolder,
        // which is a TabViewHolder.
        bindViewHolder(holder as TabViewHolder,position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent,viewType)
    }

    override fun getItemCount(): Int {
        return templates.size
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.choose_template_menu, parent, false)
        return TemplateMenuViewHolder(view)
    }

    fun bindViewHolder(holder: TabViewHolder, position: Int) {
        holder.bind(position)
    }

    inner class TemplateMenuViewHolder(itemView: View) : TabViewHolder(itemView) {
        private val titleView: AppCompatTextView = itemView.findViewById(R.id.templateMenuTitle)
        lateinit var wrapper: WaterMarkTemplateWrapper
        override fun onBind() {

        }

        override fun bind(position: Int) {
            super.bind(position)
            // Kept in a field so the click lambda reads the wrapper this holder was most recently
            // bound to, not the item it showed before being recycled.
            wrapper = templates[position]
            titleView.text = wrapper.categoriesBean.categroyName

            // Both branches set typeface, colour and background, otherwise a recycled view would
            // keep the previous row's style. The adapter never changes isMenuChoose itself, so the
            // owner must update the flags and rebind to move the highlight.
            if (wrapper.isMenuChoose) {
                titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                titleView.setTextColor(ContextCompat.getColor(titleView.context, R.color.white))
                titleView.background = ContextCompat.getDrawable(titleView.context, R.drawable.bg_radius_4_009)
            } else {
                titleView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                titleView.setTextColor(ContextCompat.getColor(titleView.context, R.color.color_sub_title))
                titleView.background = ContextCompat.getDrawable(titleView.context, R.drawable.bg_radius_4_e6e)
            }

            titleView.setOnClickListener { view ->
                listener?.onItemViewClick(wrapper)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

        }

    }


}
