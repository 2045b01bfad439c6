/*
 * Supplies notice layouts by type and keeps one inflated view per layout, built with the
 * application's context and reused. inflateInto empties the target container, takes the cached
 * view or inflates it, and attaches it. findViewInLayout searches the same cache, so it finds
 * views only for layouts that have already been inflated.
 */
package com.calvelin.xcamera.ui.homenotice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication

object NoticeViewFactory {
    
    private val inflater: LayoutInflater = LayoutInflater.from(TodayApplication.appContext)
    /**
     * Maps a layout resource id to its single inflated view; one view can have only one parent at
     * a time.
     */
    private val viewsByLayout = HashMap<Int, View>()

    /**
     * 将对应类型的布局inflate到指定容器中
     * @param type 通知类型
     * @param container 目标容器
     * @return inflate的View
     */
    fun inflateInto(type: Int, container: ViewGroup?): View? {
        if (container == null) {
            return null
        }
        
        // 清空容器中的所有子View
        container.removeAllViews()
        
        val layoutResId = layoutForType(type)
        // Types that fall back to the same layout share one cached view.
        var inflated = viewsByLayout[layoutResId]
        
        // 如果缓存中没有对应的View，则进行inflate
        if (inflated == null) {
            // Inflated without attaching, so the view can be cached and then added with addView.
            inflated = inflater.inflate(layoutResId, container, false)
            if (inflated != null) {
                viewsByLayout[layoutResId] = inflated
            }
        } else {
            // 如果缓存中有，先清空它原来的父容器
            val parent = inflated.parent as? ViewGroup
            // Detaches the cached view from its previous container, which is required before
            // addView. This also empties that previous container.
            parent?.removeAllViews()
        }
        
        // 将View添加到目标容器
        container.addView(inflated)
        return inflated
    }
    
    /**
     * 查找指定布局中的指定View
     * @param type 通知类型
     * @param id View的ID
     * @return 找到的View或null
     */
    fun findViewInLayout(type: Int, id: Int): View? {
        val layoutResId = layoutForType(type)
        // Returns null when this type's layout has never been inflated or the id is not found in
        // it.
        val layoutView = viewsByLayout[layoutResId]
        return layoutView?.findViewById<View>(id)
    }
    
    /**
     * 根据通知类型获取对应的布局资源ID
     * @param type 通知类型
     * @return 布局资源ID
     */
    fun layoutForType(type: Int): Int {
        // Any type other than 1 to 4 falls back to the upgrade layout. For example, type 7 returns
        // notice_upgrade.
        return when (type) {
            1 -> R.layout.notice_group
            2 -> R.layout.notice_system
            3 -> R.layout.notice_at_receipt
            4 -> R.layout.notice_at
            else -> R.layout.notice_upgrade
        }
    }
}
