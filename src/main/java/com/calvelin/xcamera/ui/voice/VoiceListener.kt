package com.calvelin.xcamera.ui.voice

/**
 * The state reaches onStateChanged2 as a plain Int, not an enum.
 */
interface VoiceListener {

    fun onError(code: Int, result: String)

    fun onRecognized(voiceError: VoiceError)

    fun onStateChanged2(state: Int)

    fun onStart()

    fun onFinished()
}
