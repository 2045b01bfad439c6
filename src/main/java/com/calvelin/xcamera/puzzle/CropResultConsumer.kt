/*
 * Takes an activity result, reads the crop URI string extra from its intent data and passes it
 * with the item's id to the icon view holder.
 */
package com.calvelin.xcamera.puzzle

import androidx.core.util.Consumer
import com.calvelin.android.framework.result.ActivityResult
import com.calvelin.xcamera.puzzle.edit.WatermarkItem2

internal class CropResultConsumer(
    private val checkBean: WatermarkItem2,
    private val holder: PuzzleEditListFragment.IconViewHolder
) : Consumer<ActivityResult> {

    override fun accept(result: ActivityResult) {
        // cropUri is null when the result has no data or lacks this extra, and the holder receives
        // it unchanged.
        val cropUri = result?.data?.getStringExtra("_crop_uri_result")
        holder.onLogoImagePicked(cropUri, checkBean.id)
    }
}
