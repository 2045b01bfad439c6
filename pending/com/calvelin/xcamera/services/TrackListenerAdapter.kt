package com.calvelin.xcamera.services

import com.amap.api.track.a.b.b
import com.amap.api.track.a.b.d
import com.amap.api.track.a.b.e

/**
 * Both callbacks do nothing; subclasses override only the ones they need.
 */
open class TrackListenerAdapter : d {
    override fun a(addTrackResponse: b) {
    }

    override fun a(paramErrorResponse: e) {
    }

}
