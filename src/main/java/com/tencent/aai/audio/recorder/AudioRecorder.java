/*
 * Records mono 16-bit PCM from the microphone through Android AudioRecord at the rate from
 * AudioConfig. start builds a new AudioRecord each time and stop releases it, so start must
 * succeed before read or stop. recordingActive is static, so once any instance has started,
 * another start from any instance throws AUDIO_RECORD_MULTI_START until stop runs. enabled is also
 * static, so each constructor that takes the flag overwrites it for all instances.
 */
package com.tencent.aai.audio.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.tencent.aai.audio.exception.AudioRecognizerException;
import com.tencent.aai.audio.exception.AudioRecognizerExceptionType;
import com.tencent.aai.config.AudioConfig;

/**
 * 基于 AudioRecord 的录音器
 */
public class AudioRecorder implements Recorder {

    private AudioRecord audioRecord;
    private String tag = AudioRecorder.class.getName();
    int source;
    int sampleRate;
    int channelConfig;
    int audioFormat;
    int bufferSize;
    private static boolean recordingActive = false;

    private static boolean enabled = false;

    /**
     * @param audioSource see {@link MediaRecorder.AudioSource}
     */
    private AudioRecorder(int audioSource, int sampleRateInHz, int channelConfig, int audioFormat) {
        this.source = audioSource;
        this.sampleRate = sampleRateInHz;
        this.channelConfig = channelConfig;
        this.audioFormat = audioFormat;
        // getMinBufferSize gives a size in bytes or a negative error code; error codes are clamped
        // to 0.
        this.bufferSize =
                AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        if (this.bufferSize < 0) {
            bufferSize = 0;
            Log.e(tag, "AudioRecord.getMinBufferSize error");
        }
    }

    public AudioRecorder() {
        this(MediaRecorder.AudioSource.MIC, AudioConfig.getSampleRate(), AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
    }

    public AudioRecorder(boolean enabled) {
        this(MediaRecorder.AudioSource.MIC, AudioConfig.getSampleRate(), AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, enabled);
    }

    private AudioRecorder(int audioSource, int sampleRateInHz, int channelConfig, int audioFormat,
            boolean enabled) {
        this(audioSource, sampleRateInHz, channelConfig, audioFormat);
        // Assigns the static field, so the value is shared by every AudioRecorder; the no-argument
        // constructor leaves it as it was.
        this.enabled = enabled;
    }

    @Override
    public int read(short[] samplesBuffer, int samplesLen) {
        // Returns the number of shorts read, or AudioRecord's negative error code; always fills
        // from index 0.
        return audioRecord.read(samplesBuffer, 0, samplesLen);
    }

    @Override
    public void start() throws AudioRecognizerException {
        if(recordingActive){
            throw new AudioRecognizerException(AudioRecognizerExceptionType.AUDIO_RECORD_MULTI_START);
        }
        audioRecord =
                new AudioRecord(source, sampleRate, channelConfig, audioFormat, bufferSize);

        // 检查 AudioRecord 初始化状态
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            // The failed recorder is released and recordingActive stays false, so start can be
            // tried again.
            audioRecord.release();
            throw new AudioRecognizerException(AudioRecognizerExceptionType.AUDIO_RECORD_INIT_FAILED);
        }
        if (!recordingActive && audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            // The flag is set before startRecording, so it is already true if that call throws.
            recordingActive = true;
            try {
                audioRecord.startRecording();
            } catch (IllegalStateException e){
                throw new AudioRecognizerException(AudioRecognizerExceptionType.AUDIO_RECORD_START_FAILED);
            }
        }else {
            throw new AudioRecognizerException(AudioRecognizerExceptionType.AUDIO_RECORD_START_FAILED);
        }
    }

    @Override
    public void stop() {
        // After this, audioRecord is null until the next start.
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
        recordingActive = false;
    }

    /**
     * 获取缓冲区长度
     */
    @Override
    public int getBufferSize() {
        // Converts bytes to 16-bit samples. Example: 1280 bytes gives 640 samples.
        return bufferSize / 2;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
