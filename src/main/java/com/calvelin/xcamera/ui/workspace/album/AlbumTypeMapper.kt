/*
 * Maps an album type number to a key string: 1 and 2 have their own keys, and every other value
 * maps to the classification key.
 */
package com.calvelin.xcamera.ui.workspace.album

object AlbumTypeMapper {

    fun getAlbumKey(type: Int): String {
        return when (type) {
            1 -> "allPhotoAlbum"
            2 -> "selfAlbum"
            else -> "classificationAlbum"
        }
    }
}
