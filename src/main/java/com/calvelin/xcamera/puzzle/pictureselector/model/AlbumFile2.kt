/*
 * Adds a source-type integer to AlbumFile and carries it through Parcel round trips after the
 * parent's own fields. New instances start with MediaItem's media type.
 */
package com.calvelin.xcamera.puzzle.pictureselector.model

import android.os.Parcel
import android.os.Parcelable
import com.calvelin.xcamera.data.model.bean.AlbumFile

class AlbumFile2 : AlbumFile, Parcelable {

    var sourceType: Int = MediaItem.typeMedia

    constructor() : super()

    constructor(parcel: Parcel) : super(parcel) {
        // This is read after the parent constructor has consumed its fields, mirroring the order
        // in writeToParcel. If either side changes order, the parcel is misread.
        sourceType = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeInt(sourceType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AlbumFile2> {
        override fun createFromParcel(parcel: Parcel): AlbumFile2 {
            return AlbumFile2(parcel)
        }

        override fun newArray(size: Int): Array<AlbumFile2?> {
            return arrayOfNulls(size)
        }
    }
}
