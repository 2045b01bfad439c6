/*
 * Bundles five required status entries, attendance, photoAll, photoCategory, photoRoute and poi,
 * each its own type.
 */
package com.calvelin.xcamera.data.model.bean.guild

data class GuildStatusInfo(
    val attendance: AttendanceStatusInfo,
    val photoAll: PhotoALLStatusInfo,
    val photoCategory: PhotoCategoryStatusInfo,
    val photoRoute: PhotoRouteStatusInfo,
    val poi: PoiStatusInfo
)
