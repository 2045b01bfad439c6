/*
 * Holds a create status, a group ID and an invite ID that may be null.
 */
package com.calvelin.xcamera.data.model.bean

data class WorkGroupCreateIndustryResponse(var status: Int, var groupID: String, var inviteID: String?)
