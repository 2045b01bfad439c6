/*
 * Hides the dashed-rectangle guide view once the dash rectangle view is removed from the watermark
 * container; additions are ignored.
 */
package com.calvelin.xcamera.ui.camera.picNew

import android.view.View
import android.view.ViewGroup
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.dragablewmview.DragLinearLayout

class WatermarkGuideHierarchyListener(
    private val dashRectView: View,
    private val activity: PreviewActivity
) : ViewGroup.OnHierarchyChangeListener {
    override fun onChildViewRemoved(parent: View?, child: View?) {
        // Other removed children, or the dash view leaving a different parent, leave the guide as
        // it is.
        if (parent == activity.findViewById<DragLinearLayout>(R.id.fl_water_container) && child == dashRectView) {
            val dashRectGuideView =
                activity.findViewById<View>(R.id.view_watermark_dash_rect_guide)
            dashRectGuideView.visibility = View.GONE
        }
    }

    override fun onChildViewAdded(parent: View?, child: View?) {}
}
