/*
 * Builds the location text shown on a watermark from a cell's description style and the saved
 * location text, with fallbacks for a missing cell or a blank result, and formats day numbers
 * through the date helper.
 */
package com.calvelin.xcamera.watermark

import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.watermark.bean.BaseCell
import com.calvelin.xcamera.watermark.helper.DateTextHelper
import com.calvelin.xcamera.watermark.helper.LocationTextHelper

object WaterMarkLocationFormatter {

    fun getLocationText(isDayNumberType: Boolean, cell: BaseCell?): String {
        var locationText: String
        // A null cell short-circuits to the no-location string, so the style lookups below never
        // run; they expect desc and style to be non-null, or the !! throws.
        if (cell == null) return UiUtils.getString(R.string.edit_no_location)
        if (isDayNumberType) {
            // editType 0 builds from the work-group location text; any other editType builds from
            // the saved watermark location text.
            locationText = if (cell.editType == 0) {
                LocationTextHelper.buildLocationText(cell.desc?.style!!, PrefsStore.WorkGroupSettings.getLocationTextOrUnableChange())
            } else {
                LocationTextHelper.buildLocationText(
                    cell.desc?.style!!, PrefsStore.getWaterMarkLocationText()
                )
            }
            if (locationText.isBlank()) {
                locationText = UiUtils.getString(R.string.data_default)
            }
        } else {
            locationText = PrefsStore.getWaterMarkLocationText() ?: ""
            // Saved text is used as is only when it is non-empty and contains "·"; otherwise it is
            // rebuilt from the cell style.
            if (locationText.isEmpty() || !locationText.contains("·")) {
                locationText =
                    LocationTextHelper.buildLocationText(cell.desc?.style!!, PrefsStore.getWaterMarkLocationText())
            }
        }
        return locationText
    }

    fun getNumberText(number: Int): String {
        // Only the last two digits are formatted, so 123 gives the text for 23.
        return DateTextHelper.getDateText(number % 100)
    }
}
