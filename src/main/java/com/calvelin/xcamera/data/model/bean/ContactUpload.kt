/*
 * Immutable pair of two strings, with data-class equality and copy support.
 */
package com.calvelin.xcamera.data.model.bean

data class ContactUpload(val n: String, val p: String)
