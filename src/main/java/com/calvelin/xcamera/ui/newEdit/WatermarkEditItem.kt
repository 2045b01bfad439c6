/*
 * Holds one editable line of a watermark: its identifiers, on/off switch, title, content and
 * display settings, plus many mutable UI flags set after construction. Some getters derive their
 * values on read: editContent falls back to content, recordKeyPrefix is built once and then
 * cached, and editType decides which text parts may be edited. Parcelable support writes and reads
 * only the ten constructor values, in a fixed order, so every other field comes back at its
 * default after a round trip.
 */
package com.calvelin.xcamera.ui.newEdit

import android.os.Parcel
import android.os.Parcelable
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent

open class WatermarkEditItem(
    val watermarkBaseId: String,
    val watermarkId: String,
    val itemId: Int,
    var switchStatus: Boolean = false,
    var title: String = "",
    var content: String = "",
    var style: Int = 0,
    var editType: Int = 0,
    val custom: Boolean = false,
    var itemShowStyle: Int = 0,
) : Parcelable, WatermarkEditable {

    var rawIndex = 0

    /**
     * Reads fall back to content until a non-blank value is stored; a value made only of spaces
     * also counts as blank and returns content.
     */
    var editContent: String = ""
        get() {
            if (field.isBlank()) {
                return content
            }
            return field
        }

    // Built lazily on first access as "<baseId>_<watermarkId or 20>_<custom or itemId>".
    var recordKeyPrefix: String = ""
        get() {
            if (field.isNotBlank()) {
                return field
            }
            // Example: base "A", watermarkId "baseID20-7", custom false and itemId 5 give
            // "A_20_5". The result is kept in the backing field, and the private setter stops
            // outside code from replacing it.
            field = "${watermarkBaseId}_${
                if (watermarkId.startsWith("baseID20-"))
                    "20"
                else
                    watermarkId
            }_${if (custom) "custom" else itemId}"
            return field
        }
        private set

    /**
     * editType 1 allows editing the title only, 2 the content only and 3 both; any other value,
     * including the default 0, allows neither.
     */
    val isTitleEditable: Boolean
        get() {
            return editType == 1 || editType == 3
        }
    val isContentEditable: Boolean
        get() {
            return editType == 2 || editType == 3
        }

    var digit: Int = 1
    var isAutoIncrease: Boolean = false

    var contentUnchecked: String = "已隐藏"
    var contentShouldShow: Boolean = false
    var contentClickTips : String = ""

    var contentTitle: String = "内容"

    var description : ArrayList<String>? = null
    var clickable: Boolean = false
    var switchEnable: Boolean = true
    var redDot: Boolean = true
    var realTimeFlag:Boolean = false

    var logoUrl: String = ""

    var originalLogoUrl: String = ""

    var logoTemplateBean : WatermarkContent.LogoTemplateBean? = null

    var logoCanScaleAndAlpha: Boolean = false

    var contentOptions: List<String>? = null

    var contentMaxLength: Int = -1
    var titleMaxLength: Int = -1

    var canWrap: Boolean = false

    var orderIndex: Int = 0

    var showArea: Int = 0

    var isDividerShow = false
    var isBlankShow = false

    var photoExample : ArrayList<WatermarkContent.TakePhotoStandard>? = null

    override fun toString(): String {
        return "{ watermarkBaseId:'$watermarkBaseId',watermarkId:'$watermarkId',itemId:'$itemId',switchStatus:$switchStatus," +
                "title:'$title',content:'$content',style:$style,editType:$editType,custom:$custom," +
                "isAutoIncrease:$isAutoIncrease,contentUnchecked:'$contentUnchecked',logoUrl:'$logoUrl',originalLogoUrl:'$originalLogoUrl' }"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order and encoding here must match createFromParcel exactly. Booleans are written as 1
     * or 0, and body fields such as rawIndex, editContent and logoUrl are not written at all.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeString(watermarkBaseId)
            writeString(watermarkId)
            writeInt(itemId)
            writeInt(if (switchStatus) 1 else 0)
            writeString(title)
            writeString(content)
            writeInt(style)
            writeInt(editType)
            writeInt(if (custom) 1 else 0)
            writeInt(itemShowStyle)
        }
    }

    companion object {
        @JvmField
        val CREATOR : Parcelable.Creator<WatermarkEditItem> = ParcelCreator()

        private class ParcelCreator : Parcelable.Creator<WatermarkEditItem> {
            // Reads the values in the same order writeToParcel wrote them and always builds the
            // base class, so a parcelled RecentlyWatermarkEditItem comes back as a plain
            // WatermarkEditItem.
            override fun createFromParcel(parcel: Parcel): WatermarkEditItem {
                parcel.run {
                    return WatermarkEditItem(
                        readString()!!,
                        readString()!!,
                        readInt(),
                        readInt() != 0,
                        readString()!!,
                        readString()!!,
                        readInt(),
                        readInt(),
                        readInt() != 0,
                        readInt()
                    )
                }
            }

            // Returns an array of the requested size filled with nulls, as Parcelable.Creator
            // expects when it unmarshals arrays.
            override fun newArray(size: Int): Array<WatermarkEditItem?> {
                return arrayOfNulls(size)
            }

        }
    }
}
