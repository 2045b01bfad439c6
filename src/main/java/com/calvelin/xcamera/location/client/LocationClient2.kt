/*
 * Defines the contract shared by the delegating, hybrid and native clients: lifecycle calls, a
 * location listener and a suggestion listener.
 */
package com.calvelin.xcamera.location.client

import android.content.Context
import android.webkit.WebView
import com.calvelin.android.framework.result.LocationInfo
import com.calvelin.xcamera.data.model.bean.accurate.LocationInfoData
import com.calvelin.xcamera.location.Suggestion

interface LocationClient2 {
    val name: String
    fun initialize(context: Context)
    fun startAssistantLocation(webView: WebView)
    fun setSuggestionListener(suggestionListener: (Suggestion) -> Unit)
    /**
     * The hybrid client treats 1 as a usable fix and any other value as a failed result.
     */
    fun setLocationListener(listener: (Int, LocationInfo<LocationInfoData>?) -> Unit)
    fun stopAssistantLocation()
    fun isReady(): Boolean
    fun start()
    fun stop()
    fun release()
    fun requestLocation()

    companion object
}
