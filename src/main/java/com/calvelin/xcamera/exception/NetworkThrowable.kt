package com.calvelin.xcamera.exception

/**
 * 网络异常
 */
class NetworkThrowable(message: String) : Throwable(message)
