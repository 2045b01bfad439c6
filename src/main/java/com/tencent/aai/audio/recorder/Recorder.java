package com.tencent.aai.audio.recorder;

import com.tencent.aai.audio.exception.AudioRecognizerException;

/**
 * 封装AudioRecord
 */
public interface Recorder {

    /**
     * 读取样本数据
     *
     * @param samplesBuffer 样本
     * @param samplesLen 读取长度
     */
    int read(short[] samplesBuffer, int samplesLen);

    /**
     * 开始录音
     */
    void start() throws AudioRecognizerException;

    /**
     * 停止录音
     */
    void stop();

    /** 录音模块缓存大小 */
    int getBufferSize();

    /**
     * 构造时传入的开关
     */
    boolean isEnabled();
}
