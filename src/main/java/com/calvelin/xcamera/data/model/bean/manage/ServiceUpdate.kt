/*
 * Title and content pair used for both Service's guide and update.
 */
package com.calvelin.xcamera.data.model.bean.manage

data class ServiceUpdate(
    var title: String,
    var content: String
)
