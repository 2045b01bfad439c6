package com.calvelin.xcamera.util.manager

/**
 * @description  缓存类型
 */
enum class CacheType {
    /**
     * Each name joins a with-network rule and a no-network rule.
     */
    NONE,//无缓存
    HAS_NETWORK_NOCACHE_AND_NO_NETWORK_NO_TIME,//有网络时读取不缓存 无网络读取缓存
    HAS_NETWORK_CACHE_TIME_AND_NO_NETWORK_NO_TIME,//有网络时读取缓存 无网络读取缓存
    HAS_NETWORK_NOCACHE_AND_NO_NETWORK_HAS_TIME,//有网络时读取不缓存 无网络读取缓存 增加槽缓存时间控制
    HAS_NETWORK_CACHE_TIME_AND_NO_NETWORK_HAS_TIME,//有网络时读取缓存 无网络读取缓存 增加槽缓存时间控制

}
