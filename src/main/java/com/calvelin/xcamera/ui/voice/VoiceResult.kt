/*
 * Mutable record of one recognition result, whose ID defaults to -1.
 */
package com.calvelin.xcamera.ui.voice

data class VoiceResult(
    var resultID: Int = -1,
    var resultText: String = "",
    var resultState: Int = ResultState.NONE.ordinal,
    var resultSourceVoiceFile: String = ""
)
