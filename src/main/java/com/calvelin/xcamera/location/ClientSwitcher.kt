/*
 * Replaces the service's active location client with the one named at construction, but only when
 * the names differ, and then restarts location with the new client. It is used as an RxJava map
 * step on the service's executor. The mapped input is ignored and the result is always true.
 */
package com.calvelin.xcamera.location

import android.content.Context
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.location.client.BaiduLocationClient
import com.calvelin.xcamera.location.client.GaodeLocationClient
import com.calvelin.xcamera.location.client.HybridLocationClient
import com.calvelin.xcamera.location.client.NativeLocationClient
import io.reactivex.functions.Function

internal class ClientSwitcher(private val context: Context, private val service: LocationService2, private val clientName: String) :
    Function<Int, Boolean> {

    override fun apply(t: Int): Boolean {
        if (service.client.name != clientName) {
            // Only a running client is stopped and released before the swap. stopLocationInternal
            // itself does nothing unless the client is ready.
            if (service.client.isReady()) {
                service.stopLocationInternal()
                service.client.release()
            }

            // A name outside these four keeps the current delegate, which is still re-initialized,
            // re-wired and restarted below.
            when (clientName) {
                "gaode" -> service.client.setLocationClient(GaodeLocationClient())
                "native" -> service.client.setLocationClient(NativeLocationClient())
                "hybrid" -> service.client.setLocationClient(HybridLocationClient())
                "baidu" -> service.client.setLocationClient(BaiduLocationClient())
            }

            Logger.logDebug(service.tag, "location client switched to $clientName")
            service.client.initialize(context)
            service.client.setLocationListener(service.locationCallback)
            service.client.setSuggestionListener(service.suggestionCallback)
            // Lowers the refresh state to 0, so the first fix from the new client is judged by the
            // refresh strategies with type 0.
            service.setLocationMode(0)
            service.startLocationInternal()
            // Recorded only after a successful restart, so the service's clientName follows the
            // delegate's actual name.
            service.clientName = service.client.name
        }

        return true
    }
}
