/*
 * Contract for storing voice results by ID and looking them up; both lookups may return null.
 */
package com.calvelin.xcamera.ui.voice

interface VoiceResultList {
    fun addResult(resultID: Int, resultText: String, resultState: Int, resultSourceVoiceFile: String)

    fun getResult(resultID: Int): VoiceResult?

    fun peekResult(resultID: Int): VoiceResult?
}
