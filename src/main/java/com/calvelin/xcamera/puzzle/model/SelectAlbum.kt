/*
 * Wraps one AlbumFile as a selectable puzzle entry, with its selection flag, corner order number,
 * watermark data and display ratio. Equality and hash depend only on the wrapped albumn. Two
 * wrappers of the same file therefore match in sets and lookups, even if their selection, order or
 * ratio differ.
 */
package com.calvelin.xcamera.puzzle.model

import com.calvelin.xcamera.camera.picture.JpegExtension
import com.calvelin.xcamera.data.model.bean.AlbumFile
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent

/**
 * 是否在文件中选中
 * 在哪个地方选取的
 */
class SelectAlbum(
    var selected: Boolean,
    val albumn: AlbumFile, val jpegExtension: JpegExtension?) {

    /**
     * 用来判断是不是拼图中的添加项
     */
    var isAdd: Boolean = false
    var isInEdit: Boolean = false

    /**
     * 用来标记拼图右上角序号,在拖动的时候用到
     */
    var selectOrder = -1
    var watermarkContent: WatermarkContent? = null
    /**
     * 测量信息的水印高度，用于拼图详情时的画布
     */
    var measureInfoH: Int = 0
    /**
     * 起始值
     */
    var aspectRatio: Float = 0.75f
        set(value) {
            // Only a real change sets ratioChange. Assigning the current value again (for example
            // 0.75f to a fresh instance) leaves it false, and nothing here resets it.
            if (field != value) {
                field = value
                ratioChange = true
            }
        }
    var info: String = ""

    /**
     * 图片比例是否改变，用来判断是否处理图片裁切
     */
    var ratioChange: Boolean = false
    var adapterPosition = -1

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SelectAlbum

        if (albumn != other.albumn) return false
        return true
    }

    override fun hashCode(): Int {
        return albumn.hashCode()
    }

}
