/*
 * Carries the result of a shot between Android components as a Parcelable: picture and video
 * paths, optional JpegExtension and VideoInfo data, bitmaps and a set of status flags.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order. Only
 * some fields cross the parcel, and the rest come back with their declared defaults in the rebuilt
 * copy. equals, hashCode and toString share a wider set of fields that still leaves out
 * aiPeopleMode and isRefreshFromLocalMedia. Every field is a mutable var, so callers set flags
 * after construction.
 */
package com.calvelin.xcamera.ui.camera.picNew.bean

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.calvelin.xcamera.camera.picture.JpegExtension
import com.calvelin.xcamera.data.model.bean.album.VideoInfo

class ShootResultExt : Parcelable {
    var masterPicPath = ""
    /**
     * Not parceled, so a copy rebuilt from a Parcel always holds the default 2 here, whatever the
     * sender held.
     */
    var takeMode: Int = 2
    var jpegExtension: JpegExtension? = null
    var videoInfo: VideoInfo? = null
    /**
     * Nullable even though it defaults to an empty string, because the Parcel constructor stores
     * whatever readString returns, null included.
     */
    var mDescription: String? = ""
    var ignoreCustomerLocation = false
    var isConfirmMode = false
    /**
     * Unlike the flags around it, this is not written to the Parcel, so it reads false after a
     * parcel round trip.
     */
    var isConfirmFinished = false
    var isFromShootConfirm = false
    var isError = false
    var isCancel = false
    var isVideoFinish = false
    var isShootFinish = false
    var isPuzzleFinish = false
    var isPuzzleModel = false
    var watermarkFromGroupID: String? = ""
    var videoPath = ""
    var waterPicPath: String? = null
    /**
     * Travels through the Parcel with writeParcelable, and a null bitmap is read back as null.
     */
    var waterBitmap: Bitmap? = null

    /**
     * Of the fields from here down to isProcessing, only isBitmapMode is written to the Parcel;
     * the others reset to their defaults in a copy made from one.
     */
    var noWaterProcessBitmap: Bitmap? = null
    var mediaOrigin = 0
    var isBitmapMode = false
    var isShareMode = false
    var isShareWXMode = false

    /**
     * Left out of the Parcel and also out of equals, hashCode and toString.
     */
    var aiPeopleMode = false
    var isProcessing = false
    /** Set on a result saved from the confirm page, so its observers reload the local media. */
    var isRefreshFromLocalMedia = false

    /**
     * Every field keeps its declared default here; the other constructors delegate to this one, so
     * the property initializers run before they assign anything.
     */
    constructor() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: masterPicPath, jpegExtension, videoInfo,
     * mDescription, nine flag bytes, watermarkFromGroupID, videoPath, waterPicPath, waterBitmap,
     * isBitmapMode, isRefreshFromLocalMedia. Adding, dropping or moving a field on one side only
     * shifts every later read.
     */
    constructor(
            parcel: Parcel
    ) : this() {
        // A null string in the parcel becomes an empty path, so masterPicPath stays non-null.
        masterPicPath = parcel.readString() ?: ""
        // Each type's class loader is passed so readParcelable can find that type's CREATOR.
        jpegExtension = parcel.readParcelable(JpegExtension::class.java.classLoader)
        videoInfo = parcel.readParcelable(VideoInfo::class.java.classLoader)
        mDescription = parcel.readString()
        // Each flag takes one byte, and any non-zero byte reads as true, which matches the 1 or 0
        // that writeToParcel writes.
        ignoreCustomerLocation = parcel.readByte() != 0.toByte()
        isConfirmMode = parcel.readByte() != 0.toByte()
        isFromShootConfirm = parcel.readByte() != 0.toByte()
        isError = parcel.readByte() != 0.toByte()
        isCancel = parcel.readByte() != 0.toByte()
        isVideoFinish = parcel.readByte() != 0.toByte()
        isShootFinish = parcel.readByte() != 0.toByte()
        isPuzzleFinish = parcel.readByte() != 0.toByte()
        isPuzzleModel = parcel.readByte() != 0.toByte()
        watermarkFromGroupID = parcel.readString()
        videoPath = parcel.readString().toString()
        waterPicPath = parcel.readString()
        waterBitmap = parcel.readParcelable(Bitmap::class.java.classLoader)

        isBitmapMode = parcel.readByte() != 0.toByte()
        isRefreshFromLocalMedia = parcel.readByte() != 0.toByte()

    }

    /**
     * Sets only the path, extension, video, description and bitmap fields; every flag except
     * isBitmapMode keeps its default. waterBitmap has no default but follows defaulted parameters,
     * so a caller that skips videoInfo or mDescription must pass waterBitmap by name.
     */
    constructor(
            masterPicPath: String?,
            waterPicPath: String?,
            jpegExtension: JpegExtension?,
            videoInfo: VideoInfo? = null,
            mDescription: String? = "",
            waterBitmap: Bitmap?,
            isBitmapMode: Boolean = false
    ) : this() {
        this.waterPicPath = waterPicPath
        this.waterBitmap = waterBitmap
        this.isBitmapMode = isBitmapMode
        this.masterPicPath = masterPicPath ?: ""
        this.jpegExtension = jpegExtension
        this.videoInfo = videoInfo
        this.mDescription = mDescription
    }

    /**
     * The flags argument is passed on to each nested writeParcelable. Any change to this sequence
     * needs the same change in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(masterPicPath)
        parcel.writeParcelable(jpegExtension, flags)
        parcel.writeParcelable(videoInfo, flags)
        parcel.writeString(mDescription)
        parcel.writeByte(if (ignoreCustomerLocation) 1 else 0)
        parcel.writeByte(if (isConfirmMode) 1 else 0)
        parcel.writeByte(if (isFromShootConfirm) 1 else 0)
        parcel.writeByte(if (isError) 1 else 0)
        parcel.writeByte(if (isCancel) 1 else 0)
        parcel.writeByte(if (isVideoFinish) 1 else 0)
        parcel.writeByte(if (isShootFinish) 1 else 0)
        parcel.writeByte(if (isPuzzleFinish) 1 else 0)
        parcel.writeByte(if (isPuzzleModel) 1 else 0)
        parcel.writeString(watermarkFromGroupID)
        parcel.writeString(videoPath)
        parcel.writeString(waterPicPath)
        parcel.writeParcelable(waterBitmap, flags)
        parcel.writeByte(if (isBitmapMode) 1 else 0)
        parcel.writeByte(if (isRefreshFromLocalMedia) 1 else 0)
    }

    /**
     * Returning 0 declares that the parcel contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares field by field and returns at the first difference. aiPeopleMode and
     * isRefreshFromLocalMedia are not compared, so two results that differ only in those fields
     * are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact runtime class must match, so null or an object of any other type gives false.
        if (javaClass != other?.javaClass) return false

        other as ShootResultExt

        if (masterPicPath != other.masterPicPath) return false
        if (takeMode != other.takeMode) return false
        if (jpegExtension != other.jpegExtension) return false
        if (videoInfo != other.videoInfo) return false
        if (mDescription != other.mDescription) return false
        if (ignoreCustomerLocation != other.ignoreCustomerLocation) return false
        if (isConfirmMode != other.isConfirmMode) return false
        if (isConfirmFinished != other.isConfirmFinished) return false
        if (isFromShootConfirm != other.isFromShootConfirm) return false
        if (isError != other.isError) return false
        if (isCancel != other.isCancel) return false
        if (isVideoFinish != other.isVideoFinish) return false
        if (isShootFinish != other.isShootFinish) return false
        if (isPuzzleFinish != other.isPuzzleFinish) return false
        if (isPuzzleModel != other.isPuzzleModel) return false
        if (watermarkFromGroupID != other.watermarkFromGroupID) return false
        if (videoPath != other.videoPath) return false
        if (waterPicPath != other.waterPicPath) return false
        // Bitmap does not override equals, so this compares references: two bitmaps with the same
        // pixels still count as different.
        if (waterBitmap != other.waterBitmap) return false
        if (noWaterProcessBitmap != other.noWaterProcessBitmap) return false
        if (mediaOrigin != other.mediaOrigin) return false
        if (isBitmapMode != other.isBitmapMode) return false
        if (isShareMode != other.isShareMode) return false
        if (isShareWXMode != other.isShareWXMode) return false
        if (isProcessing != other.isProcessing) return false

        return true
    }

    /**
     * Folds the same fields that equals compares, using the multiply-by-31 step, so equal results
     * get equal hashes. For example, with an empty masterPicPath (hash 0) and takeMode 2, the
     * result is 31*0+2 = 2 before jpegExtension is added. Null fields count as 0.
     */
    override fun hashCode(): Int {
        var result = masterPicPath.hashCode()
        result = 31 * result + takeMode
        result = 31 * result + (jpegExtension?.hashCode() ?: 0)
        result = 31 * result + (videoInfo?.hashCode() ?: 0)
        result = 31 * result + (mDescription?.hashCode() ?: 0)
        result = 31 * result + ignoreCustomerLocation.hashCode()
        result = 31 * result + isConfirmMode.hashCode()
        result = 31 * result + isConfirmFinished.hashCode()
        result = 31 * result + isFromShootConfirm.hashCode()
        result = 31 * result + isError.hashCode()
        result = 31 * result + isCancel.hashCode()
        result = 31 * result + isVideoFinish.hashCode()
        result = 31 * result + isShootFinish.hashCode()
        result = 31 * result + isPuzzleFinish.hashCode()
        result = 31 * result + isPuzzleModel.hashCode()
        result = 31 * result + (watermarkFromGroupID?.hashCode() ?: 0)
        result = 31 * result + videoPath.hashCode()
        result = 31 * result + (waterPicPath?.hashCode() ?: 0)
        result = 31 * result + (waterBitmap?.hashCode() ?: 0)
        result = 31 * result + (noWaterProcessBitmap?.hashCode() ?: 0)
        result = 31 * result + mediaOrigin
        result = 31 * result + isBitmapMode.hashCode()
        result = 31 * result + isShareMode.hashCode()
        result = 31 * result + isShareWXMode.hashCode()
        result = 31 * result + isProcessing.hashCode()
        return result
    }

    /**
     * Prints the same fields that equals compares, so aiPeopleMode and isRefreshFromLocalMedia
     * never appear.
     */
    override fun toString(): String {
        return "ShootResultExt(masterPicPath='$masterPicPath', takeMode=$takeMode, jpegExtension=$jpegExtension, videoInfo=$videoInfo, mDescription=$mDescription, ignoreCustomerLocation=$ignoreCustomerLocation, isConfirmMode=$isConfirmMode, isConfirmFinished=$isConfirmFinished, isFromShootConfirm=$isFromShootConfirm, isError=$isError, isCancel=$isCancel, isVideoFinish=$isVideoFinish, isShootFinish=$isShootFinish, isPuzzleFinish=$isPuzzleFinish, isPuzzleModel=$isPuzzleModel, watermarkFromGroupID=$watermarkFromGroupID, videoPath='$videoPath', waterPicPath=$waterPicPath, waterBitmap=$waterBitmap, noWaterProcessBitmap=$noWaterProcessBitmap, mediaOrigin=$mediaOrigin, isBitmapMode=$isBitmapMode, isShareMode=$isShareMode, isShareWXMode=$isShareWXMode, isProcessing=$isProcessing)"
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * to rebuild an instance from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ShootResultExt> {
        override fun createFromParcel(parcel: Parcel): ShootResultExt {
            return ShootResultExt(parcel)
        }

        /**
         * Returns an array of nulls, which the caller fills.
         */
        override fun newArray(size: Int): Array<ShootResultExt?> {
            return arrayOfNulls(size)
        }
    }
}
