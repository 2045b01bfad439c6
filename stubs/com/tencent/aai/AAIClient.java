// Stand-in for Tencent speech recognition (com.tencent.aai), not served by a registry: the client
// of the remote recognition service. A recognition records from the request's recorder (the
// project's own AudioRecorder, over android.media.AudioRecord) until it is stopped or cancelled;
// the service can't be reached from here, so a stopped recording is not recognised: it fails with
// a ClientException through the caller's result listener.
package com.tencent.aai;

import android.content.Context;

import com.tencent.aai.audio.exception.AudioRecognizerException;
import com.tencent.aai.audio.recorder.Recorder;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.listener.AudioRecognizeTimeoutListener;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.type.AudioRecognizeConfiguration;
import com.tencent.aai.signing.Signer;

public class AAIClient {
    public static final int SERVICE_UNAVAILABLE = -100;

    private AudioRecognizeRequest request;
    private AudioRecognizeResultListener resultListener;
    private AudioRecognizeStateListener stateListener;
    private Thread recording;
    private volatile boolean recordingOn;

    public AAIClient(Context context, int appId, int projectId, String secretId, String secretKey,
                     String token, Signer signer) throws ClientException {
    }

    public synchronized void startAudioRecognize(AudioRecognizeRequest request, AudioRecognizeResultListener resultListener,
                                    AudioRecognizeStateListener stateListener,
                                    AudioRecognizeTimeoutListener timeoutListener,
                                    AudioRecognizeConfiguration configuration) {
        Recorder recorder = request.getRecorder();
        try {
            recorder.start();
        } catch (AudioRecognizerException e) {
            resultListener.onFailure(request, new ClientException(SERVICE_UNAVAILABLE, e.getMessage()), null);
            return;
        }
        this.request = request;
        this.resultListener = resultListener;
        this.stateListener = stateListener;
        recordingOn = true;
        stateListener.onStartRecord(request);
        recording = new Thread(() -> {
            short[] samples = new short[Math.max(recorder.getBufferSize(), 160)];
            while (recordingOn) {
                int read = recorder.read(samples, samples.length);
                if (read > 0) stateListener.onNextAudioData(samples, read);
            }
            recorder.stop();
        }, "AAIClient-record");
        recording.start();
    }

    /** Ends the recording; the service can't be reached, so the recognition fails. */
    public boolean stopAudioRecognize(int requestId) {
        AudioRecognizeRequest stopped = endRecording(requestId);
        if (stopped == null) return false;
        resultListener.onFailure(stopped, new ClientException(SERVICE_UNAVAILABLE,
                "speech recognition service unavailable"), null);
        return true;
    }

    public boolean cancelAudioRecognize(int requestId) {
        return endRecording(requestId) != null;
    }

    public void release() {
        if (request != null) endRecording(request.getRequestId());
    }

    private synchronized AudioRecognizeRequest endRecording(int requestId) {
        if (request == null || request.getRequestId() != requestId) return null;
        AudioRecognizeRequest ended = request;
        request = null;
        recordingOn = false;
        try {
            recording.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        stateListener.onStopRecord(ended);
        return ended;
    }
}
