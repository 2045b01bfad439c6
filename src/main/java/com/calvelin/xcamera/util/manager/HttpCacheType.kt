package com.calvelin.xcamera.util.manager

/**
 * @description  http层 缓存类型
 */
enum class HttpCacheType {
    /**
     * Http-level cache setting: none, no expiry control, or timed expiry.
     */
    NONE,//无缓存
    NO_TIMEOUT,//不控制过期时间
    HAS_TIMEOUT,//有时间
}
