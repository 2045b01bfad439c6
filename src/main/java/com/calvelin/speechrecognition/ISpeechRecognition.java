/*
 * Contract for a speech recognizer: init it with credentials, set a listener, then start, stop or
 * cancel sessions, and release it when done. Volume and results arrive through
 * SpeechRecognitionListener.
 */
package com.calvelin.speechrecognition;

import android.content.Context;

import com.calvelin.speechrecognition.exception.SpeechRecognitionException;

public interface ISpeechRecognition {


    void init(Context context, String appid, String secretid, String secretkey, String token);

    void setListener(SpeechRecognitionListener listener);

    void start();

    void stop();

    void cancel();

    void release();

    enum RecognitionStatus {
        NORMAL, RECORDING, RECOGNITION
    }

    interface SpeechRecognitionListener {
        void onProgress(int volume);

        /**
         * @param resultCode 1 取消录音 2 结果 3请求失败
         */
        void onResult(int resultCode, String text, String filepath, long duration);

        void onError(SpeechRecognitionException exception);

    }
}
