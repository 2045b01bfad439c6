package com.calvelin.xcamera.location

/**
 * Each constant is a single shared instance, so a value set on it is seen by every holder.
 */
class LocationEvent(val name: String) {
    var value: Any? = null

    companion object {
        @JvmField
        val REQUEST_LOCATION = LocationEvent("REQUEST_LOCATION")
        @JvmField
        val GOT_LOCATION = LocationEvent("GOT_LOCATION")
        @JvmField
        val LOCATION_FAILED = LocationEvent("LOCATION_FAILED")

        @JvmField
        val REQUEST_PLACE = LocationEvent("REQUEST_PLACE")
        @JvmField
        val GOT_PLACE = LocationEvent("GOT_PLACE")
        @JvmField
        val GET_PLACE_FAILED = LocationEvent("GET_PLACE_FAILED")
    }
}
