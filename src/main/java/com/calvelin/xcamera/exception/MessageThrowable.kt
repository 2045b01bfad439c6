package com.calvelin.xcamera.exception

/**
 * 消息异常
 */
class MessageThrowable(message: String) : Throwable(message)
