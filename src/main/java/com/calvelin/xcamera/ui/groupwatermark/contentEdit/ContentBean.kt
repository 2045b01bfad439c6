/*
 * Holds an integer type, editable text content and a chosen flag that starts false.
 */
package com.calvelin.xcamera.ui.groupwatermark.contentEdit

class ContentBean(
    val type: Int = 0,
    var content: String = "") {
    var chosen: Boolean = false
}
