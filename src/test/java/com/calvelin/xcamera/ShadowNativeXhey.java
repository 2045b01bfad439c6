// Stand-in for the app's native libraries under Robolectric: the host has no libxheymediav6, so
// NativeXhey.heyStr() has no native body. It hands out no key (an empty one). Nor has it the
// video library (ffmpeg, libxhey_videoedit): VideoEditInterface loads without it (VideoEdit), and
// its recorder writes what the app hands it (video frames and sound samples, each with its kind,
// size and time) to the file the app names, without encoding; the host's media framework reads
// no container, so a stopped recording tells it the size and length the file holds, and has the
// phone's media store scan the file, as the phone does with a file closed on its shared storage.
package com.calvelin.xcamera;

import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import com.calvelin.videoedit.VideoEditInterface;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@Implements(NativeXhey.class)
public class ShadowNativeXhey {

    @Implementation
    protected static String heyStr() {
        return "";
    }

    @Implements(VideoEditInterface.class)
    public static class VideoEdit {
        private DataOutputStream file;
        private String path;
        private int width;
        private int height;
        private int soundBytesPerSecond;
        private long soundBytes;
        private long lastFrameMillis;

        @Implementation
        protected static void __staticInitializer__() {
        }

        /** Answers the size of the sound frames it takes: 1024 16-bit samples of each channel. */
        @Implementation
        protected synchronized int startRecord(String recordFile, int ww, int wh, int ecv, int cvb, int sr, int ac, int eca) {
            try {
                file = new DataOutputStream(new FileOutputStream(recordFile));
            } catch (IOException e) {
                return -1;
            }
            path = recordFile;
            width = ww;
            height = wh;
            soundBytesPerSecond = sr * ac * 2;
            soundBytes = 0;
            lastFrameMillis = 0;
            return 1024 * ac * 2;
        }

        @Implementation
        protected synchronized int appendVideoFrame(byte[] bytes, int w, long pts) {
            lastFrameMillis = pts;
            return write('v', bytes, w, pts);
        }

        @Implementation
        protected synchronized int appendAudioSample(byte[] bytes, int n) {
            soundBytes += n;
            return write('a', bytes, n, soundBytes * 1000 / soundBytesPerSecond);
        }

        private int write(char kind, byte[] bytes, int size, long millis) {
            if (file == null) return -1;
            try {
                file.writeByte(kind);
                file.writeInt(size);
                file.writeLong(millis);
                file.write(bytes, 0, size);
                return 0;
            } catch (IOException e) {
                return -1;
            }
        }

        @Implementation
        protected synchronized void stopRecord() {
            if (file == null) return;
            try {
                file.close();
            } catch (IOException ignored) {
                // what was written stays
            }
            file = null;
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
