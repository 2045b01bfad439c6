/*
 * Carries the invited-user count parsed from a server response.
 */
package com.calvelin.xcamera.ui.shake.model

import xhey.com.network.model.BaseResponseData

class ShakeNumberResponse(val invitedNumber: Int) : BaseResponseData()
