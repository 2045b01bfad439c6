package com.calvelin.xcamera.ui.workspace.manage.vm

import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableList
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.model.bean.watermark.WaterMarkAddBean
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.manage.watermarksync.GroupWatermarkRepository

/**
 * The watermarks of the group named by the screen's "group_id" extra, after the add entry. Each
 * load asks the server, then lists what the local store holds for the group.
 */
class WatermarkGroupViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel() {
    private val items = ObservableArrayList<Any>()
    private val repository = GroupWatermarkRepository()

    fun getItems(): ObservableList<Any> = items

    fun getItem(position: Int): Any? = items.getOrNull(position)

    fun isItemOfType(position: Int, type: Class<*>): Boolean = type.isInstance(getItem(position))

    fun loadWatermarks() {
        val groupId = savedStateHandle.get<String>("group_id") ?: ""
        val result = repository.fetchGroupWatermarks(WorkGroupManager.getInstance().userId, groupId)
        result.observeForever(object : Observer<List<WatermarkContent>> {
            override fun onChanged(value: List<WatermarkContent>) {
                result.removeObserver(this)
                items.clear()
                items.add(WaterMarkAddBean())
                items.addAll(value)
            }
        })
    }

    override fun onCleared() {
        super.onCleared()
        repository.disposables.clear()
    }
}
