/*
 * Data holder for nine string settings, mostly web addresses; the first four are required non-null
 * and the last five may be null.
 */
package com.calvelin.xcamera.data.model.bean.manage

data class WorkGroupLearn(
    var webview_url: String,
    var admin_url: String,
    var explanation_url: String,
    var suggestion_url: String,
    var vipHDWebURL: String?,
    var tryVipHDWebURL: String?,
    var mobileInvitationWebURL: String?,
    var onekeySDKAuth: String?,
    var inviteUrlPrefix: String?
)
