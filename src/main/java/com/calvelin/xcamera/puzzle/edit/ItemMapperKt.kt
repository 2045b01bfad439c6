/*
 * Maps a model Item to an InfoItem whose key is built from the theme name and id, e.g. theme "a"
 * and id 5 give "key_a_5".
 */
package com.calvelin.xcamera.puzzle.edit

import com.calvelin.xcamera.puzzle.model.Item

fun Item.toInfoItem(themeName: String): InfoItem {
    return InfoItem(id, "key_" + themeName + "_" + id, title, content, userCustom, switchStatus)
}
