package com.calvelin.xcamera.util.manager

/**
 * @description  http层 网络缓存类型
 */
enum class HttpNetWorkType {
    /**
     * The http-layer network mode, kept separate from cache expiry.
     */
    NONE,//无网络模式
    NOCACHE,//有网络时模式
    CACHE_TIME//有网络+缓存模式
}
