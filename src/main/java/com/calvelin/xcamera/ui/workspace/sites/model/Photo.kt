package com.calvelin.xcamera.ui.workspace.sites.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A photo taken at a site. mediaType 1 is a video; sourceType 1 marks a photo taken by someone
 * else for the site.
 */
data class Photo(
    val photoID: String?,
    val lat: String?,
    val lng: String?,
    val largeURL: String?,
    val mediaType: Int = 0,
    val sourceType: Int = 0
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(photoID)
        parcel.writeString(lat)
        parcel.writeString(lng)
        parcel.writeString(largeURL)
        parcel.writeInt(mediaType)
        parcel.writeInt(sourceType)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Photo> {
        override fun createFromParcel(parcel: Parcel): Photo = Photo(parcel)

        override fun newArray(size: Int): Array<Photo?> = arrayOfNulls(size)
    }
}
