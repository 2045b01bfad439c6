/*
 * Tracks whether the device is inside one of a set of geofences registered with the AMap fence
 * client, and exposes that as an observable state plus the last successful location. setGeoFences
 * rebuilds the ID-to-data map, registers circle and district fences and registers a broadcast
 * receiver. The client's enter and exit broadcasts then reach GeoFenceReceiver, which keeps a
 * newest-first list of entered fences and publishes the data of the newest one, or OUTSIDE_FENCE.
 * The client is created lazily, and at creation its internal location options and location
 * callback are changed through reflection, so low-grade fixes become failures when permission or
 * the location service is missing. fenceMap, fenceIds, fenceState and lastLocation are shared
 * between the public methods and these callbacks; clear undoes registration and resets the state
 * to UNKNOWN.
 */
package com.calvelin.xcamera.location.fence

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.amap.api.fence.GeoFence
import com.amap.api.fence.GeoFenceClient
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.location.DPoint
import com.amap.api.maps.model.LatLng
import com.calvelin.android.framework.log.AppContext
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.base.mvvm.ObservableValue
import com.calvelin.xcamera.data.model.bean.fence.GeoFenceData
import com.calvelin.xcamera.data.model.bean.fence.GeoFenceType
import com.calvelin.xcamera.data.model.bean.fence.OUTSIDE_FENCE
import com.calvelin.xcamera.data.model.bean.fence.UNKNOWN
import xhey.com.common.utils.CommonUtils

class GeoFenceService : GeoFenceChecker {
    private val logTag = "GeoFenceService"
    private var receiver: BroadcastReceiver? = null
    /**
     * Set by the wrapped location callback: the coordinates of the last successful fix, or null
     * after any failed or replaced fix.
     */
    private var lastLocation: LatLng? = null
    /**
     * Action of the fence client's pending intent; the receiver filter must list the same action
     * or enter and exit broadcasts never reach GeoFenceReceiver.
     */
    private val geoFenceAction = "com.location.apis.geofencedemo.broadcast"
    /**
     * Built on the first call to getGeoFenceClient, so any public method, even pause or clear,
     * creates the client; it reports both entering and leaving a fence.
     */
    private val geoFenceClient: Lazy<GeoFenceClient> = lazy {
        val client = GeoFenceClient(AppContext.context).apply {
            setActivateAction(GeoFenceClient.GEOFENCE_IN or GeoFenceClient.GEOFENCE_OUT)
            createPendingIntent(geoFenceAction)
        }
        // 通过反射修改围栏客户端内部的定位参数，并包装其定位回调
        try {
            // The lookups depend on private field names inside the library; if any is absent, the
            // catch logs the error and the client is returned with its default settings and
            // callback.
            val clientField = client.javaClass.getDeclaredField("b")
            clientField.isAccessible = true
            val instance = clientField[client]
            val clientClazz = instance.javaClass
            val optionField = clientClazz.getDeclaredField("u")
            optionField.isAccessible = true
            // Changes the option object in place: mock locations off, GPS preferred for up to 5000
            // ms, and no cached fixes.
            val locationOption = optionField[instance] as AMapLocationClientOption
            locationOption.isMockEnable = false
            locationOption.isGpsFirst = true
            locationOption.isLocationCacheEnable = false
            locationOption.gpsFirstTimeout = 5000L

            val locationClientField = clientClazz.getDeclaredField("r")
            locationClientField.isAccessible = true
            val locationClient = locationClientField[instance] as AMapLocationClient;

            val amapListenerField = clientClazz.getDeclaredField("w")
            amapListenerField.isAccessible = true

            val amapLocationListener = amapListenerField[instance] as AMapLocationListener
            val newAmapLocationListener = AMapLocationListener {
                if (it == null) {
                    return@AMapLocationListener
                }
                Xlog.i(logTag, "on location change, errorCode:${it.errorCode} lat:${it.latitude}, lng:${it.longitude}, locationType:${it.locationType}, accuracy:${it.accuracy}")
                val locationType = it.locationType
                // Only cached, coarse, offline and last-known fixes are checked; a fix of any
                // other type is passed on unchanged.
                val errorLocation: AMapLocation = if (locationType == AMapLocation.LOCATION_TYPE_FIX_CACHE || locationType == AMapLocation.LOCATION_TYPE_COARSE_LOCATION || locationType == AMapLocation.LOCATION_TYPE_OFFLINE || locationType == AMapLocation.LOCATION_TYPE_LAST_LOCATION_CACHE) {
                    val permissionPass = ActivityCompat.checkSelfPermission(AppContext.context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    val locationServiceOpen =  CommonUtils.LocationUtil.isLocationServiceEnabled(AppContext.context)
                    // If fine-location permission is missing or the system location service is
                    // off, such a fix is swapped for a new failed location, so the library
                    // listener receives a failure rather than those coordinates.
                    if (!(permissionPass && locationServiceOpen)) {
                        Xlog.i(logTag, "permission granted:${permissionPass} , location service enable:${locationServiceOpen}")
                        AMapLocation("lbs").apply {
                            errorCode = 12
                            this.locationType = 0
                        }
                    } else {
                        it
                    }
                } else {
                    it
                }

                // Any error code other than success, including the one set above, clears
                // lastLocation to null.
                lastLocation = if (errorLocation.errorCode == AMapLocation.LOCATION_SUCCESS) {
                    LatLng(errorLocation.latitude, errorLocation.longitude)
                } else {
                    null
                }
                Xlog.i(logTag, "current location is {${lastLocation?.longitude},${lastLocation?.latitude}}")
                // Forwards to the previously installed listener, so the library's own handling
                // still receives every non-null location, possibly replaced.
                amapLocationListener.onLocationChanged(errorLocation)
            }
            // The wrapper is written back into the field and also set on the location client,
            // replacing the original in both places.
            amapListenerField.set(instance, newAmapLocationListener)
            locationClient.setLocationListener(newAmapLocationListener)
        } catch (t: Throwable) {
            Xlog.e(logTag, t)
        }
        return@lazy client
    }

    private fun getGeoFenceClient(): GeoFenceClient{
        return geoFenceClient.value
    }

    override fun getLastLocation(): LatLng? {
        // Hands out a clone rather than the stored instance; null when no successful fix has
        // arrived yet or the last one failed.
        return lastLocation?.clone()
    }

    override fun isInFence(): Boolean {
        // True for any non-null state that is neither OUTSIDE_FENCE nor UNKNOWN.
        return fenceState.value !== null && fenceState.value != OUTSIDE_FENCE && fenceState.value != UNKNOWN
    }

    private val fenceMap: HashMap<String, GeoFenceData> = hashMapOf()
    /**
     * IDs of fences currently entered, newest first; index 0 decides which fence data is
     * published.
     */
    private val fenceIds = arrayListOf<String>()
    /**
     * Starts at UNKNOWN; later set to fence data, to OUTSIDE_FENCE, or back to UNKNOWN by clear or
     * by setGeoFences with resetState.
     */
    private val fenceState = ObservableValue<GeoFenceData>(UNKNOWN)

    override fun setGeoFences(fenceList: List<GeoFenceData>, resetState: Boolean) {
        Xlog.i(logTag, "set geofence, geofence size is ${fenceList.size}")
        fenceIds.clear()
        fenceMap.clear()
        // All previous fences and entered IDs are dropped before the new list is added, so fences
        // are replaced, not merged.
        getGeoFenceClient().removeGeoFence()
        if (resetState) {
            fenceState.value = UNKNOWN
        }
        // Unregistering the old receiver first keeps two receivers from handling the same
        // broadcast and updating fenceIds twice.
        receiver?.let {
            AppContext.context.unregisterReceiver(receiver)
        }
        // Connectivity broadcasts are delivered too, but onReceive ignores every action except
        // geoFenceAction.
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        filter.addAction(geoFenceAction)

        receiver = GeoFenceReceiver()
        ContextCompat.registerReceiver(AppContext.context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)

        // 行政区围栏排在最前
        fenceList.filter { GeoFenceType.supportType.contains(it.fenceType) }.sortedBy {
            // Sort key: district fences get -1 and others their type value, so districts are added
            // before any type keyed 0 or more; entries whose type is not in supportType were
            // dropped by the filter.
            if (it.fenceType == GeoFenceType.TYPE_DISTRICT) -1 else it.fenceType
        }.forEach {
            // A later entry with the same fenceID overwrites the earlier map entry.
            fenceMap[it.fenceID] = it
            if (it.fenceType == GeoFenceType.TYPE_CIRCLE) {
                val dPoint = DPoint().apply {
                    longitude = it.poiLng
                    latitude = it.poiLat
                }

                // A null radius falls back to 100, passed as a Float.
                getGeoFenceClient().addGeoFence(dPoint, (it.fenceRadius ?: 100).toFloat(), it.fenceID)
            } else if (it.fenceType == GeoFenceType.TYPE_DISTRICT) {
                getGeoFenceClient().addGeoFence(it.adcode, it.fenceID)
            }
            Xlog.i(logTag, "add geofence:$it")
        }
        // Resumes the client if an earlier pause left it paused, so the new fences are not left
        // paused.
        if (getGeoFenceClient().isPause) {
            getGeoFenceClient().resumeGeoFence()
        }

    }

    override fun observe(lifecycleOwner: LifecycleOwner, observer: androidx.lifecycle.Observer<GeoFenceData>) {
        fenceState.observe(lifecycleOwner, observer)
    }

    override fun containsGeoId(geoId: String): Boolean {
        // True only for an ID entered and not yet exited since the last setGeoFences or clear.
        return fenceIds.firstOrNull { it == geoId } !== null
    }

    override fun clear() {
        Xlog.i(logTag, "clear geofence and unregister receiver")
        fenceMap.clear()
        fenceIds.clear()
        getGeoFenceClient().removeGeoFence()
        if (receiver !== null) {
            val temp = receiver
            // The field is cleared before unregistering, so a later setGeoFences does not
            // unregister the same receiver again.
            receiver = null
            AppContext.context.unregisterReceiver(temp)
        }
        // Unlike setGeoFences, always resets the state to UNKNOWN.
        fenceState.value = UNKNOWN
    }

    /**
     * Like resume, this goes through the lazy getter, so it creates the client if it does not
     * exist yet.
     */
    override fun pause() {
        Xlog.i(logTag, "pause")
        getGeoFenceClient().pauseGeoFence()
    }

    override fun resume() {
        Xlog.i(logTag, "resume")
        getGeoFenceClient().resumeGeoFence()
    }

    inner class GeoFenceReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val action = intent.action
            if (action == geoFenceAction) {
                val bundle = intent.extras
                val status = bundle!!.getInt(GeoFence.BUNDLE_KEY_FENCESTATUS)
                var customId = bundle.getString(GeoFence.BUNDLE_KEY_CUSTOMID)
                val fenceId = bundle.getString(GeoFence.BUNDLE_KEY_FENCEID)
                val fence: GeoFence? = bundle.getParcelable(GeoFence.BUNDLE_KEY_FENCE)
                Xlog.i(logTag, "onReceive $status $customId")
                // Example with fences A and B: entering A gives [A] and publishes A; entering B
                // gives [B, A] and publishes B; leaving B gives [A] and publishes A; leaving A
                // empties the list and publishes OUTSIDE_FENCE.
                if (customId !== null) {
                    when (status) {
                        GeoFenceClient.GEOFENCE_IN -> {
                            // A repeated enter for the same ID adds a second entry, and one exit
                            // removes only the first match.
                            fenceIds.add(0, customId)
                        }
                        GeoFenceClient.GEOFENCE_OUT -> {
                            fenceIds.remove(customId)
                        }
                    }
                    if ((status == GeoFenceClient.GEOFENCE_IN || status == GeoFenceClient.GEOFENCE_OUT) && fenceIds.isNotEmpty()) {
                        val data = fenceMap[fenceIds[0]]
                        // If the newest ID has no map entry, the state is left as it was.
                        if (data !== null) {
                            Xlog.i(logTag, "current geofence is $data")
                            fenceState.value = data
                        }
                    } else {
                        // Reached when the list is empty, or when a broadcast with a custom ID
                        // carries a status other than enter or exit.
                        Xlog.i(logTag, "not in any geofence")
                        fenceState.value = OUTSIDE_FENCE
                    }

                }

                // Broadcasts with no custom ID and status 0 or 4 drop all entered fences and
                // publish OUTSIDE_FENCE; other statuses without a custom ID change nothing.
                if (customId === null && (status == 0 || status == 4)){
                    Xlog.i(logTag, "loc fail or unknown, not in geofence")
                    fenceIds.clear()
                    fenceState.value = OUTSIDE_FENCE
                }
            }
        }

    }


}
