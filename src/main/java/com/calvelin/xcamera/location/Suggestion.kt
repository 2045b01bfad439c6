package com.calvelin.xcamera.location

/**
 * LOCATION_PRE is the state before any attempt and LOCATION_SUCCEED is the success state; the rest
 * are hints shown after a failed or weak fix.
 */
enum class Suggestion {
    OPEN_GPS_IMPROVE_ACCURACY, // gps 信号弱
    OPEN_WIFI_IMPROVE_ACCURACY, //wifi不可用
    CHECK_NETWORK, //网络异常，定位失败
    REQUEST_PERMISSION,//定位权限拒绝
    OPEN_LOCATION_SERVICE,//手机未打开位置服务
    SWITCH_LOCATION_CLIENT,//本地sdk定位失败 调用服务端拉取定位
    LOCATION_SUCCEED,//定位成功
    LOCATION_PRE;//定位前
}
