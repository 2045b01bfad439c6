// Stand-in for Tencent speech recognition (com.tencent.aai), not served by a registry: the
// recording's progress.
package com.tencent.aai.listener;

import com.tencent.aai.model.AudioRecognizeRequest;

public interface AudioRecognizeStateListener {
    void onStartRecord(AudioRecognizeRequest request);

    void onNextAudioData(short[] samples, int length);

    void onVoiceFlowStart(AudioRecognizeRequest request, int value);

    void onVoiceFlowFinish(AudioRecognizeRequest request, int value);

    void onVoiceFlowStartRecognize(AudioRecognizeRequest request, int index);

    void onVoiceFlowFinishRecognize(AudioRecognizeRequest request, int index);

    void onVoiceVolume(AudioRecognizeRequest request, int volume);

    void onStopRecord(AudioRecognizeRequest request);
}
