/*
 * Holds the path string that findModel looks up for each payload kind, plus a free-text desc for
 * that kind.
 */
package com.calvelin.xcamera.data.model.bean.common

enum class SchemeModelKeyEnum(var schemePath: String, var desc: String) {
    INVITE_JOIN_GROUP("join-group", "Client to generate barcodes and invited to join the team | | share H5 invitation"), SHARE_GROUP_WATERMARK("share-group-watermark", "Share group water"), SHARE_NORMAL_WATERMARK("share-watermark", "share any normal water"), H5_LAUNCH_APP_REPORT("h5_launch_app_report", "h5 launch appreport")
}
