/*
 * Lists the location failure states for permission, location service, network and place request,
 * plus TYPE_NONE meaning no error.
 */
package com.calvelin.xcamera.ui.bottomsheet.locationkt

enum class ErrorType {
    /**
     * 获取当前位置失败
     */
    TYPE_LOCATION_ERROR_NETWORK,

    /**
     * 无权限，开启权限
     */
    TYPE_PERMISSION,

    /**
     *无定位服务，开启定位功能
     */
    TYPE_LOCATION_SERVICE,

    /**
     *点位失败
     */
    TYPE_REQUEST_PLACE_ERROR,

    /**
     * 没有错误
     */
    TYPE_NONE;
}
