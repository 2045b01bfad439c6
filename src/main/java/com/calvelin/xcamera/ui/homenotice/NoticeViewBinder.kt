/*
 * Binds one notice into a container. It has the shared factory place the layout for the notice's
 * type, shows or hides the stack indicator, then creates a type-specific binder from the binders
 * package and binds the entity with it.
 */
package com.calvelin.xcamera.ui.homenotice

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.room.entity.HomeNoticeNewEntity
import com.calvelin.xcamera.ui.homenotice.binders.NoticeViewFactory as NoticeBinderFactory

class NoticeViewBinder(private val widget: HomeNoticeWidget) {

    /**
     * 绑定通知视图并处理多层叠加效果
     * @param noticeEntity 通知数据实体
     * @param hasMoreNotices 是否还有更多通知
     * @param group 父容器
     */
    fun bind(
        noticeEntity: HomeNoticeNewEntity,
        hasMoreNotices: Boolean,
        group: ViewGroup?
    ) {
        // Fills the container before the indicator lookup and the type binder run, so they operate
        // on the content of this type.
        NoticeViewFactory.inflateInto(noticeEntity.type, group)
        
        val multipleStack = group?.findViewById<AppCompatImageView>(R.id.aivMultipleStack)
        // The indicator is shown only when the caller reports more notices after this one; a null
        // container or a layout without the indicator leaves nothing to change.
        if (hasMoreNotices) {
            multipleStack?.visibility = View.VISIBLE
        } else {
            multipleStack?.visibility = View.GONE
        }

        // 创建并绑定对应的视图处理器
        val binder = NoticeBinderFactory.create(noticeEntity.type, widget)
        // A new binder is created on every bind, with the widget passed in.
        binder.bind(noticeEntity)
    }
}
