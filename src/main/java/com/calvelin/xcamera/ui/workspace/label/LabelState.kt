/*
 * Marks whether a label view holds bound text or the placeholder icon.
 */
package com.calvelin.xcamera.ui.workspace.label

enum class LabelState {
    DEFAULT,
    HAS_CONTENT
}
