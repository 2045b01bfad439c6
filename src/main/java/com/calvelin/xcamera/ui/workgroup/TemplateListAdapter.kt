/*
 * Lists watermark templates in a RecyclerView, grouped under category headers. Each item's type
 * picks the row layout: type 1 gives a header showing the category name and template count, and
 * any other type gives a card with name, remarks and a preview image. The adapter keeps the list
 * reference passed to its constructor, and reports card taps through itemClickListener. Card image
 * height follows the picture's aspect ratio, so rows vary in height.
 */
package com.calvelin.xcamera.ui.workgroup

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.services.IImageService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.workgroup.template.WaterMarkTemplateWrapper
import com.calvelin.xcamera.ui.editTextTab.TabViewHolder
import xhey.com.common.utils.CommonUtils

class TemplateListAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var templates: ArrayList<WaterMarkTemplateWrapper> = ArrayList()
    private var activity: FragmentActivity? = null
    var itemClickListener: ItemClickListener<WaterMarkTemplateWrapper>? = null

    /**
     * The activity passed here is what LayoutInflater uses when creating rows.
     */
    constructor(context: FragmentActivity, templateList: ArrayList<WaterMarkTemplateWrapper>) : this() {
        activity = context
        templates = templateList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createTemplateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createTemplateViewHolder returns only TabViewHolder subclasses.
        bindTemplateViewHolder((holder as TabViewHolder), position)
    }

    override fun getItemCount() = templates.size

    override fun getItemViewType(position: Int): Int {
        // The wrapper's own type field is the view type, and it is passed straight to
        // createTemplateViewHolder.
        return templates[position].type
    }

    fun createTemplateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        return if (viewType == 1) {
            TitleViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.choose_template_title, parent, false))
        } else {
            TemplateViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.choose_template_content, parent,
                    false))
        }
    }

    fun bindTemplateViewHolder(holder: TabViewHolder, position: Int) {
        holder.bind(position)
    }

    private inner class TitleViewHolder(itemView: View) : TabViewHolder(itemView) {

        private val titleView: AppCompatTextView = itemView.findViewById(R.id.templateTitle)
        lateinit var template: WaterMarkTemplateWrapper
        override fun bind(position: Int) {
            super.bind(position)
            template = templates[position]
            // For example, category "Work" with templatesNum 5 shows "Work(5个)".
            titleView.text =
                "${template.categoriesBean.categroyName}(${template.templatesNum}个)"
        }

        override fun onBind() {}
    }

    private inner class TemplateViewHolder(itemView: View) : TabViewHolder(itemView) {
        private val nameView: AppCompatTextView = itemView.findViewById(R.id.templateName)
        private val remarksView: AppCompatTextView = itemView.findViewById(R.id.templateUsers)
        private val chooseView: View = itemView.findViewById(R.id.templateChooseContent)
        private val imageView: AppCompatImageView = itemView.findViewById(R.id.templateImage)
        /**
         * Read once from the inflated layout so a recycled card can return to this height when its
         * template has no picture.
         */
        private val defaultImageHeight: Int = imageView.layoutParams.height
        lateinit var template: WaterMarkTemplateWrapper
        override fun bind(position: Int) {
            super.bind(position)
            template = templates[position]
            // A null or empty name hides the view. Setting visibility in both branches keeps a
            // recycled row from showing another template's text.
            if (TextUtils.isEmpty(template.templatesBean.name)) {
                nameView.visibility = View.GONE
            } else {
                nameView.visibility = View.VISIBLE
                nameView.text = "${template.templatesBean.name}"
            }
            if (TextUtils.isEmpty(template.templatesBean.remarks)) {
                remarksView.visibility = View.GONE
            } else {
                remarksView.visibility = View.VISIBLE
                remarksView.text = "${template.templatesBean.remarks}"
            }

            // The listener is set again on each bind and reads the template field at click time,
            // so it reports the row's current template.
            chooseView.setOnClickListener { itemClickListener?.onItemViewClick(template) }
            if (template.templatesBean.pic != null) {
                if (template.templatesBean.pic.width != 0) {
                    val params = imageView.layoutParams
                    // The image width is the screen width minus 64dp, and the height scales it by
                    // the picture's height/width ratio. For example, a 1080px screen at density 3
                    // gives 1080 − 192 = 888, and a 600×400 picture gives 888 × 400 / 600 = 592.
                    val realWidth = (CommonUtils.DeviceInfoUtil.getScreenWidth(itemView.context) - UiUtils.dpToPx(64F))
                    params.height =
                        (realWidth * template.templatesBean.pic.height * 1.0f / template.templatesBean.pic.width).toInt()
                } else {
                    val params = imageView.layoutParams
                    // When the picture width is 0 the ratio can't be used, so the height falls
                    // back to two thirds of the screen width: 1080 gives 720. The 1.0f makes this
                    // float division before toInt.
                    params.height =
                        (CommonUtils.DeviceInfoUtil.getScreenWidth(itemView.context) * 2 * 1.0f / 3).toInt()
                }
                itemView.tag = template
                ServiceLocator.getInstance(IImageService::class.java).loadIntoTransforms(
                    imageView,
                    template.templatesBean.pic.url,
                    R.drawable.bg_radius_3_e6e,
                    RoundedCorners(UiUtils.dpToPx(3f))
                )
            } else {
                // Cancels any pending load so a recycled view can't receive an earlier row's
                // image, then clears the drawable and restores the default height.
                Glide.with(imageView).clear(imageView)
                imageView.setImageDrawable(null)
                imageView.layoutParams.height = defaultImageHeight
            }
        }

        override fun onBind() {}
    }
}
