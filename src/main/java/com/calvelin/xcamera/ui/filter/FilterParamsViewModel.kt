/*
 * Holds the beauty and filter lists for the filter screen as observable collections. It loads them
 * from a parameter provider, merges in values cached in PrefsStore, and writes user changes back.
 * The provider is chosen once, at construction, from whether CameraHelper reports the back camera.
 * Selection is an isSelected flag on each item, so the select methods walk the whole list and the
 * getters search it. Changing beautyDisabled runs onBeautyEnabledChanged, which passes the enabled
 * state to the provider and updates noneSelected; loadBeautyParams and syncBeautyParams also
 * change it.
 */
package com.calvelin.xcamera.ui.filter

import android.app.Application
import android.os.Build
import androidx.databinding.Observable
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.SavedStateHandle
import com.calvelin.xcamera.base.mvvm.BaseAndroidViewModel
import com.calvelin.xcamera.beauty.BeautyParamManager
import com.calvelin.xcamera.beauty.FilterParams
import com.calvelin.xcamera.beauty.ShangTangBeautyParams
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.services.ServiceRegistry
import com.calvelin.xcamerasdk.product.CameraHelper
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class FilterParamsViewModel(context: Application, savedStateHandle: SavedStateHandle) : BaseAndroidViewModel(context) {
    companion object {
        private const val TAG = "FilterParamsViewModel"
    }

    private var sdkSupported = false
    private val noneSelected = ObservableBoolean(true)
    private val beautyItems = ObservableArrayList<ShangTangBeautyParams>()
    private val filterItems = ObservableArrayList<FilterParams>()
    /**
     * Evaluated during construction, so the camera side read by isSdkSupported at that moment
     * fixes which provider every later load, reset and save in this class uses.
     */
    private val beautyParamManager = if (isSdkSupported()) BeautyParamManager.getParamsProvider() else BeautyParamManager.getFilterProvider()
    /**
     * No shown code reassigns this, so the enable toggle and the reset both act on beauty
     * parameters.
     */
    private var beautyType = BeautyParamManager.BeautyType.BEAUTY_PARAMS
    private var saveDisposable: Disposable? = null
    /**
     * Starts disabled on API 23 and below. The callback is attached after the initial value, so
     * construction does not trigger it. It fires only on later changes and forwards whether beauty
     * is enabled, the inverse of this flag.
     */
    private val beautyDisabled = ObservableBoolean(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M).apply {
        addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                onBeautyEnabledChanged(!(sender as ObservableBoolean).get())
            }
        })
    }

    /**
     * Reads the camera side fresh on each call and also stores the answer in sdkSupported as a
     * side effect.
     */
    fun isSdkSupported(): Boolean {
        val ch = CameraHelper.getInstance()
        sdkSupported = ch.isBackCamera
        return sdkSupported
    }

    fun getNoneSelected(): ObservableBoolean {
        return noneSelected
    }

    fun getBeautyItems(): ObservableArrayList<ShangTangBeautyParams> {
        return beautyItems
    }

    fun getFilterItems(): ObservableArrayList<FilterParams> {
        return filterItems
    }

    fun getBeautyDisabled(): ObservableBoolean {
        return beautyDisabled
    }

    /**
     * An out-of-range index falls back to the first item: index 7 on a 5-item list selects item 0.
     * An empty list returns null. Every other item is deselected.
     */
    fun selectBeautyItem(index: Int): ShangTangBeautyParams? {
        val idx = if (index < 0 || index >= beautyItems.size) 0 else index
        var newSelected: ShangTangBeautyParams? = null
        for (i in 0 until beautyItems.size) {
            val p = beautyItems[i]
            p.isSelected = i == idx
            if (p.isSelected) {
                newSelected = p
            }
        }
        return newSelected
    }

    /**
     * Unlike selectBeautyItem, an out-of-range index is not clamped: index -1 deselects every
     * filter and returns null.
     */
    fun selectFilterItem(index: Int): FilterParams? {
        var newSelected: FilterParams? = null
        for (i in 0 until filterItems.size) {
            val p = filterItems[i]
            p.isSelected = i == index
            if (p.isSelected) {
                newSelected = p
            }
        }
        return newSelected
    }

    /**
     * Only sets flags to true and clears none, so it adds to any selection already present.
     */
    fun selectCurrentFilter() {
        val filterInfo = PrefsStore.getFilterInfo()
        for (filter in filterItems) {
            if ((filter.id).toString() == filterInfo.id) {
                filter.isSelected = true
            }
        }
    }

    fun getSelectedBeautyItem(): ShangTangBeautyParams? {
        for (params in beautyItems) {
            if (params.isSelected) {
                return params
            }
        }
        return null
    }

    /**
     * Returns -1 when no item is selected, for example before loadBeautyParams has filled the
     * list.
     */
    fun getSelectedBeautyIndex(): Int {
        for (i in 0 until beautyItems.size) {
            if (beautyItems[i].isSelected) {
                return i
            }
        }
        return -1
    }

    /**
     * Scales the slider position against 100 through BeautyParamManager.ratio. Only the first
     * selected item is updated, and null is returned when none is selected.
     */
    fun setSelectedIntensity(intensity: Int): ShangTangBeautyParams? {
        for (params in beautyItems) {
            if (params.isSelected) {
                params.currentValue = BeautyParamManager.ratio(intensity, 100)
                return params
            }
        }
        return null
    }

    /**
     * Rebuilds beautyItems from the provider's BEAUTY_PARAMS list, and cached values override
     * provider values for each matching id.
     */
    fun loadBeautyParams() {
        beautyItems.clear()
        val cacheModel = PrefsStore.getBeautyParams()
        if (cacheModel != null) {
            cacheModel.intensityMap.values.map { it.toFloat() }.forEach {
                ServiceRegistry.logService.logInfo(TAG, "beautyParamsCache value = $it")
            }
        }
        val beautyParamVos = beautyParamManager.getParams(BeautyParamManager.BeautyType.BEAUTY_PARAMS)
        for (beautyParamVo in beautyParamVos) {
            val currentParams = beautyParamVo.currentParams as ShangTangBeautyParams?

            if (currentParams != null) {
                if (cacheModel != null) {
                    // Negative cached values are ignored, so a cached -1 keeps the provider's
                    // value while a cached 0 replaces it.
                    cacheModel.intensityMap[currentParams.id]?.toFloat()?.takeIf {
                        it >= 0
                    }?.let {
                        currentParams.currentValue = it
                        ServiceRegistry.logService.logInfo(TAG, "set from cache id=${currentParams.id} ,currentValue = $it")
                    }
                    cacheModel.intensityABMap[currentParams.id]?.toFloat()?.takeIf {
                        it >= 0
                    }?.let {
                        // The intensityABMap entry sets defaultValue, not currentValue, on the
                        // listed item.
                        currentParams.defaultValue = it
                        ServiceRegistry.logService.logInfo(TAG, "set from cache id=${currentParams.id} ,defaultValue = $it")
                    }
                }
                ServiceRegistry.logService.logInfo(TAG, "add mode $currentParams")
                beautyItems.add(currentParams)
            }

            // originParams are never added to beautyItems; they only receive the cached AB value,
            // as both default and current value.
            val originParams = beautyParamVo.originParams as ShangTangBeautyParams?
            if (originParams != null && cacheModel != null) {
                cacheModel.intensityABMap[originParams.id]?.toFloat()?.takeIf {
                    it >= 0
                }?.let {
                    originParams.defaultValue = it
                    originParams.currentValue = originParams.defaultValue
                }
            }
        }
        // ObservableBoolean notifies only when the value actually changes, so the callback reaches
        // the provider and noneSelected only if the cached flag differs from the current one.
        cacheModel?.let {
            beautyDisabled.set(!cacheModel.beautyEnable)
        }
    }

    // Returns the index of the stored filter, or -1 when none matches.
    fun loadFilters(): Int {
        // Filter info is read from PrefsStore once per item. An item matches when its id as text
        // equals the stored id, and if several match, the last index is returned.
        filterItems.clear()
        var selectedIndex = -1
        val list = beautyParamManager.getParams(BeautyParamManager.BeautyType.BEAUTY_FILTER)
        for ((index, beautyParamVo) in list.withIndex()) {
            val params = beautyParamVo.currentParams as FilterParams?
            if (params != null) {
                params.isSelected = false
                val filterInfo = PrefsStore.getFilterInfo()
                if (filterInfo != null && filterInfo.id == params.id.toString()) {
                    params.isSelected = true
                    selectedIndex = index
                }

                // The AB intensity is applied as both the current and the default value. A failure
                // while reading or converting it is printed, and the provider values are kept.
                if (params.id.toString() == PrefsStore.getAbFilterId()) {
                    try {
                        params.currentValue = PrefsStore.getAbFilterIntensity().toFloat()
                        params.defaultValue = PrefsStore.getAbFilterIntensity().toFloat()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }

                filterItems.add(params)
            }
        }
        return selectedIndex
    }

    /**
     * Null only turns the provider off and leaves noneSelected unchanged. For false with nothing
     * selected, item 0 is marked selected while noneSelected is still set to true.
     */
    fun onBeautyEnabledChanged(isSelected: Boolean?) {
        beautyParamManager.setSelected(beautyType, isSelected ?: false)
        if (isSelected != null) {
            noneSelected.set(!isSelected)
        }
        if (isSelected == false && getSelectedBeautyItem() == null) {
            selectBeautyItem(0)
            noneSelected.set(true)
        }
    }

    /**
     * Enables beauty first, which fires the callback if it was disabled. It then resets the
     * provider and copies the reset values by id into the existing item objects in beautyItems.
     */
    fun syncBeautyParams() {
        beautyDisabled.set(false)
        beautyParamManager.resetParams(beautyType)
        val beautyParamVos = beautyParamManager.getParams(beautyType)
        for (beautyParamVo in beautyParamVos) {
            val originParams = beautyParamVo.currentParams as ShangTangBeautyParams?
            if (originParams != null) {
                for (currentParams in beautyItems) {
                    if (currentParams.id == originParams.id) {
                        currentParams.copyFrom(originParams)
                    }
                }
            }
        }
    }

    fun saveBeautyParams() {
        // Only the latest save stays scheduled.
        saveDisposable?.dispose()
        // Takes a snapshot of id and value pairs now, so edits to the items after this call do not
        // change this save.
        val values = beautyItems.map { it.id to it.currentValue }
        val beautyEnable = !beautyDisabled.get()
        saveDisposable = Schedulers.single().scheduleDirect {
            run {
                try {
                    // Starts from the stored model, so intensityABMap and ids missing from the
                    // list are kept; a new model is used when none is stored.
                    val cacheModel = PrefsStore.getBeautyParams() ?: BeautyParamsCacheModel()
                    // Values are read on the calling thread; the write runs on a single background
                    // thread, so saves land in order. Only intensityMap and beautyEnable are
                    // updated. Failures are logged and dropped.
                    for ((id, value) in values) {
                        (cacheModel.intensityMap as MutableMap<Int, Float>)[id] = value
                        ServiceRegistry.logService.logInfo(TAG, "save params id=$id, value=$value")
                    }
                    cacheModel.beautyEnable = beautyEnable
                    cacheModel.intensityMap.values.map { it.toFloat() }.forEach {
                        ServiceRegistry.logService.logInfo(TAG, "save params value = $it")
                    }
                    PrefsStore.saveBeautyParams(cacheModel)
                } catch (tr: Throwable) {
                    tr.printStackTrace()
                }
            }
        }
    }

    /**
     * Empties the stored AB intensities and saves on the calling thread. Returns true only when
     * something was cleared, and false when no model is stored or the map is already empty.
     */
    fun clearBeautyAbCache(): Boolean {
        val cacheModel = PrefsStore.getBeautyParams() ?: return false
        if (cacheModel.intensityABMap.isNotEmpty()) {
            ServiceRegistry.logService.logInfo(TAG, "checkAndClearBeautyAB")
            (cacheModel.intensityABMap as MutableMap<Int, Float>).clear()
            PrefsStore.saveBeautyParams(cacheModel)
            return true
        } else {
            return false
        }
    }

}
