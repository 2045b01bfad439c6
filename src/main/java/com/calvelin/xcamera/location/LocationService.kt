/*
 * Declares the location provider contract: streams of location fixes and status events filtered by
 * a RefreshStrategy, plus suggestion and availability streams. It also has setters for location
 * mode and update interval and can bind or unbind a WebView. It extends ProviderService typed on
 * LocationInfoData.
 */
package com.calvelin.xcamera.location

import android.webkit.WebView
import com.calvelin.android.framework.result.LocationInfo
import com.calvelin.android.framework.services.ProviderService
import com.calvelin.xcamera.data.model.bean.accurate.LocationInfoData
import io.reactivex.Observable

interface LocationService : ProviderService<LocationInfoData> {


    fun observeLocation(strategy: RefreshStrategy): Observable<LocationInfo<LocationInfoData>>

    fun observeStatus(strategy: RefreshStrategy): Observable<LocationEvent>

    fun observeSuggestions(): Observable<Suggestion>

    fun observeAvailability(): Observable<Boolean>

    fun getSource():String

    fun permissionGranted(permission: String): Observable<Boolean>

    fun setLocationMode(mode: Int)

    companion object

    fun setUpdateInterval(type: Int, second: Long)

    fun unbindWebView()

    fun bindWebView(webView: WebView)
}
