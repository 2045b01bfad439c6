/*
 * Runs a software recording through VideoEditInterface with a VideoEncoder and an AudioEncoder
 * that share one EncoderListener. start() opens the native recording, then starts both encoders.
 * The listener turns video-encoder lifecycle events into RenderCallback calls and ignores the
 * audio encoder. stop() shuts both encoders down, nulls them and closes the native recording, so
 * each instance serves one recording.
 */
package com.calvelin.xcamerasdk.registry;

import android.graphics.Point;

import com.calvelin.xcamerasdk.encoder.AudioEncoder;
import com.calvelin.xcamerasdk.encoder.EncoderBase;
import com.calvelin.xcamerasdk.encoder.EncoderListener;
import com.calvelin.xcamerasdk.encoder.VideoEncoder;
import com.calvelin.videoedit.VideoEditInterface;

public class SoftwareRecorder {
    private static final String TAG = VideoRecorder.class.getSimpleName();
    private VideoEncoder videoSampler;
    private AudioEncoder muxer;
    private VideoRecorder.RenderCallback callback;
    private Point videoSize;

    public SoftwareRecorder(VideoRecorder.RenderCallback mRenderCallback) {
        callback = mRenderCallback;
        videoSampler = new VideoEncoder(sampleListener);
        muxer = new AudioEncoder(sampleListener);
    }


    public boolean start(String outputPath, int videoWidth, int videoHeight, int frameRate, int videoBitrate, int audioSampleRate, int audioChannels, int audioBitrate) {
        // 获取每一帧的大小
        int rst = VideoEditInterface.getInstance().startRecord(outputPath, videoWidth, videoHeight, frameRate, videoBitrate, audioSampleRate, audioChannels, audioBitrate);
        // A negative result means the native recording did not start; a non-negative one is handed
        // to the audio encoder as its frame size.
        if (rst >= 0) {
            // Set before the video encoder starts, because onEncoderStart reads videoSize to size
            // the render.
            videoSize = new Point(videoWidth, videoHeight);
            videoSampler.start();
            muxer.start();
            muxer.setFrameSize(rst);
            muxer.startRecording();
            return true;
        }
        return false;
    }


    public void stop() {
        if (videoSampler != null) {
            // Nulling each encoder after stopping makes a repeated stop skip it, although
            // stopRecord below still runs on every call.
            videoSampler.stopThread();
            videoSampler = null;
        }
        if (muxer != null) {
            muxer.requestStop();
            muxer.stop();
            muxer = null;
        }
        // 停止视频录制
        VideoEditInterface.getInstance().stopRecord();
    }

    private EncoderListener sampleListener = new EncoderListener() {
        @Override
        public void onEncoderStart(EncoderBase encoder) {
            if (encoder instanceof VideoEncoder && callback != null) {
                callback.onRender((VideoEncoder) encoder, videoSize.x, videoSize.y);
            }
        }

        @Override
        public void onEncoderStop(EncoderBase encoder) {
            if (encoder instanceof VideoEncoder && callback != null) {
                callback.setSampler((VideoEncoder) encoder);
            }
        }

        @Override
        public void onEncoderRelease(EncoderBase encoder) {
            if (encoder instanceof VideoEncoder && callback != null) {
                callback.clearSampler();
                // With the callback dropped, any later video-encoder events are ignored.
                callback = null;
            }
        }
    };
}
