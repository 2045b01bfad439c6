/*
 * Pairs each scheme key with the ParseModel class its payload maps to, so one constant supplies
 * both key.schemePath and modelClazz, and AppSchemeJsonServices.findModel takes these constants.
 */
package com.calvelin.xcamera.data.model.bean.common

import com.calvelin.xcamera.data.model.bean.H5LaunchAppBean
import com.calvelin.xcamera.data.model.bean.WaterMarkGroupShareBean
import com.calvelin.xcamera.data.model.bean.WaterMarkShareBean
import com.calvelin.xcamera.data.model.bean.WorkGroupInvitationFromWx
import com.calvelin.xcamera.util.scheme.ParseModel

enum class AppCommonSchemeModelEnum(var key: SchemeModelKeyEnum, var modelClazz: Class<out ParseModel?>) {
    /**
     * Each constant reuses the SchemeModelKeyEnum entry of the same name.
     */
    INVITE_JOIN_GROUP(SchemeModelKeyEnum.INVITE_JOIN_GROUP, WorkGroupInvitationFromWx::class.java), SHARE_GROUP_WATERMARK(SchemeModelKeyEnum.SHARE_GROUP_WATERMARK, WaterMarkGroupShareBean::class.java), SHARE_NORMAL_WATERMARK(SchemeModelKeyEnum.SHARE_NORMAL_WATERMARK, WaterMarkShareBean::class.java), H5_LAUNCH_APP_REPORT(
        SchemeModelKeyEnum.H5_LAUNCH_APP_REPORT, H5LaunchAppBean::class.java)
}
