package com.calvelin.xcamera.watermark.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.calvelin.xcamera.AppConfig
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.camera.CameraConfig
import com.calvelin.xcamera.ui.camera.WatermarkViewModel

/**
 * Lays the watermark's rows out left to right, wrapping to a new line when the next row no longer
 * fits. With shouldReTextSize on (the default), a text row wider than the whole width has its text
 * made smaller until it fits; off, texts keep their size and wrap inside their own width.
 */
class AutoWrapColumnLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    private var shouldReTextSize = true

    /** The watermark view model bound through the layouts' buildingViewModel attribute. */
    var viewModel: ViewModel? = null
        private set

    /** The model's values that the rows follow, and how each row follows them. */
    private val followed = ArrayList<Pair<LiveData<String>, Observer<String?>>>()

    /**
     * Lays out one row for each item of the building watermark, in the order of
     * CameraConfig.allModeKeys: the body the rows under the header, the footer the companies
     * (CameraConfig.sloganModeKeys), as ProjectConstraintLayout places them. A row reads its title
     * and value (as QrCodeManager keeps an item's text) and hides while its value is hidden.
     */
    fun setViewModel(viewModel: ViewModel) {
        this.viewModel = viewModel
        followed.forEach { (data, observer) -> data.removeObserver(observer) }
        followed.clear()
        removeAllViews()
        val model = viewModel as? WatermarkViewModel ?: return
        val owner = DataBindingUtil.findBinding<ViewDataBinding>(this)?.lifecycleOwner ?: findViewTreeLifecycleOwner()
        for (key in CameraConfig.allModeKeys) {
            if (CameraConfig.sloganModeKeys.contains(key) != (id == R.id.footer)) continue
            val parts = model.getBuildingRow(key)
            if (parts.isEmpty()) continue
            val row = AppCompatTextView(context).apply {
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            }
            addView(row)
            val show = Observer<String?> {
                val value = parts.last().value
                row.text = parts.joinToString("") { it.value ?: "" }
                row.visibility = if (value.isNullOrEmpty() || value == AppConfig.hiddenContentText) GONE else VISIBLE
            }
            show.onChanged(null)
            if (owner != null) parts.forEach { it.observe(owner, show); followed.add(it to show) }
        }
    }

    fun setShouldReTextSize(shouldReTextSize: Boolean) {
        if (this.shouldReTextSize != shouldReTextSize) {
            this.shouldReTextSize = shouldReTextSize
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val maxWidth = if (widthMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var lineWidth = 0
        var lineHeight = 0
        var usedWidth = 0
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec)
            if (shouldReTextSize && child is TextView && child.measuredWidth > maxWidth) {
                val size = child.textSize * maxWidth / child.measuredWidth
                child.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
                measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec)
            }
            if (child.measuredWidth > maxWidth) {
                measureChild(child, MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), heightMeasureSpec)
            }
            if (lineWidth > 0 && lineWidth + child.measuredWidth > maxWidth) {
                height += lineHeight
                lineWidth = 0
                lineHeight = 0
            }
            lineWidth += child.measuredWidth
            lineHeight = maxOf(lineHeight, child.measuredHeight)
            usedWidth = maxOf(usedWidth, lineWidth)
        }
        height += lineHeight
        setMeasuredDimension(
            resolveSize(usedWidth + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxWidth = r - l - paddingLeft - paddingRight
        var x = 0
        var y = paddingTop
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += lineHeight
                lineHeight = 0
            }
            child.layout(paddingLeft + x, y, paddingLeft + x + child.measuredWidth, y + child.measuredHeight)
            x += child.measuredWidth
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
    }
}
