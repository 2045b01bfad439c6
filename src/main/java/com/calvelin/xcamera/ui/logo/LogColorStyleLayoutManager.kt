/*
 * Horizontal, non-reversed linear layout manager. Child views that arrive without layout params
 * get square ones sized by the dp_58 dimension resource.
 */
package com.calvelin.xcamera.ui.logo

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.xcamera.R

class LogColorStyleLayoutManager(private val activity: LogoPreviewActivity) : LinearLayoutManager(activity, HORIZONTAL, false) {
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
                activity.resources.getDimensionPixelOffset(R.dimen.dp_58),
                activity.resources.getDimensionPixelOffset(R.dimen.dp_58)
        )
    }
}
