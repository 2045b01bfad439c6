/*
 * Immutable pair of flags, close_all and user_open, with value equality.
 */
package com.calvelin.xcamera.data.model.bean

data class UploadStatus(val close_all: Boolean, val user_open: Boolean)
