package com.calvelin.xcamera.ui.voice

/**
 * 通用错误类
 * @property errorCode Int
 * @property errorMsg String
 */
open class VoiceError(private var errorCode: Int, private var errorMsg: String) {
    /**
     * The only way to read the code and message, since both are private.
     */
    override fun toString(): String {
        return "Error(errorCode=$errorCode, errorMsg='$errorMsg')"
    }
}
