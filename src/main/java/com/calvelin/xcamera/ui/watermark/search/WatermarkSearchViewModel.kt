/*
 * Serves watermark search results and hot keywords to the UI through two LiveData fields, each
 * filled by a coroutine in viewModelScope. Each fetch first cancels the earlier job of its own
 * kind, so only the newest request can post a result. A failed request posts null, so observers
 * must treat null as an error, while cancellation is rethrown and posts nothing.
 */
package com.calvelin.xcamera.ui.watermark.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvelin.xcamera.data.model.bean.search.WMHotKeyWords
import com.calvelin.xcamera.data.model.bean.search.WMSearchResult
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import xhey.com.network.model.BaseResponse

class WatermarkSearchViewModel : ViewModel() {

    private val api: NetWorkServiceImplKt = NetWorkServiceImplKt()

    val searchResult = MutableLiveData<BaseResponse<WMSearchResult>>()
    val hotKeywordsResult = MutableLiveData<BaseResponse<WMHotKeyWords>>()

    private var searchJob: Job? = null
    private var hotKeywordsJob: Job? = null

    fun fetchWMHotKeywords() {
        hotKeywordsJob?.cancel() // 取消之前的查询
        hotKeywordsJob = viewModelScope.launch {
            try {
                val result = api.getWMHotKeywords()
                // Setting value directly works because viewModelScope runs on the main dispatcher.
                hotKeywordsResult.value = result
            } catch (e: CancellationException) {
                // Rethrowing stops a replaced or cleared job from overwriting the newer result
                // with null.
                throw e
            } catch (e: Exception) {
                hotKeywordsResult.value = null
            }
        }
    }

    fun searchWatermark(keyword: String, searchType: Int = 0) {
        searchJob?.cancel() // 取消之前的查询
        searchJob = viewModelScope.launch {
            try {
                val result = api.searchWatermark(keyword, searchType)
                searchResult.value = result
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                searchResult.value = null
            }
        }
    }

}
