/*
 * Wraps one ProjectRootView, created and added at construction, in a LinearLayout and forwards the
 * picture view model to it, so callers configure the watermark through this root only.
 */
package com.calvelin.xcamera.watermark.builder

import android.content.Context
import android.widget.LinearLayout
import com.calvelin.xcamera.ui.camera.picture.PictureViewModel
import com.calvelin.xcamera.watermark.builder.view.ProjectRootView

class WatermarkViewRoot(context: Context) : LinearLayout(context) {

    private val projectRootView: ProjectRootView = ProjectRootView(context)

    init {
        addView(projectRootView)
    }

    fun setWatermarkViewModel(viewModel: PictureViewModel) {
        projectRootView.setWatermarkViewModel(viewModel)
    }
}
