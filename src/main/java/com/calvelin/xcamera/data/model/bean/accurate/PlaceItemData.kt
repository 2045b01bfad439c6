/*
 * Gson fills the places list from either a "places" or an "addressList" key.
 */
package com.calvelin.xcamera.data.model.bean.accurate

import com.google.gson.annotations.SerializedName

data class PlaceItemData(
    @SerializedName(value="places",alternate =["addressList"] )
    var places: ArrayList<PlaceItem>,
)
