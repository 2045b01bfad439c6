package com.calvelin.xcamera.data.model.bean.workgroup

enum class RequestError {
    NORMAL, // 正常
    NETWORK_ERROR, // 当前无网络
    SERVICE_DOWN, // 服务宕机
    SERVICE_DATA_ERROR // 服务数据错误
}
