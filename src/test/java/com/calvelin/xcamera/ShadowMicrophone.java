// Stand-in for the device's microphone under Robolectric: the host has none, and Robolectric's own
// AudioRecord answers, for 44.1 kHz 16-bit stereo, a smallest buffer that holds no whole number of
// frames (so the recorder can't be made) and hands over its sound at once. This one answers a
// buffer of 40 ms of sound and gives silence as a microphone gives it, at the rate it records.
package com.calvelin.xcamera;

import android.media.AudioRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Arrays;

@Implements(AudioRecord.class)
public class ShadowMicrophone {

    @RealObject
    private AudioRecord record;

    @Implementation
    protected static int native_get_min_buff_size(int sampleRateInHz, int channelCount, int audioFormat) {
        return sampleRateInHz / 25 * channelCount * 2;
    }

    @Implementation
    protected int native_start(int syncEvent, int sessionId) {
        return AudioRecord.SUCCESS;
    }

    @Implementation
    protected int native_read_in_byte_array(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
        try {
            Thread.sleep(sizeInBytes * 1000L / (record.getSampleRate() * record.getChannelCount() * 2));
        } catch (InterruptedException e) {
            return 0;
        }
        Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 0);
        return sizeInBytes;
    }
}
