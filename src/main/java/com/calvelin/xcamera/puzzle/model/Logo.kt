package com.calvelin.xcamera.puzzle.model

/**
 * checkAndFixSelf resets size 0 to 40, a null url to "" and a null scale to "1".
 */
data class Logo(
    var alpha: String,
    var gravity: Int,
    var id: Int,
    var scale: String,
    var size: Int,  //LOGO的尺寸
    var switchStatus: Boolean,
    var url: String
) {
    // the report style and brand the preview copies onto a header's logo
    var style: Int = 0
    var color: String = ""
    var brandName: String = ""
    var slogan: String = ""
}
