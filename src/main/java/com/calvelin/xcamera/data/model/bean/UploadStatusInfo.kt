/*
 * Holds the same two flags as UploadStatus, but they can be changed after construction.
 */
package com.calvelin.xcamera.data.model.bean

data class UploadStatusInfo(var close_all: Boolean, var user_open: Boolean)
