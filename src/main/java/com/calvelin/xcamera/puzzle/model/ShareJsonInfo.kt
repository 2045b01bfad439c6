/*
 * Bundles a ShareConfig with a JsonModelBaseData work report payload.
 */
package com.calvelin.xcamera.puzzle.model

data class ShareJsonInfo(val shareConfig: ShareConfig, val workReport: JsonModelBaseData)
