/*
 * Extends BaseResponseData with three read-only Ints: isVip and remaining PDF and Word counts.
 */
package com.calvelin.xcamera.puzzle.model

import xhey.com.network.model.BaseResponseData

data class RemainCountResponse(val isVip:Int,val remainPDFCount:Int,val remainWORDCount:Int):BaseResponseData()
