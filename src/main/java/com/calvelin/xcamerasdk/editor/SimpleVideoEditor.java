/*
 * Plays the video at videoPath through a GPU preview filter and transcodes videos with an optional
 * LUT, watermarks and vertical flip, retrying failed transcodes. init must run before preview use:
 * it builds an ExoPlayer, wraps it in a PlayerView and installs a PreviewRenderFilter that reports
 * back to this object. Both the preview and transcode filters call back through SessionListener,
 * and onProgress routes each frame to the registered DetectionCallbacks. The transcoding flag, set
 * by startTranscode and cleared by the transcode listener, decides which filter's frames are
 * forwarded.
 */
package com.calvelin.xcamerasdk.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Size;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.videoedit.editor.player.PlayerView;
import com.calvelin.vlpr.support.DetectionCallback;
import com.calvelin.xcamerasdk.callback.SessionListener;
import com.calvelin.xcamerasdk.editor.transcode.VideoTranscoder;
import com.calvelin.xcamerasdk.model.watermark.WaterMark;
import com.calvelin.xcamerasdk.registry.VideoUtils;
import com.calvelin.xcamerasdk.util.videoEdit.FillMode;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SimpleVideoEditor implements SessionListener {
    private Context context;
    private String videoPath;
    private PlayerView playerView;
    private Bitmap lut;
    private SimpleExoPlayer player;
    private PreviewRenderFilter previewFilter;
    private int width;
    private int height;
    /**
     * Written by transcode progress as totalSeconds divided by 1000, and passed with each
     * transcode frame to the callbacks.
     */
    private long positionSeconds = 0L;
    private VideoTranscoder transcoder;
    private TranscodeRenderFilter transcodeFilter;

    /**
     * True from the start of a transcode until it completes, is cancelled or fails for good; a
     * retry leaves it true.
     */
    private boolean transcoding = false;
    /**
     * Mode of the last routed frame (1 for preview, 2 for transcode, 0 before any), used to send
     * onStart when the source switches.
     */
    private int lastMode = 0;

    /**
     * Failures seen since the last public transcode call; it is reset there and incremented by
     * retryTranscode.
     */
    private int retryCount;

    public SimpleVideoEditor() {
    }

    public SimpleVideoEditor(Context context, String videoPath, int width, int height) {
        this.context = context;
        this.videoPath = videoPath;
        this.width = width;
        this.height = height;
    }

    public SimpleVideoEditor setLut(Bitmap lut) {
        this.lut = lut;
        return this;
    }

    /**
     * Order matters here: the view needs the player, and the preview filter is installed on the
     * view.
     */
    public SimpleVideoEditor init() {
        initPlayer();
        initPlayerView();
        initPreviewFilter();
        return this;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public PlayerView getPlayerView() {
        return playerView;
    }

    /**
     * The LUT is also stored, so a later init builds its preview filter with it.
     */
    public void updatePreviewLut(Bitmap lut) {
        this.lut = lut;
        if (this.previewFilter != null) {
            this.previewFilter.setLut(lut);
        }
    }

    /**
     * Has no effect until a transcode with a LUT or watermarks has created transcodeFilter, and
     * the filter itself ignores it before its first frame.
     */
    public void updateTranscodeLut(Bitmap lut) {
        if (this.transcodeFilter != null) {
            this.transcodeFilter.setLut(lut);
        }
    }

    public void updateWatermarks(List<WaterMark> watermarks) {
        if (this.transcodeFilter != null) {
            this.transcodeFilter.setWatermarks(watermarks);
        }
    }

    public void cancelTranscode() {
        // Does nothing when no transcode has been started.
        if (transcoder != null)
            transcoder.cancel();
    }

    public void transcodeWithLut(String src,
                                 String dest,
                                 Size dstVideoSize,
                                 Integer dstBitrate,
                                 Bitmap lut,
                                 List<WaterMark> watermarks,
                                 String videoDescription,
                                 final VideoTranscoder.Listener listener) {
        // A new request starts with a fresh retry budget.
        retryCount = 0;

        // round each side to the nearest multiple of 32
        Size fitSize = null;
        if (dstVideoSize != null) {
            // Adding 16 before the integer division rounds to the nearest multiple: 1080 becomes
            // (1096/32)*32 = 1088, and 720 becomes 736.
            int alignedWidth = ((dstVideoSize.getWidth() + 16) / 32) * 32;
            int alignedHeight = ((dstVideoSize.getHeight() + 16) / 32) * 32;
            fitSize = new Size(alignedWidth, alignedHeight);
        }

        // Flips vertically but not horizontally, and starts at the beginning of the source.
        startTranscode(src, dest, fitSize, dstBitrate, lut, false, true, watermarks, videoDescription, listener, 0);

    }

    public void transcodeVideo(String src,
                               String dest,
                               Size dstVideoSize,
                               Integer dstBitrate,
                               String videoDescription,
                               final VideoTranscoder.Listener listener) {
        retryCount = 0;

        // round each side to the nearest multiple of 32
        Size fitSize = null;
        if (dstVideoSize != null) {
            int alignedWidth = ((dstVideoSize.getWidth() + 16) / 32) * 32;
            int alignedHeight = ((dstVideoSize.getHeight() + 16) / 32) * 32;
            fitSize = new Size(alignedWidth, alignedHeight);
        }

        // No LUT or watermarks are passed, so no new transcode filter is created and no flip is
        // applied.
        startTranscode(src, dest, fitSize, dstBitrate, null, false, false, null, videoDescription, listener, 0);
    }

    public void startTranscode(String src,
                               String dest,
                               Size dstVideoSize,
                               Integer dstBitrate,
                               Bitmap lut,
                               Boolean flipHorizontal,
                               Boolean flipVertical,
                               List<WaterMark> watermarks,
                               String videoDescription,
                               final VideoTranscoder.Listener listener,
                               final long positionMillis) {
        Logger.INSTANCE.logDebug("SimpleVideoEditor", "startTranscode: " + " src: " + src + " dest: " + dest + " dstVideoSize: " + dstVideoSize + " dstBitrate: " + dstBitrate + " lut: " + lut + " flipHorizontal: " + flipHorizontal + " flipVertical: " + flipVertical + " watermarks: " + watermarks);

        // Both checks report through listener.onFailed and return before the transcoding flag is
        // set, so preview routing is unaffected.
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dest)) {
            listener.onFailed(new Exception("video path invalid before transcode scr:" + src + "dest:" + dest));
            return;
        }

        // Rejects sources whose duration or smaller dimension, as read by VideoUtils, is not
        // positive.
        if (VideoUtils.getVideoDuration(src) <= 0 || VideoUtils.getMinDimension(src) <= 0) {
            listener.onFailed(new Exception("video invalid before transcode"));
            return;
        }

        transcoding = true;

        transcoder = null;
        transcoder = new VideoTranscoder(src, dest);
        transcoder.setFillMode(FillMode.PRESERVE_ASPECT_FIT);
        transcoder.setMute(false);
        transcoder.setFlipHorizontal(flipHorizontal);
        transcoder.setFlipVertical(flipVertical);

        // Only a LUT or a watermark list creates a new filter, built with the editor's width and
        // height rather than the output size; otherwise the previous transcodeFilter stays
        // referenced but is not attached to this transcoder.
        if (null != watermarks || null != lut) {
            transcodeFilter = null;
            transcodeFilter = new TranscodeRenderFilter(width, height, lut, watermarks, this);
            transcoder.setFilter(transcodeFilter);
        }

        if (null != dstVideoSize) {
            transcoder.setSize(dstVideoSize.getWidth(), dstVideoSize.getHeight());
        }
        if (null != dstBitrate) {
            transcoder.setVideoBitrate(dstBitrate);
        }

        // Zero on the first attempt; retries pass a later start offset.
        transcoder.setStartTimeMillis(positionMillis);
        transcoder
                .setListener(
                        new VideoTranscoder.Listener() {
                            @Override
                            public void onProgress(double currentSeconds, double totalSeconds) {
                                positionSeconds = (long) (totalSeconds / 1000.0);
                                if (null != listener)
                                    listener.onProgress(currentSeconds, totalSeconds);
                            }

                            @Override
                            public void onProgress(double percent) {
                                if (null != listener)
                                    listener.onProgress(percent);
                            }

                            @Override
                            public void onCompleted() {
                                transcoding = false;

                                // Full progress is sent before validation, so a caller may see 1.0
                                // followed by onFailed.
                                listener.onProgress(1.0);

                                if (null != videoDescription) {
                                    // The description is written into the output before the output
                                    // is checked, and a file with no readable dimension is
                                    // reported as a failure.
                                    VideoUtils.writeVideoDescription(videoDescription, dest);
                                }

                                if (VideoUtils.getMinDimension(dest) <= 0) {
                                    Exception exception = new Exception("video invalid after transcode");
                                    listener.onFailed(exception);
                                    Logger.INSTANCE.logFatal("SimpleVideoEditor", "transcode fail" + exception.getMessage());
                                } else {
                                    if (null != listener) {
                                        Logger.INSTANCE.logInfo("SimpleVideoEditor", "transcode onCompleted()");
                                        listener.onCompleted();
                                    }
                                }
                            }

                            @Override
                            public void onCanceled() {
                                Logger.INSTANCE.logDebug("SimpleVideoEditor", "transcode onCanceled ... ");
                                transcoding = false;

                                if (null != listener)
                                    listener.onCanceled();
                            }

                            @Override
                            public void onFailed(Exception e) {
                                // While retries remain, a new transcoder is started and this
                                // failure is not passed on, so transcoding stays true.
                                if (retryTranscode(src, dest, dstVideoSize, dstBitrate, lut, flipHorizontal, flipVertical, watermarks, videoDescription, listener))
                                    return;

                                Logger.INSTANCE.logFatal("SimpleVideoEditor", "transcode onFailed ..." + e.getMessage());
                                transcoding = false;

                                if (null != listener)
                                    listener.onFailed(e);
                            }
                        });
        transcoder.start();
    }

    private boolean retryTranscode(String src,
                                   String dest,
                                   Size dstVideoSize,
                                   Integer dstBitrate,
                                   Bitmap lut,
                                   Boolean flipHorizontal,
                                   Boolean flipVertical,
                                   List<WaterMark> watermarks,
                                   String videoDescription,
                                   final VideoTranscoder.Listener listener) {
        retryCount++;
        // Allows five retries: counts 1 to 5 restart at 2500, 5000, 7500, 10000 and 12500 ms, and
        // the sixth failure returns false so that the caller reports it.
        if (retryCount > 5) return false;

        Logger.INSTANCE.logDebug("SimpleVideoEditor", "transcode retry ..." + retryCount);
        // Same source, destination and settings; only the start offset changes.
        startTranscode(src, dest, dstVideoSize, dstBitrate, lut, flipHorizontal, flipVertical, watermarks, videoDescription, listener, retryCount * 2500);
        return true;
    }

    /**
     * Requires init to have run, since it uses playerView and player directly.
     */
    public void release() {
        playerView.onPause();
        playerView = null;

        player.stop();
        player.release();
        player = null;

        transcoder = null;

        transcoding = false;
    }

    /**
     * Keyed by the string form of each callback's state, so a callback with the same state
     * replaces the earlier one, and removal drops whichever callback holds that key. The
     * concurrent map lets callbacks change while frames are being iterated.
     */
    public final Map<String, DetectionCallback> listeners = new ConcurrentHashMap<>();

    public void addListener(DetectionCallback callback) {
        listeners.put("" + callback.getState(), callback);
    }

    public void removeListener(DetectionCallback callback) {
        listeners.remove("" + callback.getState());
    }

    private void initPlayer() {
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "yourApplicationName"));
        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoPath));
        player = new SimpleExoPlayer.Builder(context).build();
        player.prepare(videoSource);
        // Playback starts as soon as the source is ready.
        player.setPlayWhenReady(true);
    }

    private void initPlayerView() {
        playerView = new PlayerView(context).setPreviewEnabled(true).setPlayer(player);
        playerView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        // Resumed at once here; release pauses it.
        playerView.onResume();
    }

    private void initPreviewFilter() {
        previewFilter = new PreviewRenderFilter(width, height, lut, this);
        if (null != previewFilter) {
            playerView.setRenderFilter(previewFilter);
        }
    }

    @Override
    public void onProgress(String name, int textureId, float timestampMills, int status) {

        // bit 1: preview frames while not transcoding, bit 2: transcode frames while transcoding
        int mode = 0;
        // Frames from the filter that does not match the current transcoding state are dropped.
        if (name == "VideoPreviewRenderFilter" && transcoding == false)
            mode = 1;
        if (name == "VideoTranscodeRenderFilter" && transcoding == true)
            mode = mode | 0x02;
        if (mode == 0) return;

        if (mode == 0x03) {
            Logger.INSTANCE.logFatal("SimpleVideoEditor", "mode error:" + mode);
            return;
        }

        boolean modeChanged = lastMode != mode;
        for (DetectionCallback callback : listeners.values()) {
            if (callback == null) continue;

            // lastMode starts at 0, so the first routed frame counts as a change. lastMode is
            // updated once a callback is visited, and every callback gets onStart.
            if (modeChanged) {
                callback.onStart();
                lastMode = mode;
            }

            callback.onStatus(status);
            // Transcode frames carry positionSeconds, and preview frames carry -1.
            callback.onFrame(textureId, timestampMills, transcoding ? positionSeconds : -1);
        }
    }

    @Override
    public void onFinish() {
        // Called from either filter's release, so every callback gets onStop whenever a filter is
        // torn down, including when the frame size changes.
        for (DetectionCallback callback : listeners.values()) {
            if (callback == null) continue;

            callback.onStop();
        }
    }
}
