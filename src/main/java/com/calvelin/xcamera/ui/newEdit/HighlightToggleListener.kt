/*
 * Flips a boolean box shared with other code and redraws the arrow icon on the given text view. It
 * then reports openHighlight or closeHighlight to the view model, depending on the new value.
 */
package com.calvelin.xcamera.ui.newEdit

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlin.jvm.internal.Ref

internal class HighlightToggleListener(
    private val textView: AppCompatTextView,
    private val highStatus: Ref.BooleanRef,
    private val item: WatermarkEditState,
    private val fragment: WatermarkEditAdapter
) : View.OnClickListener {

    override fun onClick(v: View?) {
        highStatus.element = !highStatus.element
        fragment.updateArrowIcon(textView, highStatus.element)
        if (highStatus.element) {
            fragment.viewModel.showItemDialog("openHighlight", item, null, null)
        } else {
            fragment.viewModel.showItemDialog("closeHighlight", item, null, null)
        }
        // Stores the new state on the clicked view's tag as 1 for on and 0 for off.
        v?.tag = if (highStatus.element) 1 else 0
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
