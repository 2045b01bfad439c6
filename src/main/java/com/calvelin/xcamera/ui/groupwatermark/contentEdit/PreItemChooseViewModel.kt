/*
 * Turns a watermark item's preset entries into selectable rows, marking the ones its current
 * content already holds, and keeps the selection count and the multi-selection flag for the
 * dialog. setData fills allItems, search publishes filtered views of it, and buildSelectedText
 * joins the chosen entries of allItems whatever the filter shows.
 */
package com.calvelin.xcamera.ui.groupwatermark.contentEdit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import kotlinx.coroutines.launch

class PreItemChooseViewModel : ViewModel() {

    private val items = MutableLiveData<List<PreItemBean>>()
    val itemsLiveData: LiveData<List<PreItemBean>> = items

    private val multiSelectionMode = MutableLiveData<Boolean>()
    val multiSelectionModeLiveData: LiveData<Boolean> = multiSelectionMode

    /**
     * Starts at 0 and moves up or down by one per onItemSelectionChanged call, with no lower
     * bound.
     */
    private val selectedCount = MutableLiveData(0)
    val selectedCountLiveData: LiveData<Int> = selectedCount

    /**
     * The unfiltered list; search and buildSelectedText read it, and only setData replaces it.
     */
    private val allItems = arrayListOf<PreItemBean>()

    fun setData(itemsBean: WatermarkContent.ItemsBean) {
        viewModelScope.launch {
            if (itemsBean.contentEdit?.itemsList == null) return@launch


            var lastItemIndex = 0
            var selectCount = 0
            val list = arrayListOf<PreItemBean>()
            // Entries are matched in order, each one starting at the end of the previous match or
            // one character later. For content "A、B" and entries A, B, C: A is found at 0 (range
            // 0..1), so the end becomes 1; B is found at 2 (range 0..2), so the end becomes 3; C
            // is skipped because 3 is not less than the length 3.
            itemsBean.contentEdit.itemsList.forEach { tag ->
                // 标记当前的前缀是否被选中
                if (lastItemIndex < itemsBean.content.length) {

                    val index = itemsBean.content.indexOf(tag, lastItemIndex)
                    // indexOf returns -1 when the entry is absent, which falls outside the range,
                    // so that entry stays unchosen.
                    if (index in 0..(lastItemIndex + 1)) {
                        PreItemBean(true, tag).also {
                            list.add(it)
                            onItemSelectionChanged(it)
                        }
                        lastItemIndex = index + tag.length
                        selectCount++
                    } else {
                        list.add(PreItemBean(false, tag))
                    }
                } else {
                    list.add(PreItemBean(false, tag))
                }
            }

            // Content that matches two or more entries opens in multi-selection mode; a single
            // match leaves single-choice mode in place.
            if (selectCount > 1) {
                multiSelectionMode.value = true
            }

            allItems.clear()
            allItems.addAll(list)
            items.value = list
        }
    }

    fun search(keyWord: String) {
        viewModelScope.launch {
            if (keyWord.isEmpty()) {
                // An empty keyword republishes the full list object itself.
                items.value = allItems
            } else {
                val list = arrayListOf<PreItemBean>()
                allItems.forEach {
                    if (it.content.isNotEmpty() && it.content.contains(keyWord)) {
                        list.add(it)
                    }
                }
                items.value = list
            }
        }
    }

    fun enterMultiSelection() {
        multiSelectionMode.value = true
    }

    fun onItemSelectionChanged(itemBean: PreItemBean) {
        val count = selectedCount.value ?: 0
        selectedCount.value = if (itemBean.chosen) {
            count + 1
        } else {
            count - 1
        }
    }

    /**
     * Joins the chosen entries with "、" and drops the trailing separator, so A and B give "A、B"
     * and no choice gives an empty string.
     */
    fun buildSelectedText(): String {
        val selectedTextBuilder = StringBuilder()
        allItems.forEach {
            if (it.chosen) {
                selectedTextBuilder.append(it.content).append("、")
            }
        }
        if (selectedTextBuilder.isNotEmpty()) {
            selectedTextBuilder.deleteCharAt(selectedTextBuilder.length - 1)
        }
        return selectedTextBuilder.toString()
    }
}
