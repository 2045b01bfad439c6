/*
 * Holds a strategy ID and name, an open flag, an image URL, a target view and a close type, as a
 * BaseResponseData subclass.
 */
package com.calvelin.xcamera.data.model.bean.workgroup

import xhey.com.network.model.BaseResponseData

/**
 * Only toView and closeType have no defaults, so every constructor call must supply both.
 */
data class OperationEntry(var strategyID: String = "",
                          var strategyName: String = "",
                          var isOpen: Boolean = false,
                          var imageUrl: String = "",
                          var toView: OperationToView?,
                          val closeType: Int) : BaseResponseData()
