/*
 * Checks that the record-audio permission is granted and builds the request and audio
 * configuration objects for the recognizer. Recognition parameters are read from the shared build
 * configuration, while the timing values are fixed in code. It also turns a "key=code,key=message"
 * string back into a SpeechRecognitionException.
 */
package com.calvelin.speechrecognition.config;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.tencent.aai.audio.recorder.AudioRecorder;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.type.AudioRecognizeConfiguration;
import com.calvelin.speechrecognition.SpeechRecognitionBuildConfig;
import com.calvelin.speechrecognition.exception.SpeechRecognitionException;

public class AudioPermissionChecker {
    /**
     * Holds only RECORD_AUDIO; adding an entry makes hasRecordAudioPermission require that
     * permission too.
     */
    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO
    };

    public static boolean hasRecordAudioPermission(Context context) {
        // Returns false at the first permission that is not granted; an empty array would return
        // true.
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static class RecognizerConfigFactory {
        public static AudioRecognizeRequest createRecognizerConfig() {
            // Reads filter level, retry count, channel count and sample rate index from the
            // BuilderConfig singleton on every call, so config changes apply to the next request
            // built.
            return new AudioRecognizeRequest.Builder()
                    .recorder(new AudioRecorder(true))
                    .filterLevel(SpeechRecognitionBuildConfig.BuilderConfig.getInstance().getFilterLevel())
                    .retryCount(SpeechRecognitionBuildConfig.BuilderConfig.getInstance().getRetryCount())
                    .channelCount(SpeechRecognitionBuildConfig.BuilderConfig.getInstance().getChannelCount())
                    .sampleRateIndex(SpeechRecognitionBuildConfig.BuilderConfig.getInstance().getSampleRateIndex())
                    .voiceActivityDetection(1)
                    .build();
        }

        public static AudioRecognizeConfiguration createAudioConfig() {
            // Turns silence detection on, waits up to 60 s for the first voice and 2 s for each
            // following voice, and reports volume every 160 ms.
            return new AudioRecognizeConfiguration.Builder()
                    .silenceDetection(true)
                    .firstVoiceTimeoutMillis(60000)
                    .nextVoiceTimeoutMillis(2000)
                    .volumeIntervalMillis(160)
                    .build();
        }

        // Expects "<key>=<code>,<key>=<message>"
        public static SpeechRecognitionException parseException(String exceptionString) {
            // Example: the toString form "code=-3, message=start recognition failed" splits into
            // "code=-3" and " message=start recognition failed", and the text after each first '='
            // gives -3 and "start recognition failed". A message containing a comma is cut at that
            // comma, and a part with no '=' is kept whole. Input without a comma throws
            // ArrayIndexOutOfBoundsException, and a non-integer code throws NumberFormatException.
            String[] data = exceptionString.split(",");
            String code = data[0].substring(data[0].indexOf("=") + 1);
            String message = data[1].substring(data[1].indexOf("=") + 1);
            return new SpeechRecognitionException(Integer.parseInt(code), message);
        }
    }
}
