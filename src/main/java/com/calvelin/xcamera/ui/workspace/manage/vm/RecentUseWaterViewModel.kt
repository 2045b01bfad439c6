package com.calvelin.xcamera.ui.workspace.manage.vm

import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableList
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.calvelin.xcamera.data.model.bean.watermark.WatermarkItem
import com.calvelin.xcamera.ui.workspace.manage.watermarksync.WatermarkItemRepository

/**
 * The watermarks this user used recently, for adding one to a group. Each load replaces the list.
 */
class RecentUseWaterViewModel : ViewModel() {
    private val items = ObservableArrayList<Any>()
    private val repository = WatermarkItemRepository()

    fun getItems(): ObservableList<Any> = items

    fun getItem(position: Int): Any? = items.getOrNull(position)

    fun isItemOfType(position: Int, type: Class<*>): Boolean = type.isInstance(getItem(position))

    fun loadWatermarks() {
        val result = repository.loadWatermarkItems()
        result.observeForever(object : Observer<List<WatermarkItem>> {
            override fun onChanged(value: List<WatermarkItem>) {
                result.removeObserver(this)
                items.clear()
                items.addAll(value)
            }
        })
    }
}
