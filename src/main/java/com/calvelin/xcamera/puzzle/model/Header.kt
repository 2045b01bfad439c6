/*
 * Header data: base ID, image items, optional items, form and logo, plus theme and version.
 */
package com.calvelin.xcamera.puzzle.model

data class Header(
    var base_id: String,
    var imageItems: List<HeaderImageItem>,
    var items: MutableList<Item>?,
    var form: Form?,
    var logo: Logo?,
    var theme: Theme,
    var version: String,
)
