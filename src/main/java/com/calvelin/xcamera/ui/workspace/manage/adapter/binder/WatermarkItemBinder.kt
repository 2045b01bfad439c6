/*
 * Binds recently used watermark rows. Each WatermarkItem shows its name, its cover URL and a
 * last-used label built from the watermark's used time, and its cover image is loaded into the
 * icon view. Whether the base ID counts as primary decides both the selected state and what a tap
 * does. A tap on a primary item reports a click event and passes the position to the callback. A
 * tap on any other item shows a toast and reports a refusal event. Both events carry the group ID.
 */
package com.calvelin.xcamera.ui.workspace.manage.adapter.binder

import android.view.View

import androidx.core.util.Consumer

import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.DateUtils2
import com.calvelin.android.framework.services.IImageService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.binding.TextItemBinding
import com.calvelin.xcamera.data.model.bean.watermark.WatermarkItem
import com.calvelin.xcamera.ui.watermark.WaterMarkIdGroups
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.ToastUtils

import xhey.com.common.holder.BindingViewHolder
import xhey.com.common.multitype.MultiTypeAdapter
import xhey.com.common.multitype.binder.BaseBinder

class WatermarkItemBinder(val onItemClick: Consumer<Int>, val groupId: String) : BaseBinder<WatermarkItem, TextItemBinding>() {
    override fun registerTo(adapter: MultiTypeAdapter) {
        adapter.register(WatermarkItem::class.java, this)
    }

    override fun onBindViewHolder(holder: BindingViewHolder<TextItemBinding>, item: WatermarkItem) {
        super.onBindViewHolder(holder, item)
        val binding = holder.binding
        binding.setSubtitle(item.name)
        binding.setDescription(item.coverImageURL)
        binding.setTitle(DateUtils2.formatLastUsed(item.watermark.usedTime.toString()))
        binding.setOnItemClick(View.OnClickListener {
            // The check runs at tap time against the same base ID that sets the selected state, so
            // only selected rows forward their position.
            if (WaterMarkIdGroups.isPrimary(item.watermark.base_id)) {
                EventReporter.reportRecentWatermarkClick(
                    "canAddWatermark",
                    item.watermark?.base_id,
                    item.watermark?.id,
                    groupId
                )
                onItemClick.accept(getPosition(holder))
            } else {
                ToastUtils.postToast("此水印暂不支持添加到团队")
                EventReporter.reportRecentWatermarkClick(
                    "cannotAddWatermark",
                    item.watermark?.base_id,
                    item.watermark?.id,
                    groupId
                )
            }
        })
        // Looks up the image service on every bind and submits the request right away, with the
        // icon view as the target.
        ServiceLocator.getInstance(IImageService::class.java)
            .newRequest(binding.root.context)
            .loadBitmap(item.coverImageURL)
            .error(binding.root.resources.getDimensionPixelSize(R.dimen.dp_4))
            .into(binding.imageIcon)
            .submit()
        binding.setSelected(WaterMarkIdGroups.isPrimary(item.watermark.base_id))
        // Applies the pending data-binding changes now, so the row shows its new values at once
        // instead of on the next frame.
        binding.executePendingBindings()
    }

    override fun getLayoutId(): Int {
        return R.layout.item_recent_use_water
    }
}
