package com.calvelin.xcamera.ui.workspace.album.placesearch

/**
 * Passes name and detail to GroupLocation in swapped order to match its constructor.
 */
open class ItemPlace(
    name: String,
    detail: String,
    type: Int,
) : GroupLocation(detail, name, type), Item {

    // Falls back to the plain detail text when no highlighted address was set
    @Transient
    var spannableAddress: CharSequence? = null
        get() = field ?: detail

    override fun getItemType(): Int {
        return TYPE_DATA
    }
}
