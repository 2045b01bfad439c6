package com.calvelin.xcamera.ui.photoexample

import android.os.Parcel
import android.os.Parcelable

/**
 * One part of a watermark's photo example, as the watermark keeps it (TakePhotoStandard):
 * sourceType 0 is the example picture's address, 1 the photo requirement text.
 */
class PhotoExampleItem(val sourceType: Int, val sourceContent: String) : Parcelable {

    private constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString() ?: "")

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(sourceType)
        dest.writeString(sourceContent)
    }

    override fun describeContents(): Int = 0

    companion object {
        const val TYPE_IMAGE = 0
        const val TYPE_TEXT = 1

        @JvmField
        val CREATOR = object : Parcelable.Creator<PhotoExampleItem> {
            override fun createFromParcel(source: Parcel): PhotoExampleItem = PhotoExampleItem(source)
            override fun newArray(size: Int): Array<PhotoExampleItem?> = arrayOfNulls(size)
        }
    }
}
