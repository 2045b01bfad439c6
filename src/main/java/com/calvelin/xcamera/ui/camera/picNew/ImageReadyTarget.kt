package com.calvelin.xcamera.ui.camera.picNew

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootViewModel.PreviewModel
import com.calvelin.xcamera.ui.camera.picNew.presenter.PreviewViewModel
import com.calvelin.xcamera.ui.camera.picNew.widget.PreviewImageAnimView

/**
 * Glide [CustomViewTarget] for the preview image in [PreviewBottomWidget]. Shows the loaded
 * drawable in [imageView] and marks the matching [TakePhotoTrace] end point.
 */
internal class ImageReadyTarget(
    private val imageView: PreviewImageAnimView,
    boundView: PreviewImageAnimView,
    private val widget: PreviewBottomWidget,
    private val model: PreviewModel,
) : CustomViewTarget<PreviewImageAnimView, Drawable>(boundView) {
    /**
     * Draws into imageView, which can differ from boundView, the view this target is bound to.
     * The model's animation flag picks the path and the trace end point.
     */
    override fun onResourceReady(drawable: Drawable, transition: Transition<in Drawable>?) {
        Logger.i(
            widget.tag,
            "preview image is ready ${model.animation}"
        )
        if (model.animation) {
            System.currentTimeMillis() - widget.picStartTime
            // A null viewModel skips the scale reset. A non-null one of another type throws a
            // ClassCastException.
            val previewViewModel = widget.viewModel as PreviewViewModel?
            previewViewModel?.setScale(1.0f)
            // The decorator flag and fail state are set before the drawable, so the view never
            // shows it as failed.
            imageView.isDecoratorBound = true
            imageView.setEmptyOrFail(false)
            imageView.setPreviewDrawable(drawable)
            TakePhotoTrace.endTakeOriginPreview()
        } else {
            imageView.showImage(drawable, false)
            TakePhotoTrace.endTakeWaterPreview()
        }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        // A null error drawable leaves the view unchanged.
        errorDrawable?.let {
            imageView.isDecoratorBound = false
            imageView.setEmptyOrFail(true)
            imageView.showImage(it, false)
            // The media path is cleared only when the model holds no bitmap.
            if (model.bitmap == null) {
                model.mediaPath = ""
            }
        }
    }

    /**
     * The last drawable stays in the view when the request is cleared.
     */
    override fun onResourceCleared(placeholder: Drawable?) = Unit
}
