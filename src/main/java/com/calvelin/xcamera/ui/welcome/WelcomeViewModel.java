/*
 * Runs the splash countdown and exposes it as observable state for the welcome layouts. A
 * java.util.Timer ticks once a second on its own thread and posts the remaining seconds to a
 * Handler, which updates showSkip, skipText and splashFinished. Callers set the length with
 * setCountdownMillis before startCountdown. stopTimers discards the timer, so a later start
 * creates a new one.
 */
package com.calvelin.xcamera.ui.welcome;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.util.DebugLog;

import org.jetbrains.annotations.NotNull;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeViewModel extends BaseViewModel2 {
    /**
     * Both are nulled by stopTimers, and startCountdown recreates whichever one is missing.
     */
    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * Decremented on the timer thread after each tick is posted, so the handler sees the value
     * from before the decrement.
     */
    private int remainingSeconds = 10;

    private ObservableBoolean showSkip = new ObservableBoolean(false);
    private ObservableField<String> skipText = new ObservableField<>();
    private ObservableBoolean splashFinished = new ObservableBoolean(false);
    /**
     * Once markSkipped sets this, ticks in the 1-11 range return before restoring the skip label.
     */
    private boolean skipped;

    private int totalSeconds = 10;

    /**
     * Created without a Looper argument, so it handles messages on the thread that constructs the
     * view model; msg.what carries the seconds left.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull @NotNull Message msg) {
            super.handleMessage(msg);
            int seconds = msg.what;

            // Reaching 0 stops the timer; the 0 tick still runs the rest of this method and marks
            // the splash finished.
            if (seconds == 0) {
                stopTimers();
            }
            currentSecond = seconds;
            DebugLog.logWithCaller("time", "===" + currentSecond);
            String text = String.format(getString2(R.string.count_down_format), seconds);

            // E.g. at 5 the skip button shows with its label. At 1 the label is set and then
            // cleared below, and the splash is marked finished.
            if (seconds <= 11 && seconds >= 1) {
                showSkip.set(true);
                if (skipped) {
                    return;
                }
                skipText.set(getString2(R.string.skip));
            }
            if (seconds <= 1) {
                skipText.set(null);
            }
            if (seconds <= 1) {
                splashFinished.set(true);
            }
        }
    };
    private int currentSecond;

    public void startCountdown() {
        if (null == countdownTimer) {
            countdownTimer = new Timer();
        }

        if (null == countdownTask) {
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    DebugLog.logWithCaller("time", "===" + remainingSeconds);
                    Message message = new Message();
                    message.what = remainingSeconds;
                    countdownHandler.sendMessage(message);
                    remainingSeconds--;
                }
            };
        }
        if (null != countdownTimer && null != countdownTask) {
            try {
                // Fires immediately, then every 1000 ms. If the task is already scheduled, Timer
                // throws and the exception is swallowed, so the running countdown continues
                // unchanged.
                countdownTimer.schedule(countdownTask, 0, 1000);
            } catch (Exception e) {
            }
        }
    }

    public void markSkipped() {
        skipText.set("");
        splashFinished.set(true);
        skipped = true;
    }

    public void setCountdownMillis(int millis) {
        // Integer division drops the fraction, e.g. 8500 ms becomes 8.
        remainingSeconds = (int) (millis / 1000);
        totalSeconds = remainingSeconds;
        DebugLog.logWithCaller("time", "===" + remainingSeconds);
    }

    public int getElapsedSeconds() {
        // E.g. with a total of 8, after the first tick posts 8 the remaining value is 7, so 1
        // second has elapsed.
        return totalSeconds - remainingSeconds;
    }

    public void onVideoFinished() {
        splashFinished.set(true);
        skipText.set("");
    }

    public ObservableBoolean getShowSkip() {
        return showSkip;
    }

    public ObservableField<String> getSkipText() {
        return skipText;
    }

    public ObservableBoolean getSplashFinished() {
        return splashFinished;
    }

    public void stopTimers() {
        if (null != countdownTimer) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (null != countdownTask) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

}
