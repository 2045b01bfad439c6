/*
 * Turns optional header data into a header-type preview model in one of three styles. Each public
 * entry returns null when the data is null. The style 1 and 2 entries first set the header logo
 * gravity to 0. All three then delegate to one shared builder, which picks a zoom ratio, creates
 * the matching style model, copies the header theme color into it and hands it to the preview.
 */
package com.calvelin.xcamera.puzzle.model.builder

import com.calvelin.xcamera.puzzle.adapter.PuzzleAdapter
import com.calvelin.xcamera.puzzle.model.JsonModelBaseData
import com.calvelin.xcamera.puzzle.model.WorkReportPreviewModel

object WorkReportPreviewModelBuilder {

    fun createDefaultStylePreviewModel(baseData: JsonModelBaseData?, zoomType: Int): WorkReportPreviewModel? {
        if (baseData == null) {
            return null
        }
        return createStylePreviewModel(baseData, 0, zoomType)
    }

    fun createStyle1PreviewModel(baseData: JsonModelBaseData?, zoomType: Int): WorkReportPreviewModel? {
        if (baseData == null) {
            return null
        }
        // This changes the logo on the caller's data object itself, so the gravity change is still
        // there after the call returns.
        baseData.header.logo?.gravity = 0
        return createStylePreviewModel(baseData, 1, zoomType)
    }

    fun createStyle2PreviewModel(baseData: JsonModelBaseData?, zoomType: Int): WorkReportPreviewModel? {
        if (baseData == null) {
            return null
        }
        baseData.header.logo?.gravity = 0
        return createStylePreviewModel(baseData, 2, zoomType)
    }


    private fun createStylePreviewModel(baseData: JsonModelBaseData, style: Int, zoomType: Int): WorkReportPreviewModel {
        val previewModel = WorkReportPreviewModel(baseData.header)
        previewModel.viewType = PuzzleAdapter.VIEW_TYPE_HEADER
        // Only zoomType 2 gives 0.36; 1 and any other value, including 0, give 0.50.
        previewModel.zoomRatio = when (zoomType) {
            1 -> 0.50f
            2 -> 0.36f
            else -> 0.50f
        }
        // Any style other than 1 or 2 falls back to the default style model, so the default
        // entry's 0 lands here.
        val styleModel = when (style) {
            1 -> WorkReportStyleModelBuilder.createStyle1Model()
            2 -> WorkReportStyleModelBuilder.createStyle2Model()
            else -> WorkReportStyleModelBuilder.createDefaultStyleModel()
        }
        styleModel.color = baseData.header.theme.color
        previewModel.changeStyleModel(styleModel)
        return previewModel
    }
}
