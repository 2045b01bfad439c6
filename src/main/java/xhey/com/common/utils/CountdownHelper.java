package xhey.com.common.utils;

import android.os.CountDownTimer;

/**
 * Counts down whole seconds on the main thread, telling its listener each second left, the end,
 * or a stop before the end.
 */
public class CountdownHelper {

    public interface CountdownListener {

        void onCountdownTick(int secondsUntilFinished);

        void onCountdownFinished();

        void onCountdownCancel(int secondsUntilFinished);
    }

    private final int seconds;
    private final CountdownListener listener;
    private CountDownTimer timer;
    private int secondsLeft;

    public CountdownHelper(int seconds, CountdownListener listener) {
        this.seconds = seconds;
        this.listener = listener;
    }

    public void start() {
        stop();
        secondsLeft = seconds;
        timer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                secondsLeft = (int) Math.ceil(millisUntilFinished / 1000.0);
                listener.onCountdownTick(secondsLeft);
            }

            @Override
            public void onFinish() {
                secondsLeft = 0;
                timer = null;
                listener.onCountdownFinished();
            }
        }.start();
    }

    /** Stops a countdown that is still running; the listener hears how many seconds were left. */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            listener.onCountdownCancel(secondsLeft);
        }
    }
}
