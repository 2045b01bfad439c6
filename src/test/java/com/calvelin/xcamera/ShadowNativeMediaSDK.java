// Stand-in for the app's native MP3 encoder under Robolectric: the host has no liblamemp3, so
// NativeMediaSDK.pcmToMp3 has no native body. This one encodes with jump3r (LAME in Java): it reads
// the 16-bit little-endian PCM that the app names, at the rate its recorder records
// (AudioConfig), and writes the MP3 that the app names at the target rate, channels and bit rate.
package com.calvelin.xcamera;

import com.calvelin.nativecode.NativeMediaSDK;
import com.tencent.aai.config.AudioConfig;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeMediaSDK.class)
public class ShadowNativeMediaSDK {

    /** Answers 0 once the MP3 is written, -1 when the PCM can't be read or the MP3 written. */
    @Implementation
    protected static int pcmToMp3(String pcmPath, String mp3Path, int targetSampleRate, int channel, int targetBitRate) {
        AudioFormat pcm = new AudioFormat(AudioConfig.getSampleRate(), 16, channel, true, false);
        AudioFormat mp3 = new AudioFormat(LameEncoder.MPEG2DOT5L3, targetSampleRate, AudioSystem.NOT_SPECIFIED, channel,
                AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false,
                Collections.singletonMap(LameEncoder.P_BITRATE, targetBitRate));
        LameEncoder encoder = new LameEncoder(pcm, mp3);
        byte[] in = new byte[encoder.getPCMBufferSize()];
        byte[] out = new byte[encoder.getMP3BufferSize()];
        try (InputStream source = new FileInputStream(pcmPath); OutputStream target = new FileOutputStream(mp3Path)) {
            for (int n; (n = source.readNBytes(in, 0, in.length)) > 0; ) {
                target.write(out, 0, encoder.encodeBuffer(in, 0, n, out));
            }
            target.write(out, 0, encoder.encodeFinish(out));
            return 0;
        } catch (IOException e) {
            return -1;
        } finally {
            encoder.close();
        }
    }
}
