/*
 * Holds a POI review status flag (0 off, 1 on), with the time it was set and who set it.
 */
package com.calvelin.xcamera.data.model.bean.workgroup

class ConfirmPoiConfig(
    //审核审批POI_统计栏配置：    0-关闭 1-开启
    var confirmPoiStatus: Int,
    //   前端用的：审核POI设置时间
    var confirmPoiStatusSetTime: String,
    //  前端用的：审核POI设置高管or管理员
    var confirmPoiStatusSetManager: String
)
