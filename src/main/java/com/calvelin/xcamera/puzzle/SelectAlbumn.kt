/*
 * Wraps an album file with picker selection and layout state.
 */
package com.calvelin.xcamera.puzzle

import com.calvelin.xcamera.camera.picture.JpegExtension
import com.calvelin.xcamera.data.model.bean.AlbumFile
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent

class SelectAlbumn(var isChecked: Boolean,val albumFile: AlbumFile,val jpegExtension: JpegExtension?) {
    var selectedIndex: Int=-1
    var text: String = ""
    var position: Int = 0
    var watermark: WatermarkContent? =null
    var scale = 0.75f
    var lastIndex = -1;

    /**
     * Equality and hash rest on albumFile alone. So list lookups, removals and sets treat two
     * wrappers of the same file as one, whatever their checked, index or text fields hold.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {return true}
        if (other == null || javaClass != other.javaClass) {return false}
        val that = other as SelectAlbumn
        return albumFile == that.albumFile
    }

    override fun hashCode(): Int {
        return albumFile.hashCode()
    }

}
