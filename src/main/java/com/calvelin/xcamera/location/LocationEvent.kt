/*
 * Defines named location and place events as shared companion instances; each carries a mutable
 * value slot for a payload, and JvmField exposes them to Java as plain static fields.
 */
package com.calvelin.xcamera.location

class LocationEvent(val name: String) {
    var value: Any? = null

    companion object {
        @JvmField
        val requestLocation = LocationEvent("REQUEST_LOCATION")
        @JvmField
        val gotLocation = LocationEvent("GOT_LOCATION")
        @JvmField
        val locationFailed = LocationEvent("LOCATION_FAILED")

        @JvmField
        val requestPlace = LocationEvent("REQUEST_PLACE")
        @JvmField
        val gotPlace = LocationEvent("GOT_PLACE")
        @JvmField
        val getPlaceFailed = LocationEvent("GET_PLACE_FAILED")
    }
}
