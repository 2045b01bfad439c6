/*
 * Pairs a ShareConfig with a JSON file name and an h5Url string.
 */
package com.calvelin.xcamera.puzzle.model

data class ShareInfo(val shareConfig: ShareConfig, val jsonFileName: String, val h5Url: String)
