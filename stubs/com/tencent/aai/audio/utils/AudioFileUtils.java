// Stand-in for Tencent speech recognition (com.tencent.aai), not served by a registry: keeps the
// recorded samples in a temporary PCM file (dir + "temp" + name, 16-bit little-endian mono) and
// makes a WAV file (dir + name without extension + ".wav") from it.
package com.tencent.aai.audio.utils;

import android.util.Log;

import com.tencent.aai.config.AudioConfig;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AudioFileUtils {
    private static final String TAG = "AudioFileUtils";

    public static DataOutputStream openTempPcm(String dir, String name) {
        try {
            return new DataOutputStream(new BufferedOutputStream(new FileOutputStream(dir + "temp" + name)));
        } catch (IOException e) {
            Log.w(TAG, "can't open " + dir + "temp" + name, e);
            return null;
        }
    }

    public static void writeSamples(DataOutputStream out, short[] samples, int length) {
        if (out == null) {
            return;
        }
        try {
            for (int i = 0; i < length; i++) {
                out.writeShort(Short.reverseBytes(samples[i]));
            }
        } catch (IOException e) {
            Log.w(TAG, "can't write samples", e);
        }
    }

    public static void close(DataOutputStream out) {
        if (out == null) {
            return;
        }
        try {
            out.close();
        } catch (IOException e) {
            Log.w(TAG, "can't close the PCM file", e);
        }
    }

    public static void pcmToWav(String dir, String name) {
        File pcm = new File(dir + "temp" + name);
        int dot = name.lastIndexOf('.');
        File wav = new File(dir + (dot < 0 ? name : name.substring(0, dot)) + ".wav");
        int rate = AudioConfig.getSampleRate();
        int size = (int) pcm.length();
        try (InputStream in = new FileInputStream(pcm); OutputStream out = new BufferedOutputStream(new FileOutputStream(wav))) {
            DataOutputStream header = new DataOutputStream(out);
            header.writeBytes("RIFF");
            header.writeInt(Integer.reverseBytes(36 + size));
            header.writeBytes("WAVEfmt ");
            header.writeInt(Integer.reverseBytes(16));
            header.writeShort(Short.reverseBytes((short) 1));
            header.writeShort(Short.reverseBytes((short) 1));
            header.writeInt(Integer.reverseBytes(rate));
            header.writeInt(Integer.reverseBytes(rate * 2));
            header.writeShort(Short.reverseBytes((short) 2));
            header.writeShort(Short.reverseBytes((short) 16));
            header.writeBytes("data");
            header.writeInt(Integer.reverseBytes(size));
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.w(TAG, "can't make " + wav, e);
        }
    }
}
