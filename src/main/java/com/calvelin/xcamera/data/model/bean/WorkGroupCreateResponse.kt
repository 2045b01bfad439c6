/*
 * Holds a create status and the new group's ID, name and invite ID.
 */
package com.calvelin.xcamera.data.model.bean

data class WorkGroupCreateResponse(var status: Int, var group_id: String, var group_name: String, var invite_id: String)
