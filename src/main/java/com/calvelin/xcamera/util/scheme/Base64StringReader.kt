/*
 * Wraps Base64-encoded text as a Reader over its UTF-8 decoded form, decoding once at
 * construction.
 */
package com.calvelin.xcamera.util.scheme

import android.util.Base64
import java.io.StringReader

class Base64StringReader(content: String?) : StringReader(Base64Decoder.decode(content)) {
    companion object Base64Decoder {
        fun decode(str: String?): String {
            return kotlin.runCatching {
                // Any failure, such as malformed input, gives an empty reader.
                Base64.decode(str, Base64.DEFAULT).toString(Charsets.UTF_8)
            }.getOrElse {
                it.printStackTrace()
                ""
            }
        }
    }
}
