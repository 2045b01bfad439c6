/*
 * Widget that inflates a guide layout with slide-in and slide-out animations from the bottom, and
 * dismisses itself when its close button is tapped. Clicks on both the close button and the
 * content view are routed to onViewClicked, but only the close button acts. Child views are found
 * through a lazily created cache keyed by view id.
 */
package com.calvelin.xcamera.ui.camera.picNew

import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.lifecycle.LifecycleOwner
import com.app.framework.widget.WidgetLayoutConfig
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.mvvm.BaseWidget
import com.calvelin.android.framework.ui.mvvm.WidgetData
import com.calvelin.android.framework.ui.mvvm.DefaultWidgetViewModel
import com.calvelin.xcamera.R

class PuzzleShootGuideWidget(lifecycleOwner: LifecycleOwner) : BaseWidget<WidgetData, DefaultWidgetViewModel>(lifecycleOwner) {
    /**
     * Lazily created map from view id to the view found for it; a stored null is treated as not
     * yet found.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun getWidgetConfig(): WidgetLayoutConfig {
        val config = WidgetLayoutConfig(0)
        config.layoutId = R.layout.layout_guide_for_first_puzzle_shoot
        config.animationResId = R.anim.slide_in_from_bottom
        config.exitAnimationResId = R.anim.slide_out_to_bottom
        return config
    }

    override fun getViewModelClass(): Class<DefaultWidgetViewModel> {
        return DefaultWidgetViewModel::class.java
    }

    override fun onViewModelBinding() {
        super.onViewModelBinding()
        // The click listener is registered only after the base binding in super.onViewModelBinding
        // has run.
        ViewUtils.setOnClickListeners(getClickListener(), closeBtn, contentView)
    }

    private val closeBtn: AppCompatImageButton? get() = findCachedViewById(R.id.closeBtn) as AppCompatImageButton?

    override fun onViewClicked(v: View) {
        // Clicks on contentView also arrive here but fall through, so tapping the content does not
        // dismiss the widget.
        if (v == closeBtn) {
            dismiss()
        }
    }

    // 按 id 缓存已查找到的子视图
    private fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A cached null counts as a miss, so an id absent from containerView is searched again on
        // every call.
        var view = viewCache!![id]
        if (view == null) {
            val root = containerView
            view = root.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
