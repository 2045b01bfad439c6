/*
 * Parcelable label group with a name, a numeric ID and a nested list of labels that are written
 * through LabelModel's own parcel code.
 */
package com.calvelin.xcamera.data.model.bean.workgroup

import android.os.Parcel
import android.os.Parcelable

data class LabelGroupModel(
    var labelGroupName: String?,
    var id: Int,
    var labels: List<LabelModel>?
) : Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them: name, ID, then the typed label
     * list.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.createTypedArrayList(LabelModel)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(labelGroupName)
        parcel.writeInt(id)
        // A null labels list is written as a null marker, which createTypedArrayList reads back as
        // null.
        parcel.writeTypedList(labels)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LabelGroupModel> {
        override fun createFromParcel(parcel: Parcel): LabelGroupModel {
            return LabelGroupModel(parcel)
        }

        override fun newArray(size: Int): Array<LabelGroupModel?> {
            return arrayOfNulls(size)
        }
    }
}
