/*
 * Three location service events: start, switching location client, and stop.
 */
package com.calvelin.xcamera.location

enum class LocationServiceEvent {
    EVENT_ON_START,
    EVENT_ON_SWITCH_LOCATION_CLIENT,
    EVENT_ON_STOP
}
