/*
 * Wraps the SDK transcoder for one segment: transcode resets the retry count and calls
 * transcodeInternal, which validates both paths and the source, builds and configures a new SDK
 * transcoder, attaches a forwarding listener and starts it. On completion the listener reports
 * full progress, writes the optional message into the output and checks the output before passing
 * completion on; on failure it goes through retryTranscode. Each attempt replaces the transcoder
 * field and, when a watermark is given, the overlay field, while retryCount carries across
 * attempts.
 */
package com.calvelin.xcamera.videoedit;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Size;

import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamerasdk.registry.VideoUtils;
import com.calvelin.xcamerasdk.util.videoEdit.FillMode;

/**
 * 视频编解码服务。提供一个便捷方式来转码一个视频。
 *
 */
public class VideoTranscoder {
    /**
     * One transcoder task is active at a time. A failed attempt is restarted up to five times with a
     * growing delay.
     */
    private static final String TAG = VideoTranscoder.class.getSimpleName();

    private com.calvelin.xcamerasdk.editor.transcode.VideoTranscoder transcoder;
    private BitmapTextureLayer overlay;
    private int retryCount;

    /**
     * videoPath is the source read by transcodeInternal; the whole object is also handed to the
     * watermark layer.
     */
    public static class TranscodeSource {
        public String videoPath;
        public RectF region;
        public int flags;
    }

    /**
     * 转码视频，失败时最多重试 5 次。
     *
     * @param segment 待转码的片段。
     * @param watermarkBitmap 叠加到视频的水印图片。
     * @param callback 回调函数。
     */
    public void transcode(String destVideoPath, Size renderSize, Integer bitrate, Bitmap watermarkBitmap,
                          TranscodeSource segment, String message,
                          com.calvelin.xcamerasdk.editor.transcode.VideoTranscoder.Listener callback) {
        // Retries call transcodeInternal directly, so only this entry point resets the count and
        // each new job starts with a fresh budget.
        retryCount = 0;
        // The top-level call never mutes audio, keeps the secondary switch off and uses no start
        // delay.
        transcodeInternal(destVideoPath, renderSize, bitrate, watermarkBitmap, segment, false,
                false, message, callback, 0);
    }

    public void transcodeInternal(String destVideoPath, Size renderSize, Integer bitrate, Bitmap watermarkBitmap,
                                  TranscodeSource segment, Boolean muteAudio, Boolean secondarySwitch, String message,
                                  com.calvelin.xcamerasdk.editor.transcode.VideoTranscoder.Listener callback, long startDelayMs) {
        final String srcVideoPath = segment.videoPath;
        // Invalid input is reported synchronously and never retried, because retries start only
        // from the SDK listener; callback must be non-null here.
        if (TextUtils.isEmpty(srcVideoPath) || TextUtils.isEmpty(destVideoPath)) {
            callback.onFailed(new Exception("video path invalid before transcode scr:"
                    + srcVideoPath + "dest:" + destVideoPath));
            return;
        }
        if (VideoUtils.getMinDimension(srcVideoPath) <= 0) {
            Exception exception = new Exception("video invalid before transcode");
            callback.onFailed(exception);
            return;
        }

        transcoder = null;
        // Each attempt builds a new SDK instance, replacing the previous one in the field.
        this.transcoder = new com.calvelin.xcamerasdk.editor.transcode.VideoTranscoder(srcVideoPath, destVideoPath);

        transcoder.setFillMode(FillMode.PRESERVE_ASPECT_EXT_PUZZLE);
        transcoder.setFlipHorizontal(false);
        transcoder.setMute(muteAudio);
        transcoder.setSecondarySwitch(secondarySwitch);
        transcoder.setStartTimeMillis(startDelayMs);

        if (watermarkBitmap != null) {
            overlay = null;
            // renderSize must be non-null whenever a watermark bitmap is given, since its width
            // and height are read here before the null check below.
            overlay = new BitmapTextureLayer(renderSize.getWidth(), renderSize.getHeight(), watermarkBitmap, segment);
            transcoder.setFilter(overlay);
        }

        // Without renderSize, and likewise without a bitrate, the SDK transcoder keeps its own
        // default.
        if (renderSize != null) {
            transcoder.setSize(renderSize.getWidth(), renderSize.getHeight());
        }

        if (bitrate != null) {
            transcoder.setVideoBitrate(bitrate);
        }


        transcoder.setListener(new com.calvelin.xcamerasdk.editor.transcode.VideoTranscoder.Listener() {
            @Override
            public void onProgress(double totalMs, double tsInMs) {
                if (callback != null) callback.onProgress(totalMs, tsInMs);
            }

            @Override
            public void onProgress(double progress) {
                if (callback != null) callback.onProgress(progress);
            }

            @Override
            public void onCompleted() {
                // Full progress is reported before the output checks, so a caller may see 1.0 and
                // then onFailed.
                callback.onProgress(1.0);

                if (message != null) {
                    VideoUtils.writeVideoDescription(message, destVideoPath);
                }
                // An unreadable output goes straight to callback.onFailed instead of this
                // listener's onFailed, so it is not retried.
                if (VideoUtils.getMinDimension(destVideoPath) <= 0) {
                    Exception exception = new Exception("video invalid after transcode");
                    callback.onFailed(exception);
                    Logger.instance.logFatal(TAG, "transcode fail" + exception.getMessage());
                    return;
                }

                if (callback != null) {
                    Logger.instance.logInfo(TAG, "transcode onCompleted()");
                    callback.onCompleted();
                }
            }

            @Override
            public void onCanceled() {
                Logger.instance.logDebug(TAG, "transcode onCanceled ... ");
                if (callback != null) {
                    callback.onCanceled();
                }
            }

            @Override
            public void onFailed(Exception exception) {
                // A true result means a new attempt has started and the failure is not passed to
                // the caller.
                if (retryTranscode(destVideoPath, renderSize, bitrate, watermarkBitmap, segment, muteAudio, secondarySwitch, message, callback)) {
                    return;
                }
                Logger.instance.logFatal(TAG, "transcode onFailed ..." + exception.getMessage());
                if (callback != null) {
                    callback.onFailed(exception);
                }
            }
        });

        transcoder.start();
    }

    private boolean retryTranscode(String destVideoPath, Size renderSize, Integer bitrate, Bitmap watermarkBitmap,
                                   TranscodeSource segment, Boolean muteAudio, Boolean secondarySwitch, String message,
                                   com.calvelin.xcamerasdk.editor.transcode.VideoTranscoder.Listener callback) {
        retryCount++;
        // Counting from the first failure, retries 1 to 5 start with delays of 2500, 5000, 7500,
        // 10000 and 12500 ms; the sixth failure makes the count 6 and is passed to the caller, so
        // at most six attempts run.
        if (retryCount > 5) return false;
        Logger.instance.logDebug(TAG, "transcode retry  ..." + retryCount);
        transcodeInternal(destVideoPath, renderSize, bitrate, watermarkBitmap, segment, muteAudio, secondarySwitch, message, callback, retryCount * 2500);
        return true;
    }
}
