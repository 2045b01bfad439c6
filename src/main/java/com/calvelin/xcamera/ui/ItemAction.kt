/*
 * Fixed set of seven action constants, with no fields or behavior.
 */
package com.calvelin.xcamera.ui

enum class ItemAction {
    DEL, ADD, BATCH, DOWNLOAD, RESUME, PAUSE, ITEM
}
