/*
 * Holds a shoot result's watermark image path, an optional watermark Bitmap and a mode flag, and
 * carries them through a Parcel. The Parcel constructor reads the fields in the same order that
 * writeToParcel writes them, and CREATOR rebuilds instances from a Parcel.
 */
package com.calvelin.xcamera.ui.camera.picNew.bean

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

/**
 * 拍摄结果基类
 */
open class BaseShootResult(
    var waterPicPath: String?, // 水印图片路径
    var waterBitmap: Bitmap?, // 水印Bitmap对象
    var isBitmapMode: Boolean // 是否为Bitmap模式
) : Parcelable {

    /**
     * The read order must match writeToParcel: path, then Bitmap, then one byte where any non-zero
     * value means true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readParcelable(Bitmap::class.java.classLoader),
        parcel.readByte() != 0.toByte()
    ) {
    }

    /**
     * Path-only results start with no Bitmap and isBitmapMode false.
     */
    constructor(waterPicPath: String?) : this(waterPicPath, null, false)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(waterPicPath)
        parcel.writeParcelable(waterBitmap, flags)
        parcel.writeByte(if (isBitmapMode) 1 else 0)
    }

    // 只按水印图片路径判断是否相等
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares runtime classes, so a subclass instance never equals a base instance, even when
        // both have the same path.
        if (javaClass != other?.javaClass) return false

        other as BaseShootResult

        if (waterPicPath != other.waterPicPath) return false

        return true
    }

    override fun hashCode(): Int {
        // 与equals保持一致，只按水印图片路径计算
        return waterPicPath?.hashCode() ?: 0
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BaseShootResult> {
        override fun createFromParcel(parcel: Parcel): BaseShootResult {
            return BaseShootResult(parcel)
        }

        override fun newArray(size: Int): Array<BaseShootResult?> {
            return arrayOfNulls(size)
        }
    }
}
