/*
 * Holds a status code, a last-page flag and one page of notification messages.
 */
package com.calvelin.xcamera.data.model.bean.workgroup

import java.io.Serializable

data class NotificationList(var status: Int, var isLastPage: Boolean, var msgs: List<NotificationMessage>) :
    Serializable
