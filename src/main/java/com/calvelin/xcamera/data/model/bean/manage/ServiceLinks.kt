/*
 * Pairs a title with its url for Service's link list.
 */
package com.calvelin.xcamera.data.model.bean.manage

data class ServiceLinks(
    var title: String,
    var url: String
)
