package com.calvelin.xcamera.ui.voice

/**
 * The state reaches onStateChanged as a plain Int, not an enum.
 */
interface VoiceListener {

    fun onError(code: Int, result: String)

    fun onRecognized(voiceError: VoiceError)

    fun onStateChanged(state: Int)

    fun onStart()

    fun onFinished()
}
