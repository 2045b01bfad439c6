/*
 * Shows the splash layout without a toolbar and starts a countdown when created. When
 * SPLASH_FINISH arrives in onNavigate, it opens the welcome screen or MainActivity, depending on
 * PrefsStore, and finishes itself. SplashViewModel records the launch time when built and posts
 * SPLASH_FINISH when its countdown ends. Each onResume runs the application model's init, and
 * onDestroy releases this activity through CommonUtils.ActivityHelper.
 */
package com.calvelin.xcamera.ui.splash;

import com.calvelin.xcamera.data.prefs.PrefsStore;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.calvelin.xcamera.MainActivity;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.NavigateEnum;
import com.calvelin.xcamera.base.mvvm.callback.BaseActionCallback;
import com.calvelin.xcamera.base.mvvm.activity.BindingViewModelActivity;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.databinding.ActivitySplashBinding;
import com.calvelin.xcamera.ui.welcome.Welcome;

import xhey.com.common.utils.CommonUtils;

public class SplashActivity extends BindingViewModelActivity<ActivitySplashBinding, SplashViewModel> {
    /**
     * Gives the splash layout id to the base activity.
     */
    @Override
    protected int initJoinGroupViewModel() {
        return R.layout.activity_splash;
    }

    protected boolean shouldShowToolbar() {
        return false;
    }

    @Override
    protected Class<? extends BaseViewModel2> runInviteStringAction() {
        return SplashViewModel.class;
    }

    protected SplashViewModel createSplashViewModel() {
        return new SplashViewModel();
    }

    @Override
    protected BaseViewModel2 createViewModel() {
        return createSplashViewModel();
    }

    /**
     * The anonymous SplashActionCallback overrides nothing, so only that class's own behavior
     * applies.
     */
    protected BaseActionCallback createActionListener() {
        return new SplashActionCallback() {
        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //1.倒计时开始
        runShareNormalAction().startCountdown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so init repeats each time this screen returns
        // to the foreground.
        TodayApplication.getApplicationModel().init(getApplication());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonUtils.ActivityHelper.release(this);
    }

    @Override
    protected void onNavigate(NavigateEnum viewEvent) {
        // Only SPLASH_FINISH is handled here; other events reach only the base. finish() follows
        // the start call in both branches, so the splash does not stay behind the next screen.
        super.onNavigate(viewEvent);
        //跳转到下一个页面
        if (viewEvent == NavigateEnum.SPLASH_FINISH) {
            //1.根据配置，决定跳转到欢迎页面还是主页面
            if (PrefsStore.shouldShowWelcome()) {
                Welcome.start(this);
            } else {
                MainActivity.start(this);
            }
            //2.并关闭此页面
            finish();
        }
    }
}
