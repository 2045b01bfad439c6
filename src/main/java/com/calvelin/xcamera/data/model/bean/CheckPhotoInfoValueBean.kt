/*
 * Holds the check-photo entrance flag and its text; the entrance is shown by default.
 */
package com.calvelin.xcamera.data.model.bean

data class CheckPhotoInfoValueBean(
    var showCheckPhotoEntrance: Boolean = true,    // 是否显示查看打卡照配置
    var checkPhotoDetail: String = "保障真实时间配置文案"    //    查看打卡照任务配置文案
)
