/*
 * Builds the rows of the watermark edit screen and writes edits back through WatermarkRepository.
 * loadWatermarkItems reads the saved content for a watermark ID. If there is none, it first seeds
 * a custom-title item (id 12) and a location item (id 2). It then turns each bean into a WaterItem
 * in items. The two update methods find a row by its position in items, so loadWatermarkItems must
 * have filled the list first.
 */
package com.calvelin.xcamera.ui.watermark.clock

import android.app.Application

import androidx.databinding.ObservableArrayList
import androidx.lifecycle.SavedStateHandle

import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.BaseAndroidViewModel
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.watermark.bean.LocationName

/**
 * Watermark edit ViewModel: manages watermark item data and operations
 */
class WatermarkEditViewModel(
    application: Application,
    private val savedStateHandle: SavedStateHandle
) : BaseAndroidViewModel(application) {
    
    /**
     * Holds WaterItem objects typed as Any, and the update methods address rows by their positions
     * here.
     */
    val items = ObservableArrayList<Any>()
    private val repository = WatermarkRepository()

    fun loadWatermarkItems(waterMarkID: String) {
        val watermarkContent = repository.getContent(waterMarkID)
        // This is null when no content is stored for the ID or the content has no items, and both
        // cases take the default branch below.
        var itemBeans: List<WatermarkContent.ItemsBean>? = watermarkContent?.getItems()
        
        if (itemBeans.isNullOrEmpty()) {
            // No saved items: create the default title and location items and save them
            val defaultItems = ArrayList<WatermarkContent.ItemsBean>()
            defaultItems.add(WatermarkContent.ItemsBean().apply {
                setStyle(0)
                setId(12)
                setTitle(getApplication<Application>().resources.getString(R.string.custom_title))
                setContent(getApplication<Application>().resources.getString(R.string.real_time_title_default))
                setEditType(2)
                setSwitchStatus(true)
                setUserCustom(false)
            })
            
            // Location item
            defaultItems.add(WatermarkContent.ItemsBean().apply {
                setStyle(0)
                setId(2)
                setTitle(getApplication<Application>().resources.getString(R.string.law_loc))
                setContent(getLocationText())
                setEditType(4)
                setSwitchStatus(true)
                setUserCustom(false)
            })
            itemBeans = defaultItems
            // When watermarkContent is null the defaults are not attached, and saveContent ignores
            // null, so they live only in items.
            watermarkContent?.setItems(itemBeans)
            repository.saveContent(watermarkContent)
        }

        // Build edit items from ItemsBean
        for (itemsBean in itemBeans) {
            // Only ids 12 and 2 produce rows and any other id is skipped, so a row's position can
            // differ from its bean's index.
            if (itemsBean.getId() == 12) {
                // Real-time item
                items.add(WaterItem().apply {
                    title = getApplication<Application>().resources.getString(R.string.custom_title)
                    content = itemsBean.getContent()
                    flags.movable = false
                    flags.editable = true
                    action = WaterItemEditAction.EDIT_NORMAL
                    lengthLimit.maxLength = 530
                    lengthLimit.multiLine = true
                    itemId = itemsBean.getId()
                })
            } else if (itemsBean.getId() == 2) {
                // Location item
                items.add(WaterItem().apply {
                    title = getApplication<Application>().resources.getString(R.string.law_loc)
                    // Unlike the title row, this row ignores the bean's content and shows the
                    // stored location text.
                    content = getLocationText()
                    flags.movable = false
                    flags.editable = true
                    action = WaterItemEditAction.LOCATION
                    lengthLimit.maxLength = 215
                    lengthLimit.multiLine = false
                    itemId = itemsBean.getId()
                })
            }
        }
    }

    /**
     * The cast is unchecked, so a wrong T is only caught where the caller uses the value as that
     * type, and an index outside items throws.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getItemAt(index: Int): T {
        return items.get(index) as T
    }

    fun updateItemText(position: Int, locationName: LocationName?) {
        val item = getItemAt<WaterItem?>(position)
        item?.let {
            // A null locationName falls back to the stored location text or else the data_default
            // string, and that same text is then saved, so the fallback gets written back.
            val newContent = locationName?.getDisplayName() ?: getLocationText()
            it.content = newContent
            val saveContent = locationName?.getDisplayName() ?: getLocationText()
            repository.saveLocation(saveContent)
        }
    }

    private fun getLocationText(): String {
        return repository.getLocation() ?: UiUtils.getString(R.string.data_default)
    }

    /**
     * Sets the row's text, then re-reads the saved content and writes newContent into every bean
     * with id 12, whatever row position holds; nothing is saved when no content exists for the ID.
     */
    fun updateItemContent(waterMarkID: String, position: Int, newContent: String) {
        val item = getItemAt<WaterItem?>(position)
        item?.let {
            it.content = newContent
            
            // Persist the change
            val content = repository.getContent(waterMarkID)
            
            content?.getItems()?.forEach { itemBean ->
                if (itemBean.getId() == 12) { // Custom Title
                    itemBean.setContent(newContent)
                }
            }
            repository.saveContent(content)
        }
    }
}
