/*
 * Runs a paged place search for one group and turns each reply into a flat list of rows for the
 * UI. search() requests a page by keyword and cursor, and convertSearchResult() builds title,
 * area, location and more/no-more rows and posts them to searchResultList. The cursor and
 * currentKeyword carry paging state between calls. saveCache() snapshots the list so that a later
 * first-page search for the same keyword restores it without a request. selectPlace() holds the
 * user's choice, and user actions are logged through sensorLog().
 */
package com.calvelin.xcamera.ui.workspace.album.placesearch

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.base.ErrorLiveData
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.ui.contacts.GroupArgs
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils
import com.calvelin.xcamera.ui.workspace.sites.ui.choosesite.ResponseThrowable
import com.calvelin.xcamera.util.ResponseUtil
import com.calvelin.xcamera.util.RxUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import com.calvelin.android.framework.log.JsonHelper

class PlaceSearchViewModel(
    val groupArgs: GroupArgs
) : ViewModel() {
    private val TAG = "PlaceSearchViewModel"

    private val network = NetWorkServiceImplKt()

    /**
     * "-1" means the first page has not been fetched yet. "0" is the nextCursor value that ends
     * paging, after which search() sends no more requests.
     */
    private val CURSOR_DEFAULT = "-1"
    private val CURSOR_NO_MORE_DATA = "0"

    /**
     * Set only by saveCache() and cleared only by resetSelect(), so it survives keyword changes
     * until a reset.
     */
    private var cache: Cache? = null

    fun getCacheDataKeyword(): String {
        return cache?.keyword ?: ""
    }

    private var cursor = CURSOR_DEFAULT
    private var currentKeyword = ""

    val searchError = ErrorLiveData<Throwable>()

    object DEFAULT_PLACE : ItemPlace("", "", TYPE_POI)

    /**
     * Starts at DEFAULT_PLACE, which selectPlace() treats as no choice and does not log.
     */
    var currentSelectPlace: MutableLiveData<ItemPlace> = MutableLiveData(DEFAULT_PLACE)

    private val _searchResultList = MutableLiveData<List<Item>>()
    val searchResultList: LiveData<List<Item>> = _searchResultList

    private val compositeDisposable: CompositeDisposable =
        CompositeDisposable()

    override fun onCleared() {
        compositeDisposable.clear()
    }

    /**
     * Re-searches only when a keyword is active, so clearing an already empty box sends no request
     * but still logs.
     */
    fun clearSearchText() {
        if (currentKeyword.isNotEmpty()) {
            search("")
        }
        sensorLog("clearContent")
    }

    /**
     * Reuses the stored cursor so the next page is appended; once the cursor is "0" this only
     * logs.
     */
    fun loadMore() {
        search(currentKeyword)
        sensorLog("moreLocation")
    }

    /**
     * A new keyword restarts paging at "-1". Example: saveCache() with keyword "park" and cursor
     * "abc", then later search("park") from the first page shows the cached rows and sets the
     * cursor to "abc", so loadMore() continues from there.
     */
    fun search(keyword: String) {
        if (keyword != currentKeyword) {
            resetCursor()
        }

        if (cache?.data?.isNotEmpty() == true && cache?.keyword == keyword && cursor == CURSOR_DEFAULT) {
            currentKeyword = keyword
            cursor = cache?.nextCursor ?: ""
            _searchResultList.value = cache?.data ?: emptyList()
            return
        }

        if (cursor == CURSOR_NO_MORE_DATA) {
            return
        }

        // Failed and non-success replies only emit to searchError and leave the list and cursor
        // untouched; the disposable is held so onCleared() cancels a pending request.
        val disposable: Disposable = network.searchGroupPlace(groupArgs.groupId, keyword, cursor)
            .subscribe({
                if (ResponseUtil.isSuccess(it)) {
                    convertSearchResult(keyword, it.data as SearchResult)
                } else {
                    searchError.emit(ResponseThrowable(it))
                }
            }, {
                searchError.emit(it)
                Xlog.e(TAG, "search error", it)
            })
        RxUtil.addTo(disposable, compositeDisposable)
    }

    /**
     * Example with keyword "park" on the first page, a named zone, two locations and nextCursor
     * "5": the rows are area, title, location, location, more. If the next page returns nextCursor
     * "0", the rows are the earlier area and locations, the new locations, then no-more.
     */
    private fun convertSearchResult(keyword: String, data: SearchResult) {
        val currentSelectPlace = currentSelectPlace.value
        val newList = mutableListOf<Item>()

        // When paging the same keyword, only place rows from the previous list are kept, so titles
        // and more/no-more markers are rebuilt instead of piling up.
        if (currentKeyword == keyword && cursor != CURSOR_DEFAULT) {
            searchResultList.value?.filter { it.getItemType() == TYPE_POI || it.getItemType() == TYPE_AREA }
                ?.let { newList.addAll(it) }
        }

        if (keyword.isEmpty()) {
            // A title row is added for an empty keyword only on the first page and only when
            // locations exist.
            if (cursor == CURSOR_DEFAULT && data.relatedSites?.locations?.isNotEmpty() == true) {
                newList.add(ItemTitle("最近团队拍照地点"))
            }
        } else {
            if (cursor == CURSOR_DEFAULT) {
                data.zone?.let {
                    if (it.name.isNotEmpty()) {
                        // Selection match is computed but not applied to the item
                        val isSelected = currentSelectPlace?.name == it.name && currentSelectPlace?.detail == it.detail
                        val place = ItemPlace(it.name, it.detail, TYPE_AREA)
                        place.spannableAddress = highlightKeyword(keyword, it.detail)
                        newList.add(place)

                        if (data.relatedSites?.locations?.isNotEmpty() == true) {
                            newList.add(ItemTitle("相关地点"))
                        }
                    }
                }
            }
        }

        data.relatedSites?.locations?.forEach {
            // Selection match is computed but not applied to the item
            val isSelected = currentSelectPlace?.name == it.name && currentSelectPlace?.detail == it.detail
            val detail = it.detail
            val place = ItemPlace(it.name, it.detail, TYPE_POI)
            place.spannableAddress = highlightKeyword(keyword, detail)
            newList.add(place)
        }

        if (data.relatedSites?.nextCursor != CURSOR_NO_MORE_DATA) {
            newList.add(ItemMoreData())
        }

        // The no-more marker is added only below other rows, never as the sole row.
        if (data.relatedSites?.nextCursor == CURSOR_NO_MORE_DATA && newList.isNotEmpty()) {
            newList.add(ItemNoMoreData())
        }

        currentKeyword = keyword

        // An empty keyword with nothing returned gives an empty list with no placeholder.
        if (newList.isEmpty() && keyword.isNotEmpty()) {
            newList.add(ItemNoSearchResult())
        }

        _searchResultList.value = newList
        // Updated last because the checks above read the old cursor to tell a first page from a
        // later one. A missing relatedSites ends paging.
        cursor = data.relatedSites?.nextCursor ?: CURSOR_NO_MORE_DATA
    }

    fun resetCursor() {
        cursor = CURSOR_DEFAULT
    }

    class Cache(val keyword: String, val data: List<Item>, val nextCursor: String)

    /**
     * Does nothing if no result has been posted yet.
     */
    fun saveCache() {
        _searchResultList.value?.let {
            cache = Cache(currentKeyword, it, cursor)
        }
    }

    fun selectPlace(place: ItemPlace) {
        currentSelectPlace.value = place

        // Choosing DEFAULT_PLACE still updates the selection but logs nothing.
        if (place != DEFAULT_PLACE) {
            if (place.type == TYPE_AREA) {
                sensorLog("chooseSearchLocation")
            } else if (place.type == TYPE_POI && currentKeyword.isNotEmpty()) {
                sensorLog("chooseRelevantLocation")
            } else if (place.type == TYPE_POI && currentKeyword.isEmpty()) {
                sensorLog("chooseDefaultGroupLocation")
            }
        }
    }

    /**
     * Dropping the cache makes the next search fetch from the network.
     */
    fun resetSelect() {
        selectPlace(DEFAULT_PLACE)
        resetCursor()
        sensorLog("reset")
        cache = null
    }

    fun sensorLog(clickItem: String) {
        Xlog.track(
            "clic_page_workgroup_search_photo_choose_location", JsonHelper.JsonBuilder()
                .put("clickItem", clickItem)
                .put("groupID", groupArgs.groupId)
                .put("role", GroupRoleUtils.getRoleName(groupArgs.groupRole))
                .json
        )
    }

    /**
     * Highlights only the first case-sensitive match. Example: "park" in "North park road" colours
     * indices 6 to 10. Returns null when the keyword is empty or not found.
     */
    private fun highlightKeyword(keyword: String, text: String): SpannableString? {
        val gestureColor: Int = Color.parseColor("#0093ff")
        if (keyword.isNotEmpty() && text.indexOf(keyword) >= 0) {
            val spanableAddress = SpannableString(text)
            val start: Int = text.indexOf(keyword)
            val end = start + keyword.length
            spanableAddress.setSpan(
                ForegroundColorSpan(gestureColor),
                start,
                end,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            return spanableAddress
        }
        return null
    }
}
