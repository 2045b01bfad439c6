/*
 * Carries a group join request between Android components through a Parcel. The secondary
 * constructor and writeToParcel must handle all eleven fields in the same order, or every later
 * field shifts.
 */
package com.calvelin.xcamera.data.model.bean.workgroup

import android.os.Parcel
import android.os.Parcelable

data class GroupJoinParam(
    var userID: String? = "",
    var groupID: String? = "",
    var groupName: String? = "",
    var verifyType: Int = 0,
    var ticket: String? = "",
    var randStr: String? = "",
    var joinType: Int = 0,
    var inviter: String? = "",
    var inviteID: String? = "",
    var deviceID: String? = "",
    var from: String? = ""
) : Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Only verifyType and
     * joinType are ints; the rest are nullable strings.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userID)
        parcel.writeString(groupID)
        parcel.writeString(groupName)
        parcel.writeInt(verifyType)
        parcel.writeString(ticket)
        parcel.writeString(randStr)
        parcel.writeInt(joinType)
        parcel.writeString(inviter)
        parcel.writeString(inviteID)
        parcel.writeString(deviceID)
        parcel.writeString(from)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Includes only joinType, inviteID, inviter and verifyType; other fields, such as ticket and
     * deviceID, are left out.
     */
    override fun toString(): String {
        return "join group param, join type = $joinType,inviterId = $inviteID, inviter = $inviter,verifyType = $verifyType"
    }

    /**
     * It is named CREATOR so the Parcelable framework can find it. newArray returns an all-null
     * array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<GroupJoinParam> {
        override fun createFromParcel(parcel: Parcel): GroupJoinParam {
            return GroupJoinParam(parcel)
        }

        override fun newArray(size: Int): Array<GroupJoinParam?> {
            return arrayOfNulls(size)
        }
    }

}
