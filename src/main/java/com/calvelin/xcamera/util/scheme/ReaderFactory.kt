/*
 * Chooses how text becomes a Reader: Base64 input is decoded first and gives empty text on
 * failure, while the other type reads the string unchanged.
 */
package com.calvelin.xcamera.util.scheme

import java.io.Reader
import java.io.StringReader

class ReaderFactory {
    enum class DecodeType { Base64, DEFAULT_STRING }

    companion object {
        fun createReader(
            content: String,
            decodeType: DecodeType
        ): Reader {
            return when (decodeType) {
                DecodeType.Base64 -> {
                    return Base64StringReader(
                        content
                    )
                }
                else -> {
                    StringReader(content)
                }
            }
        }
    }
}
