// Stand-in for the app's native libraries under Robolectric: the host has no libxheymediav6, so
// NativeXhey.heyStr() has no native body. It hands out no key (an empty one). Nor has it the
// video library (ffmpeg, libxhey_videoedit): VideoEditInterface loads without it (VideoEdit), and
// its recorder writes an MP4 (jcodec's muxer) to the file the app names, of what the app hands it:
// its sound as a PCM track and its frames, where there are any, as an H.264 track (jcodec's
// encoder). The host's media framework reads no container, so a stopped recording tells it the
// size and length the file holds, and has the phone's media store scan the file, as the phone
// does with a file closed on its shared storage.
package com.calvelin.xcamera;

import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import com.calvelin.videoedit.VideoEditInterface;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.AudioFormat;
import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.jcodec.containers.mp4.muxer.PCMMP4MuxerTrack;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

@Implements(NativeXhey.class)
public class ShadowNativeXhey {

    @Implementation
    protected static String heyStr() {
        return "";
    }

    @Implements(VideoEditInterface.class)
    public static class VideoEdit {
        private FileChannelWrapper file;
        private MP4Muxer muxer;
        private PCMMP4MuxerTrack sound;
        private MuxerTrack video;
        private H264Encoder encoder;
        private String path;
        private int width;
        private int height;
        private int frameRate;
        private int soundBytesPerSecond;
        private long soundBytes;
        private long lastFrameMillis;
        private int frames;

        @Implementation
        protected static void __staticInitializer__() {
        }

        /** Answers the size of the sound frames it takes: 1024 16-bit samples of each channel. */
        @Implementation
        protected synchronized int startRecord(String recordFile, int ww, int wh, int ecv, int cvb, int sr, int ac, int eca) {
            try {
                file = NIOUtils.writableChannel(new File(recordFile));
                muxer = MP4Muxer.createMP4MuxerToChannel(file);
            } catch (IOException e) {
                return -1;
            }
            sound = muxer.addPCMAudioTrack(new AudioFormat(sr, 16, ac, true, false));
            video = null;
            path = recordFile;
            width = ww;
            height = wh;
            frameRate = ecv;
            soundBytesPerSecond = sr * ac * 2;
            soundBytes = 0;
            lastFrameMillis = 0;
            frames = 0;
            return 1024 * ac * 2;
        }

        /** A frame of the picture's planes (I420, one byte a sample), encoded as H.264. */
        @Implementation
        protected synchronized int appendVideoFrame(byte[] bytes, int w, long pts) {
            if (muxer == null) return -1;
            if (video == null) {
                video = muxer.addVideoTrack(Codec.H264, VideoCodecMeta.createSimpleVideoCodecMeta(new Size(width, height), ColorSpace.YUV420J));
                encoder = H264Encoder.createH264Encoder();
            }
            Picture picture = Picture.create(width, height, ColorSpace.YUV420J);
            int at = 0;
            for (byte[] plane : picture.getData()) {
                for (int i = 0; i < plane.length; i++) plane[i] = (byte) ((bytes[at++] & 0xff) - 128);
            }
            VideoEncoder.EncodedFrame frame = encoder.encodeFrame(picture, ByteBuffer.allocate(encoder.estimateBufferSize(picture)));
            lastFrameMillis = pts;
            try {
                video.addFrame(Packet.createPacket(frame.getData(), pts, 1000, 1000 / frameRate, frames++,
                        frame.isKeyFrame() ? Packet.FrameType.KEY : Packet.FrameType.INTER, null));
                return 0;
            } catch (IOException e) {
                return -1;
            }
        }

        @Implementation
        protected synchronized int appendAudioSample(byte[] bytes, int n) {
            if (muxer == null) return -1;
            soundBytes += n;
            try {
                sound.addSamples(ByteBuffer.wrap(Arrays.copyOf(bytes, n)));
                return 0;
            } catch (IOException e) {
                return -1;
            }
        }

        @Implementation
        protected synchronized void stopRecord() {
            if (muxer == null) return;
            try {
                muxer.finish();
                file.close();
            } catch (IOException ignored) {
                // what was written stays
            }
            muxer = null;
            long millis = Math.max(lastFrameMillis, soundBytes * 1000 / soundBytesPerSecond);
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
            // A file closed on the phone's shared storage is scanned into its media store, where
            // the phone has one.
            try {
                MediaStore.scanFile(RuntimeEnvironment.getApplication().getContentResolver(), new File(path));
            } catch (RuntimeException noMediaStore) {
                // nothing lists it
            }
        }
    }
}
