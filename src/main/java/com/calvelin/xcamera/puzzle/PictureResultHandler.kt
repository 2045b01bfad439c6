/*
 * Handles the picture picker's ActivityResult for a collage. A RESULT_OK result with a "data" list
 * of AlbumFile2 is added to the view model at the given item, and the list is refreshed. While the
 * fragment is editing, this is posted to the main handler after the editing media is cleared. The
 * nested flag records which path was taken and chooses the scroll runnable.
 */
package com.calvelin.xcamera.puzzle

import android.app.Activity
import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.log.CollectionUtils
import com.calvelin.android.framework.result.ActivityResult
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.model.ImageItem
import com.calvelin.xcamera.puzzle.pictureselector.model.AlbumFile2

class PictureResultHandler(
    internal val fragment: NewPuzzleFragment,
    private val item: ImageItem?
) : Consumer<ActivityResult> {
    override fun accept(result: ActivityResult) {
        onPicturesResult(result)
    }

    fun onPicturesResult(result: ActivityResult?) {
        // Returns early when the result, its intent or the "data" extra is null, so a cancelled
        // picker changes nothing.
        result?.data?.getParcelableArrayListExtra<AlbumFile2>("data") ?: return
        if (fragment.isEditing()) {
            fragment.mainHandler.post {
                    fragment.viewModel.setEditingMedia(null)
                    // The result is checked again inside the posted block because the block runs
                    // later, after the editing media is cleared.
                    if (result != null && result.resultCode == Activity.RESULT_OK && result.data != null) {
                        applyPictures(result, true)
                    }
            }
        } else {
            if (result != null && result.resultCode == Activity.RESULT_OK && result.data != null) {
                applyPictures(result, false)
            }
        }
    }

    private fun applyPictures(result: ActivityResult, nested: Boolean) {
        // The collected paths only decide whether the adapter is notified; null paths are still
        // counted.
        val mutableListOf = mutableListOf<String?>()
        val parcelableArrayListExtra =
            result.data?.getParcelableArrayListExtra<AlbumFile2>("data")
        parcelableArrayListExtra?.let {
            it.forEach { item ->
                item.orientation = 0
                mutableListOf.add(item.path)
            } }

        parcelableArrayListExtra?.let {
            // The item may be null and is passed on unchanged; the files go in as varargs.
            fragment.viewModel.addMedia(item,
                *it.toTypedArray()
            )
        }
        if (!CollectionUtils.isEmpty(mutableListOf)) {
            fragment.adapter.notifyDataSetChanged()

        }
        fragment.stopGuideAnimator()
        if (fragment.viewModel.getFormData()?.isSystemTemplate() == true) {
            // The posted editing path passes nested as true and gets ScrollToBottomNestedRunnable;
            // the direct path gets ScrollToBottomRunnable.
            val action = if (nested) {
                ScrollToBottomNestedRunnable(this)
            } else {
                ScrollToBottomRunnable(this)
            }
            // The scroll is delayed by the list's add-animation duration, or by 300 ms when there
            // is no item animator.
            fragment.mainHandler
                .postDelayed(action, fragment.requireView().findViewById<RecyclerView>(R.id.picListRv).itemAnimator?.addDuration?:300L)
        }
        // The save button alpha is refreshed for every template, not only system templates.
        fragment.updateSaveButtonAlpha()
    }


}
