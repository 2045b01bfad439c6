/*
 * Holds a phone number and a wechat contact as read-only values.
 */
package com.calvelin.xcamera.data.model.bean.manage

class Contact(
        val phone: String,
        val wechat: String
)
