/*
 * Carries an invite id returned by the server and compares it by value.
 */
package com.calvelin.xcamera.ui.shake.model

import xhey.com.network.model.BaseResponseData

data class ShakeStartResponse(val inviteID: String) : BaseResponseData()
