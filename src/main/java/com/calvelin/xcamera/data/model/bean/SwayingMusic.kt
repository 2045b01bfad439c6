/*
 * Mutable holder for a music id defaulting to zero and a nullable filename.
 */
package com.calvelin.xcamera.data.model.bean

class SwayingMusic {
    var music_id = 0
    var music_filename: String? = null
}
