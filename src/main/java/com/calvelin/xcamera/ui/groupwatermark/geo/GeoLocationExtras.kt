package com.calvelin.xcamera.ui.groupwatermark.geo

/**
 * The extras GeoLocationSetActivity reads from its intent.
 */
object GeoLocationExtras {
    /** Where the user stands (an android.location.Location), to tell the distance to each place. */
    fun getLocationKey(): String = "geo_location"
}
