/*
 * Runs a countdown on an Android Handler. start() fixes a stop time on the elapsed-realtime clock
 * and posts message 1. Each handled message then either reports the time left through onProgress
 * and reposts after countDownInterval, waits out a final partial interval, or calls onFinish.
 * cancel() sets a flag and drops pending messages, and start() clears that flag again.
 */
package com.calvelin.xcamerasdk.registry;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountdownTimer extends ProgressCallback {


    private final long millisInFuture;


    private final long countDownInterval;
    private long stopTimeInFuture;
    private long startTime;

    public CountdownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        tickCount = 0;
    }

    private volatile boolean cancelled;

    /**
     * Cancelling stops the countdown for good; onFinish is then never called.
     */
    public final void cancel() {
        cancelled = true;
        handler.removeMessages(1);
    }


    public synchronized final void start() {
        // A zero or negative duration finishes at once, on the caller's thread, without posting
        // any message.
        if (millisInFuture <= 0) {
            onFinish();
            return;
        }
        cancelled = false;
        startTime = SystemClock.elapsedRealtime();
        stopTimeInFuture = startTime + millisInFuture;
        handler.sendMessage(handler.obtainMessage(1));
    }


    private int tickCount;


    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the timer, so
     * onProgress and onFinish run on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (CountdownTimer.this) {

                // Example with 10000 ms total and a 1000 ms interval: progress fires near 10000,
                // 9000 and so on while at least 1000 ms remain. With 500 ms left the handler waits
                // 500 ms without a progress call, then calls onFinish.
                final long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countDownInterval) {
                    sendMessageDelayed(obtainMessage(1), millisLeft);
                } else {

                    onProgress(millisLeft);

                    if (!cancelled) {
                        sendMessageDelayed(obtainMessage(1), countDownInterval);
                    }
                }
            }
        }
    };


}
