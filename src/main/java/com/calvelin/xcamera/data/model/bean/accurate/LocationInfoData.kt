/*
 * Holds location details read from JSON by Gson, each property bound to the key of the same name.
 * Equality, hashing and text form are written by hand over the same six fields. None of them use
 * recommended or recommendedID, so two instances that differ only there compare equal and hash
 * alike.
 */
package com.calvelin.xcamera.data.model.bean.accurate

import com.google.gson.annotations.SerializedName
import com.calvelin.xcamera.data.model.bean.exif.ExifInfoUserComment

data class LocationInfoData(
    @SerializedName("recommended")
    var recommended: String?,
    @SerializedName("recommendedID")
    var recommendedID:Int  = 0,
    @SerializedName("largeposition")
    var largeposition: String?,
    @SerializedName("smallposition")
    var smallposition: String,
    @SerializedName("largepositionList")
    var largepositionList: ArrayList<LargePosition>,
    @SerializedName("addressList")
    var addressList: ArrayList<PlaceItem>,
    @SerializedName("locationDetail")
    var locationDetail: ExifInfoUserComment.DataBean.BaseInfoBean.LocationDetail?,
    @SerializedName("groupAddressList")
    var groupAddressList: ArrayList<GroupLocationItem>?,
) {
    /**
     * Gson can create instances through this no-argument constructor, so keys missing from the
     * JSON keep these values: empty strings and lists, a null locationDetail, and recommendedID 1
     * instead of the primary constructor's default of 0.
     */
    constructor() : this(
        "",
        1,
        "",
        "",
        arrayListOf(),
        arrayListOf(),
        null,
        arrayListOf<GroupLocationItem>(),
    )

    // recommended and recommendedID take no part in equality
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is LocationInfoData) {
            return false
        }
        if (largeposition != other.largeposition) {
            return false
        }
        if (smallposition != other.smallposition) {
            return false
        }
        // Lists compare element by element in order, so the same items in another order make the
        // objects unequal.
        if (largepositionList != other.largepositionList) {
            return false
        }
        if (addressList != other.addressList) {
            return false
        }
        if (locationDetail != other.locationDetail) {
            return false
        }
        return groupAddressList == other.groupAddressList
    }

    override fun hashCode(): Int {
        // Combines the fields that equals checks using the factor 31 and counts a null field as 0,
        // so equal objects get equal hashes.
        var result = largeposition?.hashCode() ?: 0
        result = result * 31 + smallposition.hashCode()
        result = result * 31 + largepositionList.hashCode()
        result = result * 31 + addressList.hashCode()
        result = result * 31 + (locationDetail?.hashCode() ?: 0)
        result = result * 31 + (groupAddressList?.hashCode() ?: 0)
        return result
    }

    /**
     * Like equals, leaves out recommended and recommendedID.
     */
    override fun toString(): String {
        return "LocationInfoData(largeposition=$largeposition, smallposition='$smallposition', largepositionList=$largepositionList, addressList=$addressList, locationDetail=$locationDetail, groupAddressList=$groupAddressList)"
    }
}
