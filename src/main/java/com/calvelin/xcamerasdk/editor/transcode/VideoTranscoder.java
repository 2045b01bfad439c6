package com.calvelin.xcamerasdk.editor.transcode;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamerasdk.editor.filter.RenderFilter;
import com.calvelin.xcamerasdk.editor.filter.RenderOutput;
import com.calvelin.xcamerasdk.gles.EglCore;
import com.calvelin.xcamerasdk.gles.FrameBuffer;
import com.calvelin.xcamerasdk.gles.GlDrawer;
import com.calvelin.xcamerasdk.util.GlUtil;
import com.calvelin.xcamerasdk.util.videoEdit.FillMode;
import com.calvelin.xcamerasdk.watermark.filter.ExternalTextureFilter;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Re-encodes a video file to H.264 in an MP4: each decoded frame is drawn through GL (placed by the
 * fill mode, passed through the render filter, flipped as asked) into the encoder's input surface.
 * The audio track is copied as it is unless muted. Runs on its own thread; the listener is called
 * there.
 */
public class VideoTranscoder {

    /**
     * Progress and outcome of one run; exactly one of onCompleted, onCanceled and onFailed ends it.
     */
    public interface Listener {
        /**
         * @param totalMillis   the length of the source in milliseconds
         * @param currentMillis the source time of the frame just written, in milliseconds
         */
        void onProgress(double totalMillis, double currentMillis);

        /**
         * @param percent the part done, 0 to 1
         */
        void onProgress(double percent);

        void onCompleted();

        void onCanceled();

        void onFailed(Exception e);
    }

    private static final String TAG = "VideoTranscoder";
    private static final String VIDEO_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final long TIMEOUT_US = 10_000;
    private static final long FRAME_WAIT_MS = 2500;

    private final String srcPath;
    private final String destPath;
    private FillMode fillMode = FillMode.PRESERVE_ASPECT_FIT;
    private boolean mute = false;
    private boolean flipHorizontal = false;
    private boolean flipVertical = false;
    private boolean secondarySwitch = false;
    private RenderFilter filter;
    private int width = -1;
    private int height = -1;
    private int videoBitrate = -1;
    private long startTimeMillis = 0;
    private Listener listener;
    private volatile boolean canceled = false;

    public VideoTranscoder(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    public void setFillMode(FillMode fillMode) {
        this.fillMode = fillMode;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setFlipHorizontal(boolean flipHorizontal) {
        this.flipHorizontal = flipHorizontal;
    }

    public void setFlipVertical(boolean flipVertical) {
        this.flipVertical = flipVertical;
    }

    /**
     * Encodes with the device's second H.264 encoder instead of its default one, where it has two.
     */
    public void setSecondarySwitch(boolean secondarySwitch) {
        this.secondarySwitch = secondarySwitch;
    }

    public void setFilter(RenderFilter filter) {
        this.filter = filter;
    }

    /**
     * The output size; without it the output keeps the source's displayed size.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setVideoBitrate(int bitrate) {
        this.videoBitrate = bitrate;
    }

    /**
     * Where in the source the output starts.
     */
    public void setStartTimeMillis(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        canceled = false;
        new Thread(this::run, TAG).start();
    }

    public void cancel() {
        canceled = true;
    }

    private void run() {
        Exception failure = null;
        try {
            transcode();
        } catch (Exception e) {
            Logger.INSTANCE.logFatal(TAG, "transcode failed: " + e);
            failure = e;
        }
        if (failure != null || canceled) {
            new File(destPath).delete();
        }
        if (listener == null) {
            return;
        }
        if (failure != null) {
            listener.onFailed(failure);
        } else if (canceled) {
            listener.onCanceled();
        } else {
            listener.onCompleted();
        }
    }

    private void transcode() throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        MediaExtractor audioExtractor = null;
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        MediaMuxer muxer = null;
        EglCore eglCore = null;
        EglCore.EglSurface eglSurface = null;
        Surface encoderSurface = null;
        Surface decoderSurface = null;
        SurfaceTexture surfaceTexture = null;
        HandlerThread frameThread = null;
        FrameBuffer frameBuffer = null;
        ExternalTextureFilter oesDrawer = null;
        GlDrawer drawer = null;
        boolean muxerStarted = false;
        try {
            extractor.setDataSource(srcPath);
            int videoTrack = findTrack(extractor, "video/");
            if (videoTrack < 0) {
                throw new IllegalArgumentException("no video track in " + srcPath);
            }
            extractor.selectTrack(videoTrack);
            MediaFormat inputFormat = extractor.getTrackFormat(videoTrack);
            int rotation = readRotation(inputFormat);
            int displayWidth = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
            int displayHeight = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
            if (rotation == 90 || rotation == 270) {
                int swap = displayWidth;
                displayWidth = displayHeight;
                displayHeight = swap;
            }
            int outWidth = width > 0 ? width : displayWidth / 2 * 2;
            int outHeight = height > 0 ? height : displayHeight / 2 * 2;
            long durationUs = inputFormat.containsKey(MediaFormat.KEY_DURATION) ? inputFormat.getLong(MediaFormat.KEY_DURATION) : 0;
            long startUs = startTimeMillis * 1000L;

            MediaFormat outputFormat = MediaFormat.createVideoFormat(VIDEO_MIME, outWidth, outHeight);
            outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, videoBitrate > 0 ? videoBitrate
                    : inputFormat.containsKey(MediaFormat.KEY_BIT_RATE) ? inputFormat.getInteger(MediaFormat.KEY_BIT_RATE)
                    : (int) (outWidth * outHeight * 0.15f * 30));
            outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, inputFormat.containsKey(MediaFormat.KEY_FRAME_RATE)
                    ? inputFormat.getInteger(MediaFormat.KEY_FRAME_RATE) : 30);
            outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            encoder = createEncoder();
            encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoderSurface = encoder.createInputSurface();
            encoder.start();

            eglCore = new EglCore(null, true, false);
            eglSurface = eglCore.createWindowSurface(encoderSurface);
            eglSurface.makeCurrent();

            int oesTexture = GlUtil.createExternalOesTexture();
            surfaceTexture = new SurfaceTexture(oesTexture);
            final Object frameLock = new Object();
            final boolean[] frameReady = {false};
            frameThread = new HandlerThread(TAG + "Frames");
            frameThread.start();
            surfaceTexture.setOnFrameAvailableListener(texture -> {
                synchronized (frameLock) {
                    frameReady[0] = true;
                    frameLock.notifyAll();
                }
            }, new Handler(frameThread.getLooper()));
            decoderSurface = new Surface(surfaceTexture);

            decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
            inputFormat.setInteger(MediaFormat.KEY_ROTATION, 0);
            decoder.configure(inputFormat, decoderSurface, null, 0);
            decoder.start();

            muxer = new MediaMuxer(destPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int audioTrackIndex = -1;
            if (!mute) {
                audioExtractor = new MediaExtractor();
                audioExtractor.setDataSource(srcPath);
                int audioTrack = findTrack(audioExtractor, "audio/");
                if (audioTrack >= 0) {
                    audioExtractor.selectTrack(audioTrack);
                    try {
                        audioTrackIndex = muxer.addTrack(audioExtractor.getTrackFormat(audioTrack));
                    } catch (Exception e) {
                        Logger.INSTANCE.logFatal(TAG, "audio track not copied: " + e);
                    }
                }
            }

            frameBuffer = new FrameBuffer(GLES20.GL_RGBA);
            frameBuffer.setSize(outWidth, outHeight);
            oesDrawer = new ExternalTextureFilter(true);
            drawer = new GlDrawer();
            RenderOutput output = new RenderOutput();
            if (filter != null) {
                filter.setup();
            }
            float[] uvMatrix = new float[16];
            float[] fitScale = fitScale(displayWidth, displayHeight, outWidth, outHeight);

            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean decoderDone = false;
            boolean encoderDone = false;
            int videoTrackIndex = -1;
            while (!encoderDone && !canceled) {
                if (!inputDone) {
                    int inIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        int size = extractor.readSampleData(decoder.getInputBuffer(inIndex), 0);
                        if (size < 0) {
                            decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                if (!decoderDone) {
                    int outIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                    if (outIndex >= 0) {
                        boolean render = info.size > 0 && info.presentationTimeUs >= startUs;
                        decoder.releaseOutputBuffer(outIndex, render);
                        if (render) {
                            awaitFrame(frameLock, frameReady);
                            surfaceTexture.updateTexImage();
                            surfaceTexture.getTransformMatrix(uvMatrix);

                            frameBuffer.bind();
                            GLES20.glClearColor(0f, 0f, 0f, 1f);
                            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                            oesDrawer.reset();
                            // The transform added last applies first: turn upright, then fit.
                            oesDrawer.setScale(fitScale[0], fitScale[1]);
                            oesDrawer.setRotation(-rotation);
                            oesDrawer.setUvMatrix(uvMatrix);
                            oesDrawer.draw(oesTexture);
                            frameBuffer.unbind();
                            int frame = frameBuffer.getTextureId();
                            if (filter != null) {
                                output.setTexture(-1);
                                filter.draw(frame, output);
                                if (output.getTexture() > 0) {
                                    frame = output.getTexture();
                                }
                            }
                            eglSurface.makeCurrent();
                            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                            GLES20.glViewport(0, 0, outWidth, outHeight);
                            drawer.reset();
                            drawer.setScale(flipHorizontal ? -1f : 1f, flipVertical ? -1f : 1f);
                            drawer.draw(frame);
                            eglSurface.setPresentationTime((info.presentationTimeUs - startUs) * 1000L);
                            eglSurface.swapBuffers();
                            reportProgress(durationUs, info.presentationTimeUs);
                        }
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            encoder.signalEndOfInputStream();
                            decoderDone = true;
                        }
                    }
                }
                int encIndex = encoder.dequeueOutputBuffer(info, decoderDone ? TIMEOUT_US : 0);
                if (encIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    videoTrackIndex = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                    muxerStarted = true;
                } else if (encIndex >= 0) {
                    ByteBuffer data = encoder.getOutputBuffer(encIndex);
                    boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                    if (!config && info.size > 0 && muxerStarted && data != null) {
                        data.position(info.offset);
                        data.limit(info.offset + info.size);
                        muxer.writeSampleData(videoTrackIndex, data, info);
                    }
                    encoder.releaseOutputBuffer(encIndex, false);
                    encoderDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                }
            }
            if (!canceled && muxerStarted && audioTrackIndex >= 0) {
                copyAudio(audioExtractor, muxer, audioTrackIndex, startUs);
            }
        } finally {
            if (filter != null) {
                filter.release();
            }
            if (drawer != null) drawer.release();
            if (oesDrawer != null) oesDrawer.release();
            if (frameBuffer != null) frameBuffer.release();
            stopQuietly(decoder);
            stopQuietly(encoder);
            if (decoderSurface != null) decoderSurface.release();
            if (surfaceTexture != null) surfaceTexture.release();
            if (frameThread != null) frameThread.quitSafely();
            if (eglSurface != null) eglSurface.release();
            if (eglCore != null) eglCore.release();
            if (encoderSurface != null) encoderSurface.release();
            if (muxer != null) {
                try {
                    if (muxerStarted) {
                        muxer.stop();
                    }
                } finally {
                    muxer.release();
                }
            }
            extractor.release();
            if (audioExtractor != null) audioExtractor.release();
        }
    }

    private void reportProgress(long durationUs, long presentationUs) {
        if (listener == null || durationUs <= 0) {
            return;
        }
        listener.onProgress(durationUs / 1000.0, presentationUs / 1000.0);
        long startUs = startTimeMillis * 1000L;
        listener.onProgress(Math.min(1.0, Math.max(0.0, (double) (presentationUs - startUs) / Math.max(1L, durationUs - startUs))));
    }

    /**
     * The scale that fits a frame of the displayed size into the output, keeping its shape.
     */
    private float[] fitScale(int frameWidth, int frameHeight, int outWidth, int outHeight) {
        float frameAspect = frameWidth / (float) frameHeight;
        float outAspect = outWidth / (float) outHeight;
        if (fillMode != FillMode.PRESERVE_ASPECT_FIT || frameAspect == outAspect) {
            return new float[]{1f, 1f};
        }
        return frameAspect > outAspect ? new float[]{1f, outAspect / frameAspect} : new float[]{frameAspect / outAspect, 1f};
    }

    private static void awaitFrame(Object lock, boolean[] ready) throws InterruptedException {
        synchronized (lock) {
            long end = System.currentTimeMillis() + FRAME_WAIT_MS;
            while (!ready[0]) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    throw new IllegalStateException("decoded frame never arrived");
                }
                lock.wait(left);
            }
            ready[0] = false;
        }
    }

    private void copyAudio(MediaExtractor audioExtractor, MediaMuxer muxer, int track, long startUs) {
        audioExtractor.seekTo(startUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (!canceled) {
            int size = audioExtractor.readSampleData(buffer, 0);
            if (size < 0) {
                break;
            }
            long time = audioExtractor.getSampleTime();
            if (time >= startUs) {
                info.set(0, size, time - startUs, audioExtractor.getSampleFlags() & MediaCodec.BUFFER_FLAG_KEY_FRAME);
                muxer.writeSampleData(track, buffer, info);
            }
            audioExtractor.advance();
        }
    }

    private MediaCodec createEncoder() throws IOException {
        if (secondarySwitch) {
            int found = 0;
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (!info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(VIDEO_MIME) && ++found == 2) {
                        return MediaCodec.createByCodecName(info.getName());
                    }
                }
            }
        }
        return MediaCodec.createEncoderByType(VIDEO_MIME);
    }

    private static int findTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    private int readRotation(MediaFormat format) {
        if (format.containsKey(MediaFormat.KEY_ROTATION)) {
            return format.getInteger(MediaFormat.KEY_ROTATION);
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(srcPath);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            return value == null ? 0 : Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing held
            }
        }
    }

    private static void stopQuietly(MediaCodec codec) {
        if (codec == null) {
            return;
        }
        try {
            codec.stop();
        } catch (Exception ignored) {
            // not started
        }
        codec.release();
    }
}
