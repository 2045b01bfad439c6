/*
 * Extends BaseResponseData with one read-only, non-null export URL string.
 */
package com.calvelin.xcamera.puzzle.model

import xhey.com.network.model.BaseResponseData

data class DownloadWordResponse(val exportURL:String):BaseResponseData()
