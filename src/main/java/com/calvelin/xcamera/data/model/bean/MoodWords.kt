/*
 * Two late-set strings, logged together under the MoodWords tag; logging before both are set
 * throws.
 */
package com.calvelin.xcamera.data.model.bean

import com.orhanobut.logger.Logger

class MoodWords {

    lateinit var text1: String
    lateinit var text2: String

    fun printLogMsg() {
        Logger.t("MoodWords").d("text1 = $text1 text2 = $text2", *arrayOfNulls<Any>(0))
    }
}
