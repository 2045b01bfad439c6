package com.calvelin.xcamera.puzzle.model

class WorkReportPreviewModel(header: Header) : WorkReportHeaderModel(header) {
    var footer: Footer? = null

    var zoomRatio: Float = 1f

    /**
     * change logo and footer style and color
     */
    fun changeStyleModel(model: WorkReportStyleModel) {
        // The logo is styled first, then the footer, which is created on first use if missing.
        changeLogoStyleModel(model)
        changeFooterStyleModel(model)
    }

    /**
     * change logo gravity
     */
    fun changeGravity(gravity: Int) {
        // Does nothing when the header has no logo.
        header.logo?.gravity = gravity
    }

    /**
     * copy color, brand name and slogan of the given logo to the header theme, logo and footer
     */
    fun changeLogo(logo: Logo) {
        // The theme and footer colour follow the logo even when header.logo is null.
        header.theme.color = logo.color
        header.logo?.color = logo.color
        header.logo?.brandName = logo.brandName
        header.logo?.slogan = logo.slogan
        footer?.color = logo.color
    }

    private fun changeFooterStyleModel(model: WorkReportStyleModel) {
        // Creates the footer on first use, so it is never null after this method runs.
        if (footer == null) {
            footer = Footer(model.style,model.color)
        }

        footer?.style = model.style
        footer?.color = model.color
    }

    private fun changeLogoStyleModel(model: WorkReportStyleModel) {
        header.logo?.style = model.style
        header.logo?.color = model.color
    }
}
