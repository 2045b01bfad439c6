/*
 * Models one work group as a list entry: its ids, name, colour, photo and member counts, new-item
 * flags, list item type and latest comment. It can cross process or Activity boundaries in two
 * ways. As a Parcelable, writeToParcel writes the 17 fields in declared order, and the Parcel
 * constructor reads them back in that same order. It is also Serializable. Its compareTo orders
 * groups by their latest photo timestamp.
 */
package com.calvelin.xcamera.data.model.bean.workgroup

import android.os.Parcel
import android.os.Parcelable
import com.calvelin.xcamera.data.model.bean.workgroup.GroupOneDayData.NewComment

import java.io.Serializable

data class WorkGroup(
    var group_id: String,
    var group_name: String,
    var invite_id: String,
    var group_color: String,
    var people_taken_num: Int,
    var photo_taken_num: Int,
    var has_new_photo: Boolean,
    var has_new_msg: Boolean,
    var group_role: Int,
    var upPicError: Boolean,   // 是否有上传失败的照片
    var lastPhotoTimestamp: Double, //最新照片的拍摄时间
    var itemType:Int = 0, // 用于区分列表中的item
    var newComment: NewComment,  //新的评论
    var new_photo_notice: Int = 0,    // 新照片数量
    var applicantCount: Int = 0,//待审核成员数量
    var needApply: Boolean = false,//是否需要审核
    var notices:Int = 0//徽标提示数字
) : Parcelable, Serializable, Comparable<WorkGroup> {

    override fun compareTo(other: WorkGroup): Int {
        // Sorts the newest lastPhotoTimestamp first. The timestamps are compared directly, so
        // 1700.9 sorts before 1700.2.
        return other.lastPhotoTimestamp.compareTo(lastPhotoTimestamp)
    }

    /**
     * Naming the companion CREATOR gives the Java class the static CREATOR field that Android
     * looks up to rebuild Parcelable objects.
     */
    companion object CREATOR : Parcelable.Creator<WorkGroup> {
        // 示例工作组的 group_id
        const val TEMPLATE_GROUP_GROUP_ID = 66666666

        override fun createFromParcel(parcel: Parcel): WorkGroup {
            return WorkGroup(parcel)
        }

        /**
         * Returns an all-null array of the requested size for the caller to fill.
         */
        override fun newArray(size: Int): Array<WorkGroup?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads must follow writeToParcel's order exactly, since moving one read shifts every later
     * value. Null strings become "", and a missing newComment throws instead of producing a null
     * field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readParcelable(NewComment::class.java.classLoader)?:throw NullPointerException("null cannot be cast to non-null type com.calvelin.xcamera.data.model.bean.workgroup.NewComment"),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(group_id)
        parcel.writeString(group_name)
        parcel.writeString(invite_id)
        parcel.writeString(group_color)
        parcel.writeInt(people_taken_num)
        parcel.writeInt(photo_taken_num)
        // Each Boolean is stored as one byte, 1 or 0. The reader treats any nonzero byte as true.
        parcel.writeByte(if (has_new_photo) 1 else 0)
        parcel.writeByte(if (has_new_msg) 1 else 0)
        parcel.writeInt(group_role)
        parcel.writeByte(if (upPicError) 1 else 0)
        parcel.writeDouble(lastPhotoTimestamp)
        parcel.writeInt(itemType)
        // newComment is written through its own Parcelable implementation with the same flags. The
        // constructor reads it back with NewComment's class loader.
        parcel.writeParcelable(newComment, flags)
        parcel.writeInt(new_photo_notice)
        parcel.writeInt(applicantCount)
        parcel.writeByte(if (needApply) 1 else 0)
        parcel.writeInt(notices)
    }

    /**
     * 0 declares that the parcel carries no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

}
