/*
 * Java side of a native video library: a singleton exposes native methods for running FFmpeg
 * commands, decoding, and recording video frames and audio samples. Static callbacks relay
 * progress, completion and cancellation to one listener. executeFFmpegCmd stores that listener in
 * a static field shared by the whole process, so a second call replaces the first call's listener.
 * onCompleted and onCancel clear the field, so each listener gets at most one terminal callback.
 */
package com.calvelin.videoedit;

public class VideoEditInterface {

    private static OnExecFFmpegCmdListener mOnListener;
    public static interface OnExecFFmpegCmdListener {
        void onProgress(float progress);
        void onCompleted();
        void onCancel();
    }

    static {
        // Both libraries load when the class is first initialised, before any native method can
        // run; a failed load throws UnsatisfiedLinkError then.
        System.loadLibrary("ffmpeg");
        System.loadLibrary("xhey_videoedit");

    }


    private VideoEditInterface() {
    }

    //静态内部类
    private static final class SingleHandle {
        /**
         * The holder class delays creating the instance until getInstance first reads this field,
         * and class initialisation creates it exactly once.
         */
        private static final VideoEditInterface INSTANCE = new VideoEditInterface();
    }

    //对外提供的唯一实例
    public static VideoEditInterface getInstance() {
        return SingleHandle.INSTANCE;
    }


    public int executeFFmpegCmd(String[] cmds, OnExecFFmpegCmdListener onExecFFmpegCmdListener) {
        mOnListener = onExecFFmpegCmdListener;
        return executeFFmpegCmd(cmds);
    }

    public static void onProgress(float progress) {
        // Negative progress values are dropped without notifying.
        if (mOnListener != null && progress >= 0) {
            mOnListener.onProgress(progress);
        }
    }

    public static void onCompleted(int vResult) {
        OnExecFFmpegCmdListener listener = mOnListener;
        // The field is cleared before the callback runs, so a listener that starts a new command
        // from inside the callback keeps its newly registered listener.
        mOnListener = null;
        if (listener != null) {
            listener.onCompleted();
        }
    }

    public static void onCancel(int vResult) {
        OnExecFFmpegCmdListener listener = mOnListener;
        mOnListener = null;
        if (listener != null) {
            listener.onCancel();
        }
    }


    public native void showFFmpegInfo();

    /**
     * 解码视频文件为YUV格式文件
     *
     * @param inVideoFile  要解码的视频文件名
     * @param outYuvFile     生成的视频文件名
     */
    public native int decodeVideoToYUVFile(String inVideoFile, String outYuvFile);


    /**
     * 执行FFmpeg命令
     *
     * @param cmds  FFmpeg命令
     */
    public native int executeFFmpegCmd(String[] cmds);

    /**
     * 取消执行FFmpeg命令
     */
    public native void cancelCurrentFFmpegTask();


    //开始录制视频
    public native int startRecord(String recordFile, int videoWidth, int videoHeight, int frameRate, int videoBitrate, int audioSampleRate, int audioChannels, int audioBitrate);

    //结束录制
    public native void stopRecord();

    //数据丢进去～
    public native int appendVideoFrame(byte[] bytes, int length, long pts);

    public native int appendAudioSample(byte[] bytes, int frameSize);

}
