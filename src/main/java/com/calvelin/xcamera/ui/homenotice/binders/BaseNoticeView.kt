/*
 * Defines the shared base for home-notice binders, which subclasses extend by implementing bind
 * for a HomeNoticeNewEntity. Each instance keeps the widget it was built with and that widget's
 * context. findView delegates lookup to NoticeLayoutViews by layout type and view id, and
 * setIconBackgroundColor recolours a label's rounded background.
 */
package com.calvelin.xcamera.ui.homenotice.binders

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.room.entity.HomeNoticeNewEntity
import com.calvelin.xcamera.ui.homenotice.HomeNoticeWidget
import com.calvelin.xcamera.ui.homenotice.NoticeViewFactory as NoticeLayoutViews

abstract class BaseNoticeView(homeNoticeWidget: HomeNoticeWidget) {
    private val TAG = "HomeNoticeView"

    protected val widget: HomeNoticeWidget = homeNoticeWidget

    protected val context: Context? = homeNoticeWidget.context

    /**
     * Yields null when the lookup finds nothing or the found view does not cast to T.
     */
    protected fun <T : View> findView(layoutType: Int, viewId: Int): T? =
        NoticeLayoutViews.findViewInLayout(layoutType, viewId) as? T

    abstract fun bind(item: HomeNoticeNewEntity)

    /**
     * Acts only when the color string is non-empty and the background is a GradientDrawable; a
     * string Color.parseColor rejects (e.g. "blue2") is logged and the old color stays.
     */
    protected fun setIconBackgroundColor(textView: AppCompatTextView?, color: String) {
        val backgroundDrawable = textView?.background as? GradientDrawable
        if (color.isNotEmpty() && backgroundDrawable != null) {
            try {
                backgroundDrawable.setColor(Color.parseColor(color))
            } catch (error: Exception) {
                Logger.logInfo(TAG, "getIconBackgroundColor groupColor=${color},error=${error}")
            }
        }
    }
}
