/*
 * Holds the place picker's list state: nearby places, custom POIs stored through CustomPoiDao, and
 * text search results. Whichever list is current is published through liveData and, for refreshes,
 * an optional resultCallback. initLocationList runs first: it stores the callback and
 * largePositionName, fills lockedList and starts the load that fills locList. locList is the
 * shared piece, because refreshes and search merges strip same-named entries and put locList's
 * entries at the head. Typing goes from bindSearchInput through a 200 ms debounce into
 * searchPlaces, which queries placeService near the saved coordinates or falls back to a local
 * list ending in a create entry.
 */
package com.calvelin.xcamera.ui.bottomsheet.location

import com.calvelin.android.framework.log.StoreLocator
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.util.Consumer
import androidx.lifecycle.MutableLiveData
import com.jakewharton.rxbinding2.widget.RxTextView
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.R
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.mvvm.NavigateEnum
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2
import com.calvelin.xcamera.data.model.bean.MixedPoiInfo
import com.calvelin.xcamera.data.model.bean.accurate.LargePosition
import com.calvelin.xcamera.data.model.bean.accurate.PlaceItem
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.room.dao.CustomPoiDao
import com.calvelin.xcamera.room.entity.WaterMarkEntity
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.internal.operators.observable.ObservableCreate
import io.reactivex.ObservableOnSubscribe
import xhey.com.network.reactivex.RxUtil
import java.util.UUID
import java.util.concurrent.TimeUnit

class PoiSearchViewModel : BaseViewModel2() {

    /**
     * Values for applyCustomPoiChange's switchMode and renameCustomPoi's mode; they are separate
     * from MODE_LOCK, MODE_CURRENT and MODE_SEARCH even though modeAdd and MODE_CURRENT are both
     * 1.
     */
    val modeAdd = 1
    val modeDelete = 2
    val modeClearAll = 3
    val modeRename = 4

    /**
     * Receives each list refreshLiveList publishes; it is set by setResultCallback or
     * initLocationList, and while null the call is skipped.
     */
    private var resultCallback: Consumer<ArrayList<MixedPoiInfo>>? = null;
    /**
     * Holds only the latest place request; searchPlaces disposes it before starting another or
     * when the query is cleared, so an older response is not delivered after a newer query.
     */
    private var searchDisposable: Disposable? = null
    private val placeService = NetWorkServiceImplKt()
    /**
     * Prefix used by saveLocationName; while it is empty, searchPlaces builds results locally and
     * never calls placeService.
     */
    internal var largePositionName = ""
    private val placeholderText: String = ""
    /**
     * The list the UI shows; JvmName keeps the getter name getLiveData. Many paths edit the held
     * ArrayList in place before posting, so the object may be the same one as lockedList or
     * searchResultList.
     */
    @get:JvmName("getLiveData") internal val liveData = MutableLiveData<ArrayList<MixedPoiInfo>>()
    /**
     * Custom POIs loaded from the DAO; loads replace it only when their result is non-empty, and
     * refreshLiveList puts its entries at the head of the list it publishes.
     */
    private var locList: ArrayList<MixedPoiInfo> = ArrayList()
    /**
     * Nearby places from initLocationList as type 2 entries, with the group location first when
     * the app model has one; MODE_LOCK refreshes edit this object in place.
     */
    private var lockedList = ArrayList<MixedPoiInfo>()
    /**
     * Results of the current text query; searchPlaces and its helpers both reassign it and clear
     * it in place before posting it.
     */
    private var searchResultList = ArrayList<MixedPoiInfo>()
    internal var largePositionItems = ArrayList<LargePosition>()

    companion object {
        // Flags read by refreshLiveList and switchMode: MODE_LOCK rebuilds from lockedList,
        // MODE_CURRENT from the shown list, and MODE_SEARCH clears to an empty list.
        private const val MODE_LOCK = 0
        private const val MODE_CURRENT = 1
        private const val MODE_SEARCH = 5

        fun getModeLock(): Int {
            return MODE_LOCK
        }

        fun getModeCurrent(): Int {
            return MODE_CURRENT
        }

        fun getModeSearch(): Int {
            return MODE_SEARCH
        }

        // Builds one entry per group location from the app model, tagged with poiSearchMode and
        // keeping the item's groupLocation; null or empty input gives an empty list.
        fun loadGroupLocations(poiSearchMode: Int): java.util.ArrayList<MixedPoiInfo> {
            val groupList: ArrayList<MixedPoiInfo> = ArrayList()
            if (TodayApplication.getApplicationModel().groupLocations.isNullOrEmpty()) {
                return groupList
            }

            val groupLocations = TodayApplication.getApplicationModel().groupLocations
            for (item in groupLocations) {
                val poiInfo =
                    MixedPoiInfo(
                        item.name,
                        item.address,
                        item.distance,
                        item.specialTip,
                        "",
                        poiSearchMode,
                        item.groupLocation
                    )

                // Any entry with a special tip sets forceRefresh to true; unlike convertPlaces,
                // nothing here resets it to false first.
                if (!TextUtils.isEmpty(item.specialTip)) {
                    TodayApplication.getApplicationModel().forceRefresh = true
                }
                groupList.add(poiInfo)
            }

            return groupList;
        }
    }

    fun setResultCallback(callback: Consumer<ArrayList<MixedPoiInfo>>?) {
        resultCallback = callback
    }

    /**
     * Returns the lockedList object itself, so a caller's edits change what later MODE_LOCK
     * refreshes merge into.
     */
    fun getLockedList(): ArrayList<MixedPoiInfo> {
        return lockedList
    }

    /**
     * 保存地理位置名到preferences
     */
    fun saveLocationName(locationName: String) {
        // Example: largePositionName "Park" with name "Gate" saves "Park·Gate", an empty name
        // saves "Park", and an empty largePositionName saves the name unchanged.
        var name = locationName
        if (largePositionName.isNotEmpty()) {
            name = if (name.isNotEmpty()) {
                largePositionName.plus("·").plus(name)
            } else {
                largePositionName
            }
        }

        PrefsStore.setWaterMarkLocationText(name)
    }

    /**
     * Applies an add, delete or clear-all of custom POIs to the DAO, locList and the shown list;
     * an empty poiName returns at once, even for modeClearAll. An exception escaping the map body
     * reaches ErrorLogConsumer, which hands callback null.
     */
    fun applyCustomPoiChange(
        poiName: String, address: String?, switchMode: Int,
        callback: Consumer<List<MixedPoiInfo>>
    ) {
        if (poiName.isEmpty()) {
            return
        }

        // The map body does all the work when the Single is subscribed; its true result only goes
        // to ChangeDoneConsumer.
        val disposable = Single.just("").map {
            if (switchMode == modeAdd) {
                val entity = WaterMarkEntity()
                entity.groupName = poiName
                entity.watermarkId = address
                entity.content = UUID.randomUUID().toString()
                // A failed insert is only printed; the entry is still added to locList and shown
                // with its new content id.
                try {
                    StoreLocator.getService(CustomPoiDao::class.java).insert(entity)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val poiInfo = MixedPoiInfo(poiName, address, "", "", "", 1, entity.content)

                // Index 0 puts the newest custom POI first once refreshLiveList prepends locList.
                locList.add(0, poiInfo)

                liveData.postValue(lockedList)

                // MODE_CURRENT drops shown entries named like any custom POI and prepends locList,
                // so the added entry appears once at the top; the add path reports through
                // postNavigate and never calls callback.
                refreshLiveList(getModeCurrent())
                postNavigate(NavigateEnum.SUCCESS)
            } else if (switchMode == modeDelete) {
                // The stored rows go first; this call is outside any try, so a failure skips the
                // list updates below and goes to ErrorLogConsumer.
                StoreLocator.getService(CustomPoiDao::class.java).deleteByPoiName(poiName)

                // Both lists are edited only when locList has entries, and each loop removes just
                // the first entry with that name.
                if (!locList.isNullOrEmpty()) {
                    val size = locList.size
                    for (index in 0 until size) {
                        val mixedPoiInfo = locList[index]
                        if (TextUtils.equals(mixedPoiInfo.poiName, poiName)) {
                            locList.removeAt(index)
                            // The break is required because size was read before removeAt;
                            // continuing would index past the shortened list.
                            break
                        }
                    }

                    // getLiveListValue returns liveData's held list itself, so removing here edits
                    // the shown list in place; it may also be null.
                    val list = getLiveListValue()
                    if (!list.isNullOrEmpty()) {
                        val size = list.size
                        for (index in 0 until size) {
                            val mixedPoiInfo = list[index]
                            if (TextUtils.equals(mixedPoiInfo.poiName, poiName)) {
                                list.removeAt(index)
                                break
                            }
                        }
                    }
                }

                refreshLiveList(getModeCurrent())
                // callback gets liveData's current value, which can be null when nothing has been
                // set yet.
                callback.accept(getLiveListValue())
            } else if (switchMode == modeClearAll) {
                val dao = StoreLocator.getService(CustomPoiDao::class.java)
                // Deletes row by row under each stored name; a null getAll result skips deletion.
                dao.getAll()?.forEach { dao.deleteByPoiName(it.groupName) }
                // locList's entries leave the shown list before locList is cleared, so the refresh
                // below just re-posts what remains.
                getLiveListValue()?.removeAll(locList)
                locList.clear()
                refreshLiveList(getModeCurrent())
                callback.accept(getLiveListValue())
            }
            true
        }
        addDisposable(
            RxUtil.applySchedulers(disposable)
                .subscribe(ChangeDoneConsumer, ErrorLogConsumer(callback))
        )
    }

    /**
     * Replaces a custom POI row with one named newName, keeping locationId as its content so the
     * id carries over; nothing happens unless mode is modeRename, and an empty newName returns
     * early.
     */
    fun renameCustomPoi(newName: String, newAddress: String?, locationId: String, mode: Int) {
        if (newName.isEmpty()) {
            return
        }

        val disposable = Single.just("").map {
            if (mode == modeRename) {
                val entity = WaterMarkEntity()
                entity.setGroupName(newName)
                entity.watermarkId = newAddress
                entity.content = locationId
                try {
                    val dao = StoreLocator.getService(CustomPoiDao::class.java)
                    // Existing rows named newName are removed first, so after the insert only this
                    // row carries that name; postNavigate runs only when both DAO calls succeed,
                    // and a failure is just printed.
                    dao.deleteByPoiName(newName)
                    dao.insert(entity)
                    postNavigate(NavigateEnum.SUCCESS)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            true
        }
        addDisposable(
            RxUtil.applySchedulers(disposable)
                .subscribe(RenameDoneConsumer)
        )
    }

    /**
     * Stores callback and largePositionName, then shows either nearby places plus custom POIs or,
     * when unLockCustomPoi is set, only the place with that name. It sets liveData.value directly,
     * so it must be called on the main thread.
     */
    fun initLocationList(
        withLarge: String, list: ArrayList<PlaceItem>,
        callback: Consumer<ArrayList<MixedPoiInfo>>, selectLocationID: String, unLockCustomPoi: String
    ) {
        resultCallback = callback
        largePositionName = withLarge

        if (unLockCustomPoi.isEmpty()) {
            // Nearby places become type 2 entries; the group location, when present, goes in front
            // as GROUP_LOC_TYPE.
            lockedList = convertPlaces(list, 2)

            TodayApplication.getApplicationModel().groupLocation?.let {
                lockedList.add(0, MixedPoiInfo(it.groupName, "", "", "", "", MixedPoiInfo.GROUP_LOC_TYPE, it))
            }
            liveData.value = lockedList

            // 加载自定义地标
            loadCustomPoisAndRefresh(true, selectLocationID)
        } else { // 需要从数据库中查找这个自定义地标，并显示
            // Keeps only the places whose name equals unLockCustomPoi exactly.
            lockedList = filterPlacesByName(list, 2, unLockCustomPoi)

            // Exactly one nearby match is shown as is; zero or several fall through to the DAO
            // lookup.
            if (!lockedList.isNullOrEmpty() && lockedList.size == 1) {
                liveData.value = lockedList
            } else {
                // 处理自定义地标，先判断是否在数据库中
                val single = ObservableCreate(ObservableOnSubscribe<ArrayList<MixedPoiInfo>> { emitter ->
                    var customElement: List<WaterMarkEntity> = ArrayList()
                    // Collects rows whose content equals selectLocationID, or else whose groupName
                    // equals unLockCustomPoi; a failed DAO read leaves the list empty.
                    val entityList = ArrayList<MixedPoiInfo>()

                    try {
                        customElement = StoreLocator.getService(CustomPoiDao::class.java)
                            .getAll()
                    } catch (e: Exception) {
                    }

                    if (!customElement.isNullOrEmpty()) {
                        for (item in customElement) {
                            if (!item.content.isNullOrEmpty() && item.content == selectLocationID) {
                                entityList.add(
                                    MixedPoiInfo(
                                        item.groupName, item.watermarkId,
                                        "", "", "", 1, item.content
                                    )
                                )
                            } else if (!item.groupName.isNullOrEmpty() && item.groupName == unLockCustomPoi) {
                                // A name match without an id gets a random one saved back, so the
                                // emitted entry always has a content id, as in
                                // loadCustomPoisAndRefresh.
                                if (item.content.isNullOrEmpty()) {
                                    item.content = UUID.randomUUID().toString()
                                    StoreLocator.getService(CustomPoiDao::class.java).update(item)
                                }
                                entityList.add(
                                    MixedPoiInfo(
                                        item.groupName, item.watermarkId,
                                        "", "", "", 1, item.content
                                    )
                                )
                            }
                        }
                    }

                    emitter.onNext(entityList)
                })

                val disposable = RxUtil.applySchedulers(single)
                    .subscribe({
                        // Anything but one match shows a single type 1 entry named unLockCustomPoi
                        // with a fresh random id; for example, two rows both named after it give
                        // this fallback rather than the rows.
                        if (it.isNullOrEmpty() || it.size != 1) {
                            val entityList = ArrayList<MixedPoiInfo>()
                            entityList.add(
                                MixedPoiInfo(
                                    unLockCustomPoi, "", "",
                                    "", "", 1, UUID.randomUUID().toString()
                                )
                            )

                            liveData.postValue(entityList)
                        } else {
                            liveData.postValue(it)
                        }
                    }, ListErrorConsumer)

                addDisposable(disposable)
            }
        }
    }

    /**
     * Loads custom POIs through CustomPoiLoader with poiName as its lockLocation; a non-empty
     * result goes to callback and replaces locList, while an empty one changes nothing and skips
     * the callback.
     */
    fun loadCustomPoiList(callback: Consumer<ArrayList<MixedPoiInfo>>, poiName: String) {
        val single = ObservableCreate(CustomPoiLoader(poiName))

        val disposable = RxUtil.applySchedulers(single).subscribe({
            if (!it.isNullOrEmpty()) {
                callback.accept(it)
                locList = it
            }

        }, LoadErrorConsumer)

        addDisposable(disposable)
    }

    /**
     * 加载自定义poi，然后刷新地标列表
     */
    private fun loadCustomPoisAndRefresh(needRefresh: Boolean, selectLocationID: String) {
        // Emits every stored row as a type 1 entry, giving rows without a content id a random one
        // and saving it; a failed read emits an empty list.
        val single = ObservableCreate(ObservableOnSubscribe<ArrayList<MixedPoiInfo>> { emitter ->
            var customElement: List<WaterMarkEntity> = ArrayList()
            val entityList = ArrayList<MixedPoiInfo>()

            try {
                customElement = StoreLocator.getService(CustomPoiDao::class.java)
                    .getAll()
            } catch (e: Exception) {
            }

            if (!customElement.isNullOrEmpty()) {
                for (item in customElement) {
                    if (item.content.isNullOrEmpty()) {
                        item.content = UUID.randomUUID().toString()
                        StoreLocator.getService(CustomPoiDao::class.java).update(item)
                    }

                    entityList.add(
                        MixedPoiInfo(
                            item.groupName,
                            item.watermarkId,
                            "",
                            "",
                            "",
                            1,
                            item.content
                        )
                    )
                }
            }

            emitter.onNext(entityList)
        })

        val disposable = RxUtil.applySchedulers(single)
            .subscribe({
                // An empty result keeps the previous locList.
                if (!it.isNullOrEmpty()) {
                    locList = it
                }

                // refreshLiveList(MODE_LOCK) edits lockedList in place and posts it, so while
                // liveData still holds lockedList from initLocationList the value read below
                // already has the custom entries; the selected entry is then moved to the front.
                if (needRefresh) {
                    // 刷新地标列表内容
                    refreshLiveList(getModeLock())

                    val tempList = getLiveListValue()
                    if (!tempList.isNullOrEmpty()) {
                        val filterList = filterByLocation(tempList, selectLocationID)
                        liveData.postValue(filterList)
                    }
                }
            }, SearchErrorConsumer)

        addDisposable(disposable)
    }

    /**
     * MODE_LOCK rebuilds from lockedList with the selected entry first; MODE_SEARCH filters a new
     * empty list and so always posts an empty list without calling resultCallback; any other mode,
     * MODE_CURRENT included, does nothing.
     */
    fun switchMode(mode: Int, locationID: String) {
        if (mode == MODE_LOCK) {
            refreshLiveList(mode, locationID)
        } else if (mode == MODE_SEARCH) {
            val locDataBackList = ArrayList<MixedPoiInfo>()
            val filterList = filterByLocation(locDataBackList, locationID)
            liveData.postValue(filterList)
        }
    }

    /**
     * Synchronized on the view model, as callers include Rx map bodies and subscribers. It picks a
     * base list, removes every entry whose name matches a custom POI, prepends locList and posts
     * the result to liveData and resultCallback. Example: base [P, Q] with locList [Q2 named Q]
     * gives [Q2, P].
     */
    @Synchronized
    private fun refreshLiveList(switchFlag: Int, locationID: String = "") {
        var list: ArrayList<MixedPoiInfo>? = null
        if (switchFlag == MODE_CURRENT) {
            list = liveData.value
        } else if (switchFlag == MODE_LOCK) {
            list = lockedList
        } else if (switchFlag == MODE_SEARCH) {
            // Search mode publishes a new empty list instead of merging.
            val arrayList = ArrayList<MixedPoiInfo>()
            liveData.postValue(arrayList)
            resultCallback?.accept(arrayList)
            return
        }

        if (list != null) {
            for (item in locList) {
                val name = item.poiName
                // An iterator lets every same-named entry be removed during the loop, not just the
                // first.
                val iterator = list.iterator()
                while (iterator.hasNext()) {
                    val cardBean = iterator.next()
                    if (TextUtils.equals(name, cardBean.poiName)) {
                        iterator.remove()
                    }
                }
            }
            // The base list object itself is edited, so for MODE_LOCK lockedList keeps the merged
            // entries.
            list.addAll(0, locList)

            // A non-empty locationID posts a new list with the matching entry moved first, rather
            // than the edited base list.
            if (locationID.isNotEmpty()) {
                val filterList = filterByLocation(list, locationID)
                liveData.postValue(filterList)
                resultCallback?.accept(filterList)
            } else {
                liveData.postValue(list)
                resultCallback?.accept(list)
            }
        } else {
            // With no base list (MODE_CURRENT before any value, or an unknown flag), a copy of
            // locList alone is shown.
            val shownList = ArrayList(locList)
            liveData.postValue(shownList)
            resultCallback?.accept(shownList)
        }
    }

    /**
     * Returns the held list itself, or null before any value has been set or a post applied.
     */
    fun getLiveListValue(): ArrayList<MixedPoiInfo>? {
        return liveData.value
    }

    /**
     * Runs when a place search returns data without places and shows one type 3 create entry for
     * searchName. A custom POI with that exact name lends its locationID; otherwise the id is a
     * fresh UUID.
     */
    private fun insertCustomPoi(searchName: String) {
        val single = Single.just("").map {
            // Only this entity's content id is read below; nothing in this method writes it to the
            // DAO.
            val entity = WaterMarkEntity()
            entity.setGroupName(searchName)
            entity.watermarkId = UiUtils.getString(R.string.custom_loc_poi)
            entity.content = UUID.randomUUID().toString()

            val listBackup: ArrayList<MixedPoiInfo> = ArrayList(1)
            if (locList != null && locList.size > 0) {
                var matchResult: MixedPoiInfo? = null
                // Each match clears searchResultList and re-adds, so with duplicate names the last
                // match's id wins.
                for (item in locList) {
                    if (TextUtils.equals(item.poiName, searchName)) {
                        val id = item.locationID
                        matchResult = createCustomPoi(searchName, id)
                        searchResultList.clear()
                        searchResultList.add(matchResult)
                        liveData.postValue(searchResultList)
                    }
                }

                if (matchResult == null) {
                    val id = entity.content
                    listBackup.add(createCustomPoi(searchName, id))
                    searchResultList.clear()
                    searchResultList.addAll(listBackup)
                    liveData.postValue(searchResultList)
                }
            } else {
                val id = entity.content
                listBackup.add(createCustomPoi(searchName, id))
                searchResultList.clear()
                searchResultList.addAll(listBackup)
                liveData.postValue(searchResultList)
            }

            true
        }

        // The true result goes to InsertDoneConsumer, which ignores it.
        addDisposable(
            RxUtil.applySchedulers(single).subscribe(InsertDoneConsumer)
        )
    }

    /**
     * Builds the type 3 create entry whose address is the create_custom_loc_poi string and whose
     * id is locationId.
     */
    private fun createCustomPoi(poiName: String?, locationId: String?): MixedPoiInfo {
        return MixedPoiInfo(poiName, UiUtils.getString(R.string.create_custom_loc_poi), "", "", "",
            3, locationId)
    }

    // 根据名称过滤
    private fun filterPlacesByName(list: List<PlaceItem>?, poiType: Int, poiName: String): ArrayList<MixedPoiInfo> {
        // Returns poiType entries for places whose name equals poiName exactly; an empty poiName
        // matches nothing.
        val mixedPoiInfoList = ArrayList<MixedPoiInfo>()

        //若数据为空，直接返回
        if (list.isNullOrEmpty()) {
            return mixedPoiInfoList
        }

        // forceRefresh is reset even when no place matches.
        TodayApplication.getApplicationModel().forceRefresh = false
        for (place in list) {
            if (poiName.isNotEmpty() && place.name == poiName) {
                mixedPoiInfoList.add(MixedPoiInfo(place.name, place.address, place.distance,
                    place.specialTip, place.typecode, poiType, place.locationID))
            }
        }

        return mixedPoiInfoList
    }

    /**
     * Converts every place into a poiType entry, copying groupLocation when present. forceRefresh
     * is reset to false, then set to true if any place has a non-empty special tip, so it reflects
     * the list most recently converted.
     */
    fun convertPlaces(list: List<PlaceItem>?, poiType: Int): ArrayList<MixedPoiInfo> {
        val mixedPoiInfoList = ArrayList<MixedPoiInfo>()

        //若数据为空，直接返回
        if (list.isNullOrEmpty()) {
            return mixedPoiInfoList
        }

        TodayApplication.getApplicationModel().forceRefresh = false
        for (place in list) {
            val poiInfo = MixedPoiInfo(place.name, place.address, place.distance,
                place.specialTip, place.typecode, poiType, place.locationID)

            val groupLocation = place.groupLocation
            if (groupLocation != null) {
                poiInfo.groupLocation = groupLocation
            }

            if (!TextUtils.isEmpty(place.specialTip)) {
                TodayApplication.getApplicationModel().forceRefresh = true
            }
            mixedPoiInfoList.add(poiInfo)
        }

        return mixedPoiInfoList
    }

    /**
     * 搜索输入框监听
     */
    fun bindSearchInput(
        ed: EditText,
        cancelImageView: AppCompatImageView,
        cancelText: AppCompatTextView
    ) {
        // Debounces input by 200 ms, skip(1) drops the text RxTextView emits on subscription, and
        // handling moves to the main thread because views are changed.
        RxTextView.textChanges(ed).debounce(200, TimeUnit.MILLISECONDS)
            .skip(1).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<CharSequence> {

                override fun onSubscribe(d: Disposable) {
                    // The subscription is registered through addDisposable like the other
                    // subscriptions in this class.
                    addDisposable(d)
                }

                override fun onNext(t: CharSequence) {
                    val sp = SpannableString(t)
                    // 不是下划线才算有效
                    if (sp.isNotEmpty()) {
                        // Text carrying any UnderlineSpan is ignored entirely: no search runs and
                        // the cancel icon keeps its state.
                        val spans = sp.getSpans(0, sp.length, Any::class.java)
                        if (!spans.isNullOrEmpty()) {
                            for (span in spans) {
                                if (span is UnderlineSpan) {
                                    return
                                }
                            }
                        }
                    }
                    // Cleared text searches again only while cancelText is visible, which resets
                    // the list to empty through searchPlaces; the cancel icon is hidden either
                    // way.
                    if (TextUtils.isEmpty(t.toString())) {
                        if (cancelText.visibility == View.VISIBLE) {
                            searchPlaces(t.toString())
                        }
                        cancelImageView.visibility = View.GONE
                    } else {
                        cancelImageView.visibility = View.VISIBLE
                        searchPlaces(t.toString())
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

    fun setLargePositionName(largeposition: String) {
        largePositionName = largeposition
    }


    /**
     * Returns the MutableLiveData object itself, the same one as liveData.
     */
    fun getLiveDataValue(): MutableLiveData<ArrayList<MixedPoiInfo>> {
        return liveData
    }

    fun setLargePositionItems(largepositionItem: java.util.ArrayList<LargePosition>) {
        largePositionItems = largepositionItem;
    }

    fun getLargePositionItems(): ArrayList<LargePosition> {
        return largePositionItems
    }

    fun getLargePositionName(): String {
        return largePositionName
    }

    fun getLocList(): ArrayList<MixedPoiInfo> {
        return locList
    }

    /**
     * Returns a new list with the entry whose locationID or poiName equals selectedLocationID
     * moved first and the rest in order. Example: [A, B with id x, C] and x give [B, A, C]. When
     * several entries match, only the last is kept and earlier matches are left out; empty input
     * gives an empty list.
     */
    fun filterByLocation(locDataBackList: ArrayList<MixedPoiInfo>, selectedLocationID: String): java.util.ArrayList<MixedPoiInfo> {
        val tempFilterList = java.util.ArrayList<MixedPoiInfo>()
        if (!locDataBackList.isNullOrEmpty()) {
            var matchResult: MixedPoiInfo? = null
            for (index in 0 until locDataBackList.size) {
                if (locDataBackList[index].locationID == selectedLocationID
                    || locDataBackList[index].poiName == selectedLocationID
                ) {
                    matchResult = locDataBackList[index]
                } else {
                    tempFilterList.add(locDataBackList[index])
                }
            }

            if (matchResult != null) {
                tempFilterList.add(0, matchResult)
            }
        }
        return tempFilterList
    }


    // 搜索poi数据
    fun searchPlaces(poiName: String) {
        // An empty query cancels the pending request and posts an empty list through MODE_SEARCH.
        if (TextUtils.isEmpty(poiName)) {
            searchDisposable?.dispose()
            refreshLiveList(MODE_SEARCH)
            return
        }

        // Without largePositionName, or below without saved coordinates, results are built
        // locally: clearing then merging leaves exactly locList's entries, and a create entry is
        // appended.
        if (largePositionName.isEmpty()) {
            searchResultList.clear()
            searchResultList = mergeSearchList()
            addSearchEntry(poiName)
            return
        }

        PrefsStore.getCityCode()
        val loc = PrefsStore.getLocationLatLng()
        if (loc == null) {
            searchResultList.clear()
            searchResultList = mergeSearchList()
            addSearchEntry(poiName)
            return
        }

        // The saved pair is read as x then y and passed in that order to requestPlaceAround.
        val locationX = loc[0].toDouble()
        val locationY = loc[1].toDouble()

        // 坐标系：gcj02 或 wgs84
        var type = "gcj02"
        // Coordinates are sent as gcj02 unless the app model says otherwise, and edit mode always
        // sends wgs84.
        if (!TodayApplication.getApplicationModel().isGcj02()) {
            type = "wgs84"
        }

        if (TodayApplication.getApplicationModel().isEditMode()) {
            type = "wgs84"
        }

        Logger.instance.logInfo("Debounce", poiName + " request")
        // Disposing the earlier request first means only the latest query's response reaches the
        // handlers below.
        searchDisposable?.dispose()
        searchDisposable =
            placeService.requestPlaceAround(locationX, locationY, poiName, type)
                .subscribe({
                    // No data posts an empty list; data without places goes to insertCustomPoi;
                    // otherwise the places become type 4 entries followed by a create entry, with
                    // no custom POIs merged in.
                    if (it?.data != null) {
                        if (it.data.places == null) {
                            insertCustomPoi(poiName)
                        } else {
                            searchResultList.clear()
                            searchResultList =
                                convertPlaces(it.data.places, 4)

                            addSearchEntry(poiName)
                        }
                    } else {
                        val tempList = ArrayList<MixedPoiInfo>()
                        liveData.postValue(tempList)
                    }
                }, {
                    searchResultList.clear()
                    searchResultList = mergeSearchList()
                    updateSearchResults(searchResultList, poiName)
                })
    }

    /**
     * Replaces searchResultList with one type 3 create entry per item whose name equals poiName
     * exactly, reusing the item's id and giving a missing id a random one on the item itself,
     * which may be a locList entry. With no match, one create entry with a fresh id is shown.
     * Example: "Home" with id h in the list and query "Home" show one create entry with id h.
     */
    private fun updateSearchResults(list: ArrayList<MixedPoiInfo>, poiName: String) {
        val matches = ArrayList<MixedPoiInfo>()
        for (item in list) {
            val itemName = item.poiName
            if (itemName.isNotEmpty() && item.poiName == poiName) {
                if (item.locationID.isNullOrEmpty()) {
                    item.locationID = UUID.randomUUID().toString()
                }

                matches.add(createCustomPoi(poiName, item.locationID))
            }
        }

        if (matches.size == 0) {
            matches.add(createCustomPoi(poiName, UUID.randomUUID().toString()))
        }

        searchResultList.clear()
        searchResultList.addAll(matches)
        liveData.postValue(searchResultList)
    }

    /**
     * Edits and returns searchResultList itself: for each custom POI it removes the first result
     * with the same name, then puts all of locList at the front. Every caller clears the list
     * first, so the result is exactly locList's entries.
     */
    private fun mergeSearchList(): ArrayList<MixedPoiInfo> {
        if (searchResultList != null) {
            //排除自定义已存储的地点
            for (item in locList) {
                val customName = item.poiName
                val size = searchResultList.size
                for (index in 0 until size) {
                    val mixedPoiInfo = searchResultList[index]
                    if (TextUtils.equals(mixedPoiInfo.poiName, customName)) {
                        // The break is required because size was read before removeAt.
                        searchResultList.removeAt(index)
                        break
                    }
                }
            }

            searchResultList.addAll(0, locList)
        }
        return searchResultList
    }

    /**
     * Appends a type 3 create entry for poiName with a fresh random id to searchResultList,
     * whether or not a result already has that name, and then posts the list.
     */
    private fun addSearchEntry(poiName: String) {
        for (item in searchResultList) {
            TextUtils.equals(poiName, item.poiName)
        }

        //需要补一个自定义命名地点
        searchResultList.add(createCustomPoi(poiName, UUID.randomUUID().toString()))

        liveData.postValue(searchResultList)
    }

    /**
     * Returns the same value as getLargePositionName, typed nullable.
     */
    fun getLargePositionLabel(): String? {
        return largePositionName
    }
}
