/*
 * Horizontal, non-reversed linear layout manager. Child views without layout params get dp_155
 * wide by dp_97 high params, read from dimension resources.
 */
package com.calvelin.xcamera.ui.logo

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.xcamera.R

class LogStyleLayoutManager(private val activity: LogoPreviewActivity) : LinearLayoutManager(activity, HORIZONTAL, false) {
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
                activity.resources.getDimensionPixelOffset(R.dimen.dp_155),
                activity.resources.getDimensionPixelOffset(R.dimen.dp_97)
        )
    }
}
