/*
 * Immutable entry settings: icon URL, open flag, display text and web URL.
 */
package com.calvelin.xcamera.data.model.bean

data class NativeEntryStatus(val icon_url: String, val is_open: Boolean, val text: String, val web_url: String)
