package com.calvelin.xcamera.ui.watermark.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvelin.xcamera.data.model.bean.search.PgcWMList
import com.calvelin.xcamera.data.model.bean.search.WMCategories
import com.calvelin.xcamera.data.model.bean.search.WatermarkCategories
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import kotlinx.coroutines.launch
import xhey.com.network.model.BaseResponse

/**
 * The categories of the cloud (PGC) watermarks: the category tabs of the search page with their
 * watermarks, page by page, and the industries and work scenarios of the category page. A failed
 * request posts null, which observers treat as an error.
 */
class PgcWmViewModel : ViewModel() {

    private val api: NetWorkServiceImplKt = NetWorkServiceImplKt()

    val categories = MutableLiveData<BaseResponse<WMCategories>>()
    private val categoryResponse = MutableLiveData<BaseResponse<WatermarkCategories>>()
    val categoryWatermarks = MutableLiveData<BaseResponse<PgcWMList>>()

    fun getCategoryResponse(): LiveData<BaseResponse<WatermarkCategories>> = categoryResponse

    /**
     * Loads both the category tabs and the industry and scenario lists; each screen observes the
     * one it shows.
     */
    fun requestCategories() {
        viewModelScope.launch {
            categories.value = try {
                api.getWMCategories()
            } catch (e: Exception) {
                null
            }
        }
        viewModelScope.launch {
            categoryResponse.value = try {
                api.getWatermarkIndustryCategories()
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * The page of the category that starts at cursor; an empty cursor asks for the first page.
     */
    fun requestCategoryWatermarks(categoryId: String, cursor: String) {
        viewModelScope.launch {
            categoryWatermarks.value = try {
                api.getCategoryWatermarks(categoryId, cursor)
            } catch (e: Exception) {
                null
            }
        }
    }
}
