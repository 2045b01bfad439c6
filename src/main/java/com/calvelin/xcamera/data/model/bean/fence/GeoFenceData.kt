/*
 * Describes one geofence: its id, its optional district code and radius, its type and the point of
 * interest it is based on. It can be turned into a JSONObject, and it can be written to and read
 * back from a Parcel. The parcel constructor reads the fields in exactly the order that
 * writeToParcel writes them, so adding or reordering a field needs both changed together. equals
 * and hashCode compare every field by value.
 */
package com.calvelin.xcamera.data.model.bean.fence

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONException
import org.json.JSONObject

open class GeoFenceData(
    var fenceID: String,
    var adcode: String?,
    var fenceRadius: Int?,
    var fenceType: Int,
    var poiName: String,
    var poiAddress: String,
    var poiLat: Double,
    var poiLng: Double,
    var poiType: String
) : Parcelable {

    override fun toString(): String {
        return "GeoFenceData(fenceID='$fenceID', adcode=$adcode, fenceRadius=$fenceRadius, fenceType=$fenceType, poiName='$poiName', poiAddress='$poiAddress', poiLat=$poiLat, poiLng=$poiLng, poiType='$poiType')"
    }

    fun toJsonObj(): JSONObject {
        val obj = JSONObject()
        obj.apply {
            // JSONObject.put with a null value removes the key, so a null adcode or fenceRadius
            // leaves that key out instead of storing null. A NaN or infinite poiLat or poiLng
            // throws JSONException, which is printed here. The object is then returned holding
            // only the fields put before the failure.
            try {
                put("fenceID", fenceID)
                put("adcode", adcode)
                put("fenceRadius", fenceRadius)
                put("fenceType", fenceType)
                put("poiName", poiName)
                put("poiAddress", poiAddress)
                put("poiLat", poiLat)
                put("poiLng", poiLng)
                put("poiType", poiType)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return obj
    }

    /**
     * A null string read for a non-null field becomes empty. fenceRadius goes through readValue,
     * so a null radius survives the round trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fenceID)
        parcel.writeString(adcode)
        // writeValue is used instead of writeInt so that a null radius can be written; the parcel
        // constructor reads it back with readValue.
        parcel.writeValue(fenceRadius)
        parcel.writeInt(fenceType)
        parcel.writeString(poiName)
        parcel.writeString(poiAddress)
        parcel.writeDouble(poiLat)
        parcel.writeDouble(poiLng)
        parcel.writeString(poiType)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass means an instance of a subclass of this open class never equals a
        // base instance, even when all fields match.
        if (javaClass != other?.javaClass) return false

        other as GeoFenceData

        if (fenceID != other.fenceID) return false
        if (adcode != other.adcode) return false
        if (fenceRadius != other.fenceRadius) return false
        if (fenceType != other.fenceType) return false
        if (poiName != other.poiName) return false
        if (poiAddress != other.poiAddress) return false
        if (poiLat != other.poiLat) return false
        if (poiLng != other.poiLng) return false
        if (poiType != other.poiType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = fenceID.hashCode()
        result = 31 * result + (adcode?.hashCode() ?: 0)
        // A null radius hashes the same as a radius of 0, but equals still tells them apart.
        result = 31 * result + (fenceRadius ?: 0)
        result = 31 * result + fenceType
        result = 31 * result + poiName.hashCode()
        result = 31 * result + poiAddress.hashCode()
        result = 31 * result + poiLat.hashCode()
        result = 31 * result + poiLng.hashCode()
        result = 31 * result + poiType.hashCode()
        return result
    }

    companion object CREATOR : Parcelable.Creator<GeoFenceData> {
        override fun createFromParcel(parcel: Parcel): GeoFenceData {
            return GeoFenceData(parcel)
        }

        override fun newArray(size: Int): Array<GeoFenceData?> {
            return arrayOfNulls(size)
        }
    }
}
