/*
 * Models one watermark row for Gson, with its view and attribute references kept transient. When
 * the row is enabled, its display text and title come from desc and fall back to WaterMarkUtil
 * hints when blank; when disabled, both are empty. Reading desc creates it if missing and fills
 * blank text from tags at the clamped tagIndex. toItemsBean and fromItemsBean convert to and from
 * WatermarkContent.ItemsBean.
 */
package com.calvelin.xcamera.watermark.bean

import android.view.View
import com.google.gson.annotations.SerializedName
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils
import com.calvelin.xcamera.watermark.Util.LegacyDataConverter
import kotlin.math.max
import kotlin.math.min

//水印的行数据，一行一个实体
class BaseCell(@SerializedName("id") var id: Long, @SerializedName("type") private var type: Int) {

    /**
     * Uses the type LegacyDataConverter maps the id to, and falls back to the serialized type only
     * when that lookup yields null.
     */
    val cellType: Int
        get() = LegacyDataConverter.toCommonCellType(id)?.cellType ?: type

    @SerializedName("isCustom")
    var custom: Boolean = false

    @SerializedName("gravity")
    var gravity: Int = 0

    @Transient
    var cellIndex: Int = 0

    @Transient
    var view: View? = null

    @Transient
    var attrMap: CellRef? = null

    /**
     * Reading desc may first fill its text from tags; a blank result falls back to an edit hint
     * built from a converted ItemsBean.
     */
    val displayContent: String
        get() = if(isEnabled) {
            val text = desc?.getDisplayText(isEnabled)
            if (text.isNullOrBlank()) {
                WaterMarkUtil.getItemEditHint(LegacyDataConverter.toItemsBeanWithEdit(this))
            } else {
                text.toString()
            }
        } else ""

    /**
     * Same fallback as displayContent, but it uses desc's name and WaterMarkUtil's item title.
     */
    val displayTitle: String
        get() = if(isEnabled) {
            val text = desc?.name
            if (text.isNullOrBlank()) {
                WaterMarkUtil.getItemTitle(LegacyDataConverter.toItemsBeanWithEdit(this))
            } else {
                text.toString()
            }
        } else ""

    @SerializedName("desc")
    var desc: TextItem? = null
        get() {
            if(field == null) {
                field = TextItem().withText("").withHint("")
            }

            // Only blank text is replaced, so entered text wins over tags; for example, with three
            // tags and tagIndex 5, the text becomes tags[2].
            if(tags.isNotEmpty() && field?.text.isNullOrBlank()) {
                tagIndex = max(0,tagIndex)
                tagIndex = min(tags.size - 1, tagIndex)

                field?.text = tags[tagIndex]
            }

            return field
        }
        set(newValue){
            // Copies into the existing item, so earlier references see the change; a null value
            // leaves it untouched.
            if(field != null) {
                field!!.copyFrom(newValue)
            } else {
                field = newValue
            }
        }

    @SerializedName("editType")
    var editType = 3

    @SerializedName("resPath")
    var resPath: String = ""

    @SerializedName("scale")
    var scale: Float = 1.0f

    @SerializedName("alpha")
    var alpha: Float = 1.0f

    @SerializedName("arrowShow")
    var arrowShow: Boolean = true

    @SerializedName("enable")
    var isEnabled: Boolean = true

    @SerializedName("tags")
    var tags: List<String> =  ArrayList<String>()

    /**
     * Clamps the value on read and stores the result; with empty tags only negatives are
     * corrected, so -2 reads as 0.
     */
    @SerializedName("tagIndex")
    var tagIndex: Int = 0
        get() {
            if(!tags.isNullOrEmpty() && field >= tags.size) {
                field = tags.size - 1
            }
            if(field < 0) {
                field = 0
            }
            return field
        }

    @SerializedName("contentEdit")
    var contentEdit : WatermarkContent.ContentEdit = WatermarkContent.ContentEdit()

    /**
     * Reads desc through its getter, which may create desc or fill its text from tags.
     */
    fun toItemsBean(cell:BaseCell): WatermarkContent.ItemsBean {
        val retItem = WatermarkContent.ItemsBean().apply {
            this.id = cell.id.toInt()
            this.isSwitchStatus = cell.isEnabled
            this.title = cell.desc?.name
            this.content = cell.desc?.text
            this.editType = cell.editType
            this.style = cell.desc?.style!!
            this.isUserCustom = cell.custom
            this.contentEdit = cell.contentEdit
        }

        return retItem
    }

    /**
     * Mutates and returns this cell, leaving it unchanged for a null item; clearing tags stops
     * desc from substituting tag text for blank content.
     */
    fun fromItemsBean(item: WatermarkContent.ItemsBean?):BaseCell {
        if(item == null) return this

        WatermarkContentUtils.prepareItemEdit(item)
        this.id = item.id.toLong()
        this.isEnabled = item.isSwitchStatus
        this.tags = emptyList()
        this.desc?.name = item.title
        this.desc?.text = item.content
        this.editType = item.editType
        this.desc?.style = item.style
        this.custom = item.isUserCustom
        this.contentEdit = item.contentEdit
        return this
    }

    /**
     * Identity is the id plus the effective cellType, so rows with different desc or tags still
     * compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BaseCell

        if (id != other.id) return false
        return cellType == other.cellType
    }

    override fun hashCode(): Int {
        return (id.hashCode() * 31) + cellType
    }
}
