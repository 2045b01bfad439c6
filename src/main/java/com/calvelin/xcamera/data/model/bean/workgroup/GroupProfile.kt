/*
 * Serializable overview card with an icon URL, two titles, data text and a ToviewBean, each given
 * a non-null default.
 */
package com.calvelin.xcamera.data.model.bean.workgroup

import java.io.Serializable

class GroupProfile : Serializable {
    var iconURL = ""
    var largeTitle = ""
    var smallTitle = ""
    var data = ""
    var toview = NotificationMessage.ActionBean.ToviewBean()
}
