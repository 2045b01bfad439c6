/*
 * Loads location types and saved places, combines them into one PlaceState published through
 * state, and edits the saved place list. loadData zips a remote type request, merged with locally
 * stored selection flags, with the locally stored place list, so state is set only after both
 * sources emit. savePlace and removePlace change the list held inside the current state in place
 * and persist it, so they do nothing until a load has delivered a state. persistPlaces writes the
 * current types, with their selection flags, back to the repository.
 */
package com.calvelin.xcamera.ui.workspace.accurate

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.accurate.PlaceItem
import com.calvelin.xcamera.data.model.bean.location.LocationType
import com.calvelin.xcamera.location.PlaceRepository
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.ui.workspace.accurate.place.PlaceState
import com.calvelin.xcamera.util.ToastUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer

class LocationPickerViewModel : ViewModel() {

    private val networkService = NetWorkServiceImplKt()

    /**
     * Stays null until the first load succeeds; savePlace, removePlace and persistPlaces return
     * early while it is null.
     */
    val state = MutableLiveData<PlaceState>()

    /**
     * The one active load subscription, replaced on each loadData call and disposed in onCleared.
     */
    private var disposable: Disposable? = null

    override fun onCleared() {
        super.onCleared()
        // 释放资源
        disposable?.dispose()
    }

    fun loadData() {
        // Disposing first cancels a load still in flight, so only the latest subscription can set
        // state.
        disposable?.dispose()
        // A failure in any source goes to ErrorHandler, which only shows a toast and leaves state
        // unchanged.
        disposable =
            Observable.zip(fetchLocationTypes(), fetchLocalPlaces(), StateCombiner()).subscribe(
                Consumer<PlaceState> { placeState -> this@LocationPickerViewModel.state.value = placeState },
                ErrorHandler()
            )
    }

    private fun fetchLocalLocationTypes(): Observable<ArrayList<LocationType>> {
        return Observable.create(LocationTypeSource())
    }

    private fun fetchLocationTypes(): Observable<ArrayList<LocationType>> {
        // The remote list is flattened before merging so subtypes also get their selection flags
        // copied, since matching is by id over the flat list.
        return Observable.zip(networkService.requestLocationType()
            .map { flattenSubtypes(it.data.typeList) },
            fetchLocalLocationTypes(), SelectionMerger())
    }

    /**
     * 将位置类型及其子类型平铺为列表
     */
    private fun flattenSubtypes(list: ArrayList<LocationType>): ArrayList<LocationType> {
        // Parents come before their own subtypes: A with subtypes a1, a2 and B with none gives [A,
        // a1, a2, B] with isSubtype false, true, true, false. Only one level is flattened, and
        // isSubtype is set on the input objects themselves.
        val flattenList = ArrayList<LocationType>()
        list.forEach {
            it.isSubtype = false
            flattenList.add(it)
            it.subtypes.forEach { sub ->
                sub.isSubtype = true
                flattenList.add(sub)
            }
        }
        return flattenList
    }

    private fun fetchLocalPlaces(): Observable<ArrayList<PlaceItem>> {
        return Observable.create(PlaceListSource())
    }

    /**
     * 保存/更新地点，并持久化。
     * 按 locationID（任一为空时按名称）匹配，并置于列表顶部。
     */
    fun savePlace(placeItem: PlaceItem) {
        val current = state.value?.places ?: return
        // Matches by locationID only when both sides have one, otherwise by name, so an item
        // without an ID replaces a same-named entry; only the first match counts.
        val index = current.indexOfFirst {
            if (it.locationID.isNotEmpty() && placeItem.locationID.isNotEmpty()) {
                it.locationID == placeItem.locationID
            } else {
                it.name == placeItem.name
            }
        }
        // Either way the item ends at index 0: [X, P, Y] with P updated becomes [P', X, Y].
        if (index >= 0) {
            current.removeAt(index)
            current.add(0, placeItem)
        } else {
            current.add(0, placeItem)
        }
        // The list object inside the current state was changed in place, so state observers get no
        // new value.
        PlaceRepository.savePlaceList(current)
    }

    fun removePlace(placeItem: PlaceItem) {
        val current = state.value?.places ?: return
        val index = current.indexOfFirst {
            if (it.locationID.isNotEmpty() && placeItem.locationID.isNotEmpty()) {
                it.locationID == placeItem.locationID
            } else {
                it.name == placeItem.name
            }
        }
        // When no entry matches, nothing is removed or persisted.
        if (index >= 0) {
            current.removeAt(index)
            PlaceRepository.savePlaceList(current)
        }
    }

    fun persistPlaces() {
        val state = this.state.value ?: return
        // Only the types are saved here; the place list is saved by savePlace and removePlace.
        PlaceRepository.savePlaceTypes(state.locationTypes)
    }

    private class ErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            ToastUtils.showToastResId(R.string.network_error_try_again)
        }
    }

    private class StateCombiner : BiFunction<ArrayList<LocationType>, ArrayList<PlaceItem>, PlaceState> {
        override fun apply(locationTypes: ArrayList<LocationType>, places: ArrayList<PlaceItem>): PlaceState {
            return PlaceState().also {
                it.locationTypes = locationTypes
                it.places = places
            }
        }
    }

    private class LocationTypeSource : ObservableOnSubscribe<ArrayList<LocationType>> {
        override fun subscribe(emitter: ObservableEmitter<ArrayList<LocationType>>) {
            // Reads storage on the subscribing thread and emits a single value.
            emitter.onNext(PlaceRepository.getPlaceTypes())
        }
    }

    private class PlaceListSource : ObservableOnSubscribe<ArrayList<PlaceItem>> {
        override fun subscribe(emitter: ObservableEmitter<ArrayList<PlaceItem>>) {
            emitter.onNext(PlaceRepository.getPlaceList())
        }
    }

    private class SelectionMerger : BiFunction<ArrayList<LocationType>, ArrayList<LocationType>, ArrayList<LocationType>> {
        override fun apply(remoteSource: ArrayList<LocationType>, localSource: ArrayList<LocationType>): ArrayList<LocationType> {
            // With no local data every remote type keeps its own selected flag; otherwise types
            // missing locally are reset. Remote ids 1 and 2 with only 1 stored as selected give 1
            // selected and 2 unselected.
            if (localSource.isNotEmpty()) {
                remoteSource.forEach { type ->
                    val matched = localSource.firstOrNull { it.id == type.id }
                    type.selected = matched?.selected ?: false
                }
            }
            return remoteSource
        }
    }
}
