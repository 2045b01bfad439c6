/*
 * Mutable pair of a notification state and the error tip text paired with it.
 */
package com.calvelin.xcamera.data.model.bean

data class NotificationStatusBean(var status: NotifiStatus, var errorTip: String)
