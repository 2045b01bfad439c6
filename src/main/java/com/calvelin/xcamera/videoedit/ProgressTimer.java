/*
 * Handler ticker: start records the time and ticks at once; each tick reposts itself a second
 * later and reports milliseconds elapsed since start; stop ends the chain at the next tick.
 */
package com.calvelin.xcamera.videoedit;

import android.os.Handler;
import android.os.Message;

public class ProgressTimer extends Handler {
    private boolean running = false;
    private ProgressListener listener;
    private long startTime;


    private void resetStartTime() {
        startTime = System.currentTimeMillis();
    }

    public void start() {
        resetStartTime();
        running = true;
        handleMessage(new Message()); //发送一个空的Message，立即执行handleMessage方法
    }

    public void stop() {
        running = false;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        // Clearing pending messages keeps a repeated start from running two chains at once.
        removeMessages(0); //先移除（取消）待处理的消息
        if (running) {
            sendMessageDelayed(obtainMessage(0), 1000); //每隔一秒发送一条空消息，发送之后，下一秒会执行handleMessage方法
            // The listener must be set before start; it is called without a null check.
            listener.onProgress(System.currentTimeMillis() - startTime);
        }
    }

    public interface ProgressListener {
        void onProgress(long timestamp);
    }
}
