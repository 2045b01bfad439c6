/*
 * Keeps the saved place list and location type selection in memory, persists both to PrefsStore as
 * JSON, and uses them to request nearby place groups from the server. The getters load from
 * preferences when the in-memory list is empty. The derived lists of typecodes, names and ids are
 * built from those lists on first use and cleared whenever the source list is saved.
 * requestPlaceList returns the cached successful response unless a refresh is forced or the cache
 * was invalidated. ResponseCacheMapper refreshes that cache and ErrorLogger reports failures.
 */
package com.calvelin.xcamera.location

import com.google.gson.reflect.TypeToken
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.accurate.LocationInfoData
import com.calvelin.xcamera.data.model.bean.accurate.PlaceItem
import com.calvelin.xcamera.data.model.bean.location.LocationType
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.util.EventReporter
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import xhey.com.network.interceptor.RetryInterceptor
import xhey.com.network.model.BaseResponse

object PlaceRepository {

    private val networkService = NetWorkServiceImplKt()
    private val placeItems: ArrayList<PlaceItem> = arrayListOf()
    private val locationTypes: ArrayList<LocationType> = arrayListOf()
    private val typecodes: ArrayList<String> = arrayListOf()
    private val placeTypecodes: ArrayList<String> = arrayListOf()
    private val placeNames: ArrayList<String> = arrayListOf()
    private val placeIds: ArrayList<String> = arrayListOf()

    private var cachedResponse: BaseResponse<LocationInfoData>? = null
    private var cacheInvalid = false


    fun savePlaceList(placeList: List<PlaceItem>) {
        // Derived lists are cleared so the next getter rebuilds them from the new list.
        placeTypecodes.clear()
        placeNames.clear()
        placeIds.clear()

        // This guard matters when the caller passes the list returned by getPlaceList, which is
        // placeItems itself. Clearing it first would empty the argument before addAll.
        if (placeList != placeItems) {
            placeItems.clear()
            placeItems.addAll(placeList)
        }
        PrefsStore.setStringByKey(R.string.key_accurate_loc_save, GsonHolder.getGson().toJson(placeList))
    }

    fun getPlaceList(): ArrayList<PlaceItem> {
        // An empty list counts as not loaded, so after saving an empty list every call reads and
        // parses the preferences again.
        if (placeItems.isEmpty()) {
            val json = PrefsStore.getStringByKeyOrDefault(R.string.key_accurate_loc_save, null)
            val itemList: ArrayList<PlaceItem>? = if (json != null) {
                // Malformed JSON yields an empty list instead of throwing.
                try {
                    GsonHolder.getGson().fromJson(json, object : TypeToken<ArrayList<PlaceItem?>?>() {}.type)
                } catch (e: Exception) {
                    arrayListOf()
                }
            } else arrayListOf()
            // fromJson can return null, for example for the JSON literal null, so a null result is
            // treated as empty.
            placeItems.addAll(itemList ?: arrayListOf())
        }
        // Returns the live internal list, not a copy; callers that mutate it change the cache.
        return placeItems
    }

    fun savePlaceTypes(placeTypeList: List<LocationType>) {
        // Only typecodes is derived from location types, so it is the only list reset here.
        typecodes.clear()

        if (placeTypeList != locationTypes) {
            locationTypes.clear()
            locationTypes.addAll(placeTypeList)
        }
        PrefsStore.setStringByKey(R.string.key_location_type_save, GsonHolder.getGson().toJson(placeTypeList))
    }

    fun getPlaceTypes(): ArrayList<LocationType> {
        if (locationTypes.isEmpty()) {
            val json = PrefsStore.getStringByKeyOrDefault(R.string.key_location_type_save, null)
            val itemList: ArrayList<LocationType>? = if (json != null) {
                try {
                    GsonHolder.getGson().fromJson(json, object : TypeToken<ArrayList<LocationType>>() {}.type)
                } catch (e: Exception) {
                    arrayListOf()
                }
            } else arrayListOf()
            locationTypes.addAll(itemList ?: arrayListOf())
        }
        return locationTypes
    }

    fun getSelectedPlaceTypes(): ArrayList<LocationType> {
        // Builds a fresh list holding only the types whose selected flag is set. Changes to this
        // list do not reach locationTypes.
        return arrayListOf<LocationType>().apply {
            addAll(getPlaceTypes().filter {
                it.selected
            })
        }
    }

    private fun getPlaceTypecodes(): MutableList<String> {
        if (placeTypecodes.isEmpty()) {
            // Goes through getPlaceList, so the place list is loaded from preferences on first
            // use.
            placeTypecodes.addAll(getPlaceList().map { it.typecode })
        }
        return placeTypecodes
    }

    fun getPlaceNames(): MutableList<String> {
        if (placeNames.isEmpty()) {
            placeNames.addAll(getPlaceList().map{ it.name})
        }
        return placeNames
    }

    fun getPlaceIds(): MutableList<String> {
        if (placeIds.isEmpty()) {
            // Empty location IDs are dropped, so this list can be shorter than the place list.
            placeIds.addAll(getPlaceList().map{ it.locationID }.filter { it.isNotEmpty() } )
        }
        return placeIds
    }

    fun getTypecodes(): MutableList<String> {
        if (typecodes.isEmpty()) {
            // Flattens the typecodes of each selected type. For example, selected types with [a,
            // b] and [c] give [a, b, c].
            typecodes.addAll(getSelectedPlaceTypes().flatMap { it.typecodes })
        }
        return typecodes
    }

    /**
     * 使实时地址位置信息缓存失效，重新拉取服务端数据
     */
    fun invalidateCache() {
        cacheInvalid = true
    }

    fun requestPlaceList(
        latitude: Double,
        longitude: Double,
        isGcj02: Boolean,
        forceRefresh: Boolean = false
    ): Observable<BaseResponse<LocationInfoData>> {

        // Example: with forceRefresh false, cacheInvalid false and an earlier cached response, the
        // network is skipped and that response is emitted at once.
        if (!forceRefresh && !cacheInvalid) {
            cachedResponse?.let { return Observable.just(it) }
        }

        // The flag picks the coordinate system label sent to the server, "gcj02" or "wgs84".
        val map = networkService.requestPlaceListGroup(latitude, longitude, if (isGcj02) "gcj02" else "wgs84",
            getTypecodes(),
            getPlaceTypecodes(),
            getPlaceNames(),
            getPlaceIds(), "", "")


        // doOnError only reports the failure; the error still reaches the subscriber.
        return map.map(ResponseCacheMapper(forceRefresh)).doOnError(ErrorLogger.instance)
    }

    private class ResponseCacheMapper(val forceRefresh: Boolean) : Function<BaseResponse<LocationInfoData>, BaseResponse<LocationInfoData>> {
        override fun apply(t: BaseResponse<LocationInfoData>): BaseResponse<LocationInfoData> {
            // Only code 200 responses touch the cache. A forced refresh returns early without
            // storing its result, so cacheInvalid stays set after a forced fetch.
            if (t.code == 200) {
                if (forceRefresh) return t

                //非强制刷新 则在没有缓存或者缓存失效时更新缓存
                if (cacheInvalid || cachedResponse == null) {
                    cachedResponse = t
                    cacheInvalid = false
                }
            }
            return t
        }
    }

    private class ErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            logError(t)
        }

        fun logError(e: Throwable) {
            // Reports under a fixed "/GetLocation" path together with the base URL current at the
            // time of the error.
            EventReporter.reportConnectServerError("/GetLocation", e.message, RetryInterceptor.currentBaseUrl)
        }

        companion object {
            val instance = ErrorLogger()
        }
    }
}
