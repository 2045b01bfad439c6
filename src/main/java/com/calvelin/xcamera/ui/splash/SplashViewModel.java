/*
 * Runs a countdown of countdownSeconds, started by the activity, and posts SPLASH_FINISH when it
 * ends. The constructor also saves the current time as the launch time in PrefsStore.
 */
package com.calvelin.xcamera.ui.splash;

import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.base.mvvm.NavigateEnum;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;

import xhey.com.common.utils.CountdownHelper;

public class SplashViewModel extends BaseViewModel2 implements CountdownHelper.CountdownListener {
    private int countdownSeconds = 1;//倒计时时长
    private CountdownHelper countdownTimer;

    public SplashViewModel() {
        countdownTimer = new CountdownHelper(countdownSeconds, this);
        PrefsStore.setLaunchTime(System.currentTimeMillis());
    }

    public void startCountdown() {
        // Works only before onCountdownFinished clears the timer. A call after that throws
        // NullPointerException.
        countdownTimer.start();
    }

    @Override
    public void onCountdownFinished() {
        //1.停止倒计时，并清理引用
        countdownTimer.stop();
        // Dropping the reference means this view model cannot restart or stop the timer
        // afterwards.
        countdownTimer = null;

        //2.通知外部，倒计时完成
        postNavigate(NavigateEnum.SPLASH_FINISH);
    }

    @Override
    public void onCountdownTick(int secondsUntilFinished) {
        //空，直接跳过
    }

    @Override
    public void onCountdownCancel(int secondsUntilFinished) {
        //空，直接跳过
    }
}
