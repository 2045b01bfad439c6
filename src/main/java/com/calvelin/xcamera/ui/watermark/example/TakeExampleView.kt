package com.calvelin.xcamera.ui.watermark.example

import com.calvelin.xcamera.ui.watermark.WaterMarkManager

/**
 * What the example strip is told about the watermark in use; it writes each into the strip's view
 * model, which the widget shows.
 */
class TakeExampleView(private val viewModel: TakeExampleViewModel) {

    fun setImageUrl(url: String) {
        viewModel.imageUrl.value = url
    }

    fun setRequirement(requirement: String) {
        viewModel.requirement.value = requirement
    }

    fun setSwitchStatus(on: Boolean) {
        viewModel.exampleVisible.value = on
    }

    /**
     * Only the check-in watermark (base id 21) carries a photo example; watermark is its name or
     * its id.
     */
    fun isWatermarkSupported(watermark: String?): Boolean {
        if (watermark.isNullOrEmpty()) return false
        return watermark == EXAMPLE_BASE_ID || WaterMarkManager.getIdByName(watermark) == EXAMPLE_BASE_ID
    }

    /** Empties the strip and hides it. */
    fun reset() {
        viewModel.imageUrl.value = ""
        viewModel.requirement.value = ""
        viewModel.exampleVisible.value = false
    }

    companion object {
        const val EXAMPLE_BASE_ID = "21"
    }
}
