// Stand-in for Tencent speech recognition (com.tencent.aai), not served by a registry: what a
// recognition reports back.
package com.tencent.aai.listener;

import com.tencent.aai.exception.ClientException;
import com.tencent.aai.exception.ServerException;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.AudioRecognizeResult;

public interface AudioRecognizeResultListener {
    /** One audio slice was recognised. */
    void onSliceSuccess(AudioRecognizeRequest request, AudioRecognizeResult result, int seq);

    /** One segment (sentence) is complete. */
    void onSegmentSuccess(AudioRecognizeRequest request, AudioRecognizeResult result, int seq);

    void onSuccess(AudioRecognizeRequest request, String result);

    /** Either exception may be null. */
    void onFailure(AudioRecognizeRequest request, ClientException clientException, ServerException serverException);
}
