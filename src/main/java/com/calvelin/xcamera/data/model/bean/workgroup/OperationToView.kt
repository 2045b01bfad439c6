/*
 * Holds nullable content, subtype and type. None has a default, so each must be passed, even as
 * null.
 */
package com.calvelin.xcamera.data.model.bean.workgroup

data class OperationToView(val content: Content?,
                           val subtype: String?,
                           val type: String?)
