/*
 * Four icon states: group present or absent, each in a FULL or 4 form.
 */
package com.calvelin.xcamera.data.model.bean

enum class IconStatus {
    HAVE_GROUP_FULL, HAVE_GROUP_4, NO_GROUP_FULL, NO_GROUP_4
}
