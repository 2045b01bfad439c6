/*
 * A grid entry that is either a date header or a photo. Its mutable position and checked flag ride
 * along without affecting equality. equals and hashCode both use only the type and the photo's id.
 */
package com.calvelin.xcamera.puzzle.pictureselector.model

import com.calvelin.xcamera.data.model.bean.album.PhotoBean

class PhotoSection(val type: Int, val dateTitle: String, val photoBean: PhotoBean?) {
    var position = 0
    var isChecked = false

    companion object {
        val typeDate: Int
            get() = TYPE_DATE
        val typePhoto: Int
            get() = TYPE_PHOTO
        private val TYPE_DATE: Int = 0
        private val TYPE_PHOTO: Int = 1
    }

    override fun toString(): String {
        return "{type:$type,dateTitle:$dateTitle,photoBean:$photoBean}"
    }

    override fun equals(obj: Any?): Boolean {
        return if (obj is PhotoSection) {
            // dateTitle is not compared. So two date headers with null photoBean are equal even
            // when their titles differ.
            type == obj.type && photoBean?.id == obj.photoBean?.id
        } else {
            super.equals(obj)
        }
    }

    override fun hashCode(): Int = 31 * type + (photoBean?.id?.hashCode() ?: 0)
}
