/*
 * Forwards every LocationClient2 call to one replaceable delegate and adds no logic of its own.
 * Until setLocationClient runs, each forwarded call does nothing, name is empty and isReady is
 * false. Listeners passed in that window are dropped rather than kept, so the delegate must be set
 * before listeners and initialize are passed through.
 */
package com.calvelin.xcamera.location.client

import android.content.Context
import android.webkit.WebView
import com.calvelin.android.framework.result.LocationInfo
import com.calvelin.xcamera.data.model.bean.accurate.LocationInfoData
import com.calvelin.xcamera.location.Suggestion

class DelegatingLocationClient  : LocationClient2 {
    private var delegate: LocationClient2? = null

    /**
     * Replacing the delegate does not stop, release or rewire the previous one.
     */
    fun setLocationClient(locationClient: LocationClient2) {
        delegate = locationClient
    }

    override val name: String get() = this.delegate?.name ?: ""

    override fun initialize(context: Context) {
        delegate?.initialize(context)
    }

    override fun setLocationListener(listener: (type: Int, locationInfo: LocationInfo<LocationInfoData>?) -> Unit) {
        delegate?.setLocationListener(listener)
    }

    override fun isReady(): Boolean = delegate?.isReady() ?: false

    override fun start() {
        delegate?.start()
    }

    override fun stop() {
        delegate?.stop()
    }

    override fun release() {
        delegate?.release()
    }

    override fun requestLocation() {
        delegate?.requestLocation()
    }

    override fun setSuggestionListener(suggestionListener: (suggestion: Suggestion) -> Unit) {
        delegate?.setSuggestionListener(suggestionListener)
    }

    override fun startAssistantLocation(webView: WebView) {
        delegate?.startAssistantLocation(webView)
    }

    override fun stopAssistantLocation() {
        delegate?.stopAssistantLocation()
    }
}
