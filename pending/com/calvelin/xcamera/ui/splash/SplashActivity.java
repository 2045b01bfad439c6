package com.calvelin.xcamera.ui.splash;

import com.calvelin.xcamera.data.prefs.PrefsStore;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.calvelin.xcamera.MainActivity;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.ResultData;
import com.calvelin.xcamera.base.mvvm.callback.BaseActionCallback;
import com.calvelin.xcamera.base.mvvm.activity.BindingViewModelActivity;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel;
import com.calvelin.xcamera.databinding.ActivitySplashBinding;
import com.calvelin.xcamera.ui.welcome.Welcome;

import xhey.com.common.utils.CommonUtils;

/**
 * Shows the splash, runs a countdown, then opens Welcome or MainActivity and closes itself.
 */
public class SplashActivity extends BindingViewModelActivity<ActivitySplashBinding, SplashViewModel> {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected boolean shouldShowToolbar() {
        return false;
    }

    @Override
    protected Class<? extends BaseViewModel> setupBinding() {
        return SplashViewModel.class;
    }

    /**
     * createBaseViewModel goes through here, so a subclass can override this to supply another
     * SplashViewModel.
     */
    protected SplashViewModel createSplashViewModel() {
        return new SplashViewModel();
    }

    @Override
    protected BaseViewModel createBaseViewModel() {
        return createSplashViewModel();
    }

    @Override
    protected BaseActionCallback createActionListener() {
        return new SplashActionCallback() {
        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //1.倒计时开始
        getViewModel().startCountdown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TodayApplication.getInstance().init(getApplication());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases this activity from the helper when it is destroyed.
        CommonUtils.ActivityHelper.release(this);
    }

    @Override
    protected void onViewEvent(ResultData viewEvent) {
        super.onViewEvent(viewEvent);
        //跳转到下一个页面
        if (viewEvent == ResultData.SPLASH_FINISH) {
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
