/*
 * Holds an open flag alongside a picture URL and a web URL.
 */
package com.calvelin.xcamera.data.model.bean

data class PictureEntryStatus(val is_open: Boolean, val picture_url: String, val web_url: String)
