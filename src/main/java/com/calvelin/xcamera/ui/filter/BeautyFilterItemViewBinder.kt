/*
 * Binds FilterParams items in a multi-type list: each bind shows the name, requests a
 * centre-cropped dp_26-sized thumbnail that DrawableTarget sets as background, and applies the
 * selected state and overlay. Two identity-keyed collections tie an item to the holder now showing
 * it and record which items already carry a params callback, so each item registers one callback
 * that redraws its current holder when paramId 33 arrives. Clicks pass the holder's position at
 * click time together with the item to onItemClick.
 */
package com.calvelin.xcamera.ui.filter

import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.IImageService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.binding.ItemCompareBinding
import com.calvelin.xcamera.beauty.BeautyParams
import com.calvelin.xcamera.beauty.FilterParams
import xhey.com.common.holder.BindingViewHolder
import xhey.com.common.multitype.AdapterRegistrar
import xhey.com.common.multitype.MultiTypeAdapter
import xhey.com.common.multitype.binder.BaseBinder
import java.util.Collections
import java.util.IdentityHashMap

class BeautyFilterItemViewBinder(val onItemClick: ((position: Int, bean: FilterParams) -> Unit)) :
    BaseBinder<FilterParams, ItemCompareBinding>(), AdapterRegistrar {

    private val tag = "FilterItemViewBinder"

    /**
     * Identity-keyed, so two equal FilterParams objects keep separate entries; an entry is
     * overwritten on rebind rather than removed.
     */
    private val boundHolders = IdentityHashMap<FilterParams, BindingViewHolder<ItemCompareBinding>>()
    private val observedItems: MutableSet<FilterParams> = Collections.newSetFromMap(IdentityHashMap<FilterParams, Boolean>())

    override fun getLayoutId(): Int {
        return R.layout.view_beauty_filter_tab_item
    }

    override fun registerTo(adapter: MultiTypeAdapter) {
        adapter.register(FilterParams::class.java, this)
    }

    override fun onBindViewHolder(holder: BindingViewHolder<ItemCompareBinding>, item: FilterParams) {
        super.onBindViewHolder(holder, item)
        holder.binding.run {
            setText(item.name)
            val imgSize = root.resources.getDimensionPixelOffset(R.dimen.dp_26)
            // The item's drawable is handed in directly, and the loaded result reaches the view
            // only through DrawableTarget, not an ImageView target.
            ServiceLocator.getInstance(IImageService::class.java).newRequest(this.root.context).centerCrop(true).override(imgSize, imgSize).drawable(ContextCompat.getDrawable(this.root.context, item.drawableRes)).listener(DrawableTarget(this)).submit()
            setEnabled(item.isSelected)
            var img = this.overImage
            setOverlayBackground(img, item.isSelected, holder.layoutPosition)
            // One callback is added per item; it updates whichever holder currently shows the item.
            boundHolders.values.removeAll { it === holder }
            boundHolders[item] = holder
            // add returns false for an already observed item, so rebinding never stacks a second
            // callback.
            if (observedItems.add(item)) item.addParamsCallback(object : BeautyParams.BeautyParamsCallback() {
                override fun onParamChanged(sender: BeautyParams, paramId: Int) {
                    Log.d(tag, "onPropertyChanged: all change ${item.isSelected}")
                    if (paramId == 33) {
                        Log.d(tag, "onPropertyChanged: change ${item.isSelected}")
                        // An item whose holder has since been taken by another item has no entry
                        // and is skipped.
                        val bound = boundHolders[item] ?: return
                        bound.binding.setEnabled(item.isSelected)
                        setOverlayBackground(bound.binding.overImage, item.isSelected, bound.layoutPosition)
                    }

                }
            })
            setOnClick(View.OnClickListener {
                run {
                    onItemClick.invoke(getPosition(holder), item)
                }
            })
            executePendingBindings()
        }
    }


    fun setOverlayBackground(img: ImageView, show: Boolean, position: Int) {
        if (show) {
            img.background = ContextCompat.getDrawable(img.context, R.drawable.icon_filter_select)
        } else {
            img.background = null
        }
    }

    /**
     * Sets the loaded drawable as the row background; errors are printed, not thrown, and
     * onLoadCleared leaves the last drawable in place.
     */
    internal class DrawableTarget(private val binding: ItemCompareBinding) : CustomTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            try {
                binding.setBackgroundDrawable(resource)
                binding.executePendingBindings()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        override fun onLoadCleared(placeholder: Drawable?) {

        }
    }


}
