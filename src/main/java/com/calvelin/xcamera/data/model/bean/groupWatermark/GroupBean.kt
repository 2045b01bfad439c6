/*
 * Data holder for one group: its identifiers, display colour, member count, caller's role and
 * flags, plus the watermarks the group offers.
 */
package com.calvelin.xcamera.data.model.bean.groupWatermark

data class GroupBean(
    var group_id : String,
    var group_name : String,
    var invite_id : String,
    var group_color : String,
    var people_number : Int,
    var group_role : Int,
    var onlyGroupWatermark : Int,
    var emptyListUser : String,
    var emptyListUserCount : Int,
    var watermark_list : List<WatermarkContentWrapper>
)
