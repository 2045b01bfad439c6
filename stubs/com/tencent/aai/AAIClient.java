// Stand-in for Tencent speech recognition (com.tencent.aai), not served by a registry: the client
// of the remote recognition service. A recognition records from the request's recorder (the
// project's own AudioRecorder, over android.media.AudioRecord) until it is stopped or cancelled.
// Speech is not recognised here: the words spoken into the microphone are given by whoever runs
// the app, in the system property "aai.spoken.words", beside the microphone's sound. A stopped
// recording is answered as the service answers it: one slice per 40 ms of sound recorded and one
// segment, each with the words, then success with the words; with no words given, with an empty
// text, as the service answers a recording without speech.
package com.tencent.aai;

import android.content.Context;

import com.tencent.aai.audio.exception.AudioRecognizerException;
import com.tencent.aai.audio.recorder.Recorder;
import com.tencent.aai.config.AudioConfig;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.listener.AudioRecognizeTimeoutListener;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.AudioRecognizeResult;
import com.tencent.aai.model.type.AudioRecognizeConfiguration;
import com.tencent.aai.signing.Signer;

public class AAIClient {
    public static final int SERVICE_UNAVAILABLE = -100;
    /** The system property that holds the words spoken into the microphone. */
    public static final String SPOKEN_WORDS = "aai.spoken.words";

    private AudioRecognizeRequest request;
    private AudioRecognizeResultListener resultListener;
    private AudioRecognizeStateListener stateListener;
    private Thread recording;
    private volatile boolean recordingOn;
    private long samplesRecorded;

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
        samplesRecorded = 0;
        stateListener.onStartRecord(request);
        recording = new Thread(() -> {
            while (recordingOn) {
                // A new buffer for each read: the listener may keep the one it was handed.
                short[] samples = new short[Math.max(recorder.getBufferSize(), 160)];
                int read = recorder.read(samples, samples.length);
                if (read > 0) {
                    samplesRecorded += read;
                    stateListener.onNextAudioData(samples, read);
                }
            }
            recorder.stop();
        }, "AAIClient-record");
        recording.start();
    }

    /** Ends the recording and answers it with the words spoken in it (none: an empty text). */
    public boolean stopAudioRecognize(int requestId) {
        AudioRecognizeRequest stopped = endRecording(requestId);
        if (stopped == null) return false;
        String words = System.getProperty(SPOKEN_WORDS, "");
        AudioRecognizeResult result = new AudioRecognizeResult(words);
        long slices = samplesRecorded / (AudioConfig.getSampleRate() / 25);
        for (int seq = 0; seq < slices; seq++) resultListener.onSliceSuccess(stopped, result, seq);
        resultListener.onSegmentSuccess(stopped, result, 0);
        resultListener.onSuccess(stopped, words);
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
