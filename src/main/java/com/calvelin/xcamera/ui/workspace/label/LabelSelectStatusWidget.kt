/*
 * Draws one selectable label chip with a cover image that reflects its checked state, and reports
 * toggles to a LabelSelectListener. bind wires the click handler, resets the check and replays a
 * click for labels already marked selected, then applies text, colours and a rounded background.
 * onItemClick flips the check, mirrors it into labelData.isSelect, swaps the cover drawable and
 * notifies click. Child views are looked up through findChild, which caches them by id.
 */
package com.calvelin.xcamera.ui.workspace.label

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.workgroup.LabelGroupModel
import com.calvelin.xcamera.data.model.bean.workgroup.LabelModel

class LabelSelectStatusWidget @JvmOverloads constructor(
    private val mContext: Context,
    attr: AttributeSet? = null,
    defaultStyle: Int = 0
) : ConstraintLayout(mContext, attr, defaultStyle) {

    var click: LabelSelectListener? = null
    /**
     * Filled lazily by findChild; only views that were found are stored, so a missing id is
     * searched again on each call.
     */
    var childViews: MutableMap<Int, View> = mutableMapOf()

    init {
        LayoutInflater.from(mContext).inflate(R.layout.layout_label_select_status, this)
    }

    fun findChild(viewId: Int): View? {
        var child = childViews[viewId]
        if (null == child) {
            child = findViewById(viewId)
            if (null != child) childViews[viewId] = child
        }
        return child
    }

    /**
     * bg and textColor go through Color.parseColor, which throws IllegalArgumentException for
     * strings it cannot parse; a null showSelect hides the cover just as false does.
     */
    fun bind(text: String, bg: String, textColor: String, showSelect: Boolean?, labelData: LabelModel?, label: LabelGroupModel?) {
        (findChild(R.id.label) as AppCompatCheckedTextView).setOnClickListener { v -> onItemClick(labelData, label, v) }
        // The listener must be set first. performClick runs onItemClick, which toggles the checked
        // state, so the view is unchecked first and the listener is notified during bind.
        (findChild(R.id.label) as AppCompatCheckedTextView).isChecked = false
        // A preselected label therefore notifies click with true during bind, and the auto-track
        // helper records it as a click.
        if (labelData?.isSelect == true) {
            (findChild(R.id.label) as AppCompatCheckedTextView).performClick()
        } else {
            (findChild(R.id.cover) as AppCompatImageView).background = UiUtils.getDrawable(R.drawable.label_unselect)
        }
        if (showSelect == true) {
            (findChild(R.id.cover) as AppCompatImageView).visibility = View.VISIBLE
        } else {
            (findChild(R.id.cover) as AppCompatImageView).visibility = View.GONE
        }
        (findChild(R.id.label) as AppCompatCheckedTextView).text = text
        (findChild(R.id.label) as AppCompatCheckedTextView).setTextColor(Color.parseColor(textColor))
        (findChild(R.id.label) as AppCompatCheckedTextView).background = GradientDrawable().apply {
            setColor(Color.parseColor(bg))
            shape = GradientDrawable.RECTANGLE
            cornerRadius = UiUtils.getDimensionPx(R.dimen.dp_4).toFloat()
        }
    }

    /**
     * The branch follows the state after toggle, so taps alternate. labelData.isSelect and the
     * listener follow the new state; with click null only the view and data change.
     */
    private fun onItemClick(labelData: LabelModel?, label: LabelGroupModel?, v: View) {
        (findChild(R.id.label) as AppCompatCheckedTextView).toggle()
        if ((findChild(R.id.label) as AppCompatCheckedTextView).isChecked) {
            (findChild(R.id.cover) as AppCompatImageView).background = UiUtils.getDrawable(R.drawable.label_select)
            labelData?.isSelect = true
            click?.onSelectChanged(true, labelData, label)
        } else {
            (findChild(R.id.cover) as AppCompatImageView).background = UiUtils.getDrawable(R.drawable.label_unselect)
            labelData?.isSelect = false
            click?.onSelectChanged(false, labelData, label)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
