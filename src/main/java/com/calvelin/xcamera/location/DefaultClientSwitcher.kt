/*
 * Toggles the service between the Baidu and Gaode clients, stopping and releasing the running one
 * first. It then initializes the new client, attaches the service's callbacks and restarts
 * location. It is used as an RxJava map step whose input is ignored and whose result is always
 * true.
 */
package com.calvelin.xcamera.location

import android.content.Context
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.location.client.BaiduLocationClient
import com.calvelin.xcamera.location.client.GaodeLocationClient
import io.reactivex.functions.Function

internal class DefaultClientSwitcher(private val context: Context, private val service: LocationService2) : Function<Int, Boolean> {
    override fun apply(t: Int): Boolean {
        Logger.logDebug(service.tag, "switch location client")
        if (service.client.isReady()) {
            service.stopLocationInternal()
            service.client.release()
        }

        // Any client other than Baidu, native and hybrid included, is replaced by Baidu; only
        // Baidu is replaced by Gaode.
        if (service.client.name == "baidu") {
            service.client.setLocationClient(GaodeLocationClient())
        } else {
            service.client.setLocationClient(BaiduLocationClient())
        }

        Logger.logDebug(service.tag, "location client switched to ${service.client.name}")
        service.client.initialize(context)
        service.client.setLocationListener(service.locationCallback)
        service.client.setSuggestionListener(service.suggestionCallback)
        // As in ClientSwitcher, the next fix is evaluated with refresh type 0.
        service.setLocationMode(0)
        service.startLocationInternal()
        return true
    }
}
