/*
 * Contract for a recorder that captures audio, runs recognition with the given credentials, and
 * releases its resources.
 */
package com.calvelin.xcamera.ui.voice

/**
 * 录音 ASR 接口
 */
interface VoiceRecognizer2 {

    fun startRecording()

    fun stopRecording()

    fun cancel()

    fun isRecording(): Boolean

    fun startRecognition(appID: String, secretID: String, secretKey: String, token: String)

    fun release()
}
