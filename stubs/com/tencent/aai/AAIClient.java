// Stand-in for Tencent speech recognition (com.tencent.aai), not served by a registry: the client
// of the remote recognition service. The service can't be reached from here, so every
// recognition fails at once with a ClientException through the caller's result listener; no
// recording starts.
package com.tencent.aai;

import android.content.Context;

import com.tencent.aai.config.ClientConfiguration;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.listener.AudioRecognizeTimeoutListener;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.type.AudioRecognizeConfiguration;
import com.tencent.aai.signing.Signer;

public class AAIClient {
    public static final int SERVICE_UNAVAILABLE = -100;

    public AAIClient(Context context, int appId, int projectId, String secretId, String secretKey,
                     String token, Signer signer) throws ClientException {
    }

    public void startAudioRecognize(AudioRecognizeRequest request, AudioRecognizeResultListener resultListener,
                                    AudioRecognizeStateListener stateListener,
                                    AudioRecognizeTimeoutListener timeoutListener,
                                    AudioRecognizeConfiguration configuration) {
        resultListener.onFailure(request, new ClientException(SERVICE_UNAVAILABLE,
                "speech recognition service unavailable"), null);
    }

    /** Nothing is recording, so there is nothing to stop. */
    public boolean stopAudioRecognize(int requestId) {
        return false;
    }

    public boolean cancelAudioRecognize(int requestId) {
        return false;
    }

    public void release() {
    }
}
