/*
 * Describes one group by its color, name, ID, update time, tracking rule and numeric role, all
 * fixed when it is built.
 */
package com.calvelin.xcamera.data.model.bean

import com.calvelin.xcamera.ui.workspace.roadmap.model.TrackSetting

class UnauthorizedGroup(
    val groupColor: String,
    val groupName: String,
    val groupID: String,
    val updatedTime: String,
    val groupRule:TrackSetting,
    val groupRole: Int
)
