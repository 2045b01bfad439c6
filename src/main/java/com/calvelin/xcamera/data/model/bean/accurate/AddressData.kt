package com.calvelin.xcamera.data.model.bean.accurate

import xhey.com.network.model.BaseResponseData

/**
 * Places found around a point or by a keyword.
 */
class AddressData(var places: ArrayList<AddressItem> = ArrayList()) : BaseResponseData()
