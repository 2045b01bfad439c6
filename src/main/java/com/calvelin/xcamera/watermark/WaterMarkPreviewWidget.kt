/*
 * Shows a watermark preview. showContent converts a WatermarkContent with LegacyDataConverter and
 * passes the result to the view model, and the resulting state comes back through onDataChanged.
 * When that state yields a layout key, the layout is inflated asynchronously, and cells, category
 * attributes and the custom list are bound only after inflation finishes; callback then receives
 * true. The last content is kept so that updateTheme can run the same path again with a new theme.
 */
package com.calvelin.xcamera.watermark

import android.view.View
import android.view.ViewGroup
import androidx.core.util.Consumer
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.app.framework.widget.WidgetLayoutConfig
import com.app.framework.widget.WidgetState
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.mvvm.BaseWidget
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.watermark.Util.LegacyDataConverter

class WaterMarkPreviewWidget(lifecycleOwner: LifecycleOwner) : BaseWidget<WaterMarkViewModel, WaterMarkNoOp>(lifecycleOwner) {

    private var binding: ViewDataBinding? = null
    private var rootView: View? = null
    var callback: Consumer<Boolean>? = null
    /**
     * Holds the last value passed to showContent, null included. updateTheme reads it back.
     */
    private var content: WatermarkContent? = null


    override fun getWidgetConfig(): WidgetLayoutConfig {
        return WidgetLayoutConfig(1)
    }

    fun showContent(content: WatermarkContent?) {
        this.content = content
        // If the converter returns null, the content is still stored, but nothing reaches the view
        // model.
        val waterMark = LegacyDataConverter.fromContent(content) ?: return
        LegacyDataConverter.updateCellTexts(waterMark)
        viewModel?.setWaterMark(waterMark)
    }

    /**
     * Shows the content last given to showContent again, in the given theme.
     */
    fun updateTheme(theme: WatermarkContent.ThemeBean) {
        // Does nothing until showContent has been given non-null content.
        val current = content ?: return
        // Changes the stored object in place, so any other holder of the same WatermarkContent
        // reference sees the new theme too.
        current.theme = theme
        showContent(current)
    }

    override fun getViewModelClass(): Class<WaterMarkNoOp> {
        return WaterMarkNoOp::class.java
    }

    override fun onViewModelBinding() {
        super.onViewModelBinding()
        ViewUtils.setOnClickListeners(getClickListener(), contentView)
    }

    override fun onViewModelBound() {
        super.onViewModelBound()
    }

    override fun onDataChanged(widgetState: WidgetState<WaterMarkViewModel>?) {
        // A watermark with no title is skipped entirely: nothing is inflated and nothing is bound.
        if (widgetState?.data?.waterMark?.value?.title.isNullOrBlank()) {
            return
        }
        // Inflation starts only when consume yields a layout key. Otherwise control falls through
        // to a direct bind against the current binding.
        widgetState?.data?.waterMark?.consume()?.value?.layoutKey?.let { layoutKey ->
            IWatermarkNames.asyncInflateNewCover(layoutKey, this.backPressHost!!, this, this.contentView as ViewGroup, this.viewModel, object : Consumer<ViewDataBinding> {
                override fun accept(binding: ViewDataBinding) {

                    this@WaterMarkPreviewWidget.binding = binding
                    this@WaterMarkPreviewWidget.rootView = binding.root
                    // Binding waits for inflation because bindState looks up customListRv in the
                    // newly set binding.
                    bindState(widgetState)

                    // Reports true only after a successful inflate and bind. Callback is never
                    // called with false here.
                    callback?.accept(true)
                }
            })
            ViewUtils.setOnClickListeners(getClickListener(), contentView)
            return
        }
        // Binds right away only when no inflate was started; otherwise the post-inflate bind does it.
        bindState(widgetState)
    }

    private fun bindState(widgetState: WidgetState<WaterMarkViewModel>?) {
        widgetState?.data?.cells?.let { cells ->
            for (i in 0..cells.size() - 1) {
                val cellHolder = cells.valueAt(i)
                val cell = cellHolder?.consume()
                if (cell != null) {
                    WaterConvertBinding.bindCell(cell.value?.view, cell.value)
                }
            }
        }

        widgetState?.data?.categories?.let { cats ->
            for (entry in cats.entries) {
                entry.value?.let { cell ->
                    cell.consume()?.let {
                        WaterConvertBinding.bindCellAttr(it.value?.view, it.value)
                    }
                }
            }
        }

        // Before any inflate, binding is null, so the custom list is skipped. It is also skipped
        // if the layout has no customListRv.
        widgetState?.data?.cellList?.consume()?.let {
            binding?.root?.findViewById<RecyclerView>(R.id.customListRv)?.let { rv ->
                WaterConvertBinding.bindCustomViewModel(rv, viewModel!!)
            }
        }

    }

    /**
     * Clicks do nothing in the preview.
     */
    override fun onViewClicked(v: View) {

    }

}
