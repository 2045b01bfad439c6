/*
 * Notification states used by NotificationStatusBean alongside an error tip.
 */
package com.calvelin.xcamera.data.model.bean

enum class NotifiStatus {
    ERROR, NUM, RED, ZERO
}
