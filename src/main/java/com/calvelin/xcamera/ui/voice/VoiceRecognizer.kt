/*
 * Adapts the shared SpeechRecognitionManager singleton to VoiceRecognizer2: startRecognition
 * initializes it with the credentials and keeps the Boolean result of that init as the recording
 * flag, startRecording clears bundleRecord before starting capture, and release clears the flag
 * before releasing the manager.
 */
package com.calvelin.xcamera.ui.voice

import com.calvelin.speechrecognition.SpeechRecognitionManager

class VoiceRecognizer(private var bundleRecord: VoiceBundleRecord) : VoiceRecognizer2 {

    private var recording = false

    override fun isRecording(): Boolean = recording

    override fun startRecording() {
        bundleRecord.reset()
        SpeechRecognitionManager.getInstance().start()
    }

    override fun startRecognition(appId: String, secretId: String, secretKey: String, token: String) {
        recording = SpeechRecognitionManager.getInstance().init(appId, secretId, secretKey, token)
    }

    override fun stopRecording() {
        SpeechRecognitionManager.getInstance().stop()
    }

    override fun cancel() {
        SpeechRecognitionManager.getInstance().cancel()
    }

    override fun release() {
        recording = false
        SpeechRecognitionManager.getInstance().release()
    }
}
