/*
 * Holds the place data behind location watermarks and builds the address line from it. Normal and
 * edit state live in separate fields, and the getters and setPlaceName pick one set by the app's
 * edit mode. setPlaceData only ever writes normal state. getLargePositionName reads a saved JSON
 * list of named areas from PrefsStore, and buildLocationText puts that name in front of the local
 * text and caches the result for getLastLocationText.
 */
package com.calvelin.xcamera.watermark.helper

import com.calvelin.xcamera.data.prefs.PrefsStore
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.model.bean.accurate.LargePosition
import com.calvelin.xcamera.data.model.bean.accurate.PlaceItem

/**
 * 位置水印文字生成器。
 */
object LocationTextHelper {

    /**
     * Captures the generic element type so Gson builds an ArrayList of LargePosition objects
     * rather than raw maps.
     */
    private class PlaceItemListToken : TypeToken<ArrayList<LargePosition>>()

    private var placeName: String? = null
    private var placeItems: ArrayList<PlaceItem>? = null
    private var lastLocationText: String? = null
    private var editPlaceName: String? = ""
    private var editDetail: String? = ""
    private var editPlaceItems: ArrayList<PlaceItem> = ArrayList()

    @JvmStatic
    fun getLastLocationText(): String? = lastLocationText

    @JvmStatic
    fun getPlaceName(): String? {
        return if (TodayApplication.applicationViewModel.isEditMode) editPlaceName else placeName
    }

    @JvmStatic
    fun setPlaceName(name: String?) {
        // In edit mode a null name is stored as an empty string; outside edit mode null is kept as
        // is.
        if (TodayApplication.applicationViewModel.isEditMode) editPlaceName = name ?: "" else placeName = name
    }

    @JvmStatic
    fun setPlaceData(name: String?, positions: ArrayList<PlaceItem>?) {
        placeItems = positions
        placeName = name
    }

    @JvmStatic
    fun getPlaceItems(): ArrayList<PlaceItem> {
        return if (TodayApplication.applicationViewModel.isEditMode) editPlaceItems else (placeItems ?: ArrayList())
    }

    /**
     * 根据编号获取已保存的区域位置名称
     */
    @JvmStatic
    fun getLargePositionName(position: Int): String {
        val json = if (TodayApplication.getApplicationModel().isEditMode) PrefsStore.getLargePositionListSaveEdit() else PrefsStore.getLargePositionListSave()
        val list =
            if (TextUtils.isEmpty(json)) arrayListOf<LargePosition>()
            else runCatching {
                Gson().fromJson<ArrayList<LargePosition>>(json, PlaceItemListToken().type)
            }.getOrElse { arrayListOf<LargePosition>() }
        var name = ""
        // Positions are numbered so that index 0 matches 299 and index 1 matches 300; for example,
        // position 301 picks the third saved entry.
        list.forEachIndexed { index, largePosition ->
            if (index + 300 - 1 == position) name = largePosition.name
        }
        // No matching index, or a matching entry with an empty name, falls back to the first saved
        // name.
        if (TextUtils.isEmpty(name) && list.isNotEmpty()) name = list[0].name
        return name
    }

    /**
     * 生成地址文本
     */
    @JvmStatic
    fun buildLocationText(position: Int, localStr: String): String {
        val builder = StringBuilder()
        val name = getLargePositionName(position)
        // The area name is skipped when the local text equals the in_the_earth string, which is
        // then shown alone.
        if (!TextUtils.equals(
                localStr,
                TodayApplication.appContext.getString(R.string.in_the_earth)
            )
        ) {
            builder.append(name)
        }
        if (!TextUtils.isEmpty(localStr)) {
            // Text before the first dot is replaced by the area name: with name A, local text B·C
            // gives A·C, and local text C also gives A·C.
            if (localStr.contains("·")) {
                builder.append(localStr.substring(localStr.indexOf("·")))
            } else {
                if (!TextUtils.equals(
                        localStr,
                        TodayApplication.appContext.getString(R.string.in_the_earth)
                    )
                ) {
                    builder.append("·")
                }
                builder.append(localStr)
            }
        }
        val resultText = builder.toString()
        lastLocationText = resultText
        return resultText
    }

    @JvmStatic
    fun setEditPlaceName(name: String?) { editPlaceName = name ?: "" }
    @JvmStatic
    fun setEditDetail(detail: String?) { editDetail = detail ?: "" }
    @JvmStatic
    fun setEditPlaceItems(positions: ArrayList<PlaceItem>) { editPlaceItems = positions }

    @JvmStatic
    fun clear() {
        editPlaceName = ""
        editDetail = ""
        // Empties the list in place, so a list passed to setEditPlaceItems is emptied for its
        // caller too; normal state is left untouched.
        editPlaceItems.clear()
    }
}
