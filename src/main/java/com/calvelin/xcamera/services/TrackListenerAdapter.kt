/*
 * Implements both AMap track callbacks as no-ops, so a subclass overrides only the responses it
 * needs and the rest are dropped.
 */
package com.calvelin.xcamera.services

import com.amap.api.track.query.model.AddTrackResponse
import com.amap.api.track.query.model.OnTrackListener
import com.amap.api.track.query.model.ParamErrorResponse

open class TrackListenerAdapter : OnTrackListener {
    override fun onAddTrackCallback(addTrackResponse: AddTrackResponse) {
    }

    override fun onParamErrorCallback(paramErrorResponse: ParamErrorResponse) {
    }

}
