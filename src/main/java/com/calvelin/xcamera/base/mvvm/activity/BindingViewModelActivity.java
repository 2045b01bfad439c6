/*
 * Extends the binding activity with a view model. After the layout is bound, onCreate creates the
 * model, optionally resolves it through a ViewModelProvider keyed by a subclass-supplied class,
 * then observes its loading, navigation and error LiveData with this activity as owner. Loading
 * changes toggle the keyboard and progress UI, navigation goes to the overridable onNavigate, and
 * errors go to a NetworkExceptionHandler. The order matters: the view model must exist before
 * observers attach, because runGroupShareAction throws when it is null.
 */
package com.calvelin.xcamera.base.mvvm.activity;

import android.os.Bundle;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Observer;

import com.orhanobut.logger.Logger;
import com.calvelin.xcamera.base.mvvm.NavigateEnum;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.base.mvvm.viewmodel.ViewModelProviderUtil;
import com.calvelin.xcamera.exception.ExceptionHandler;
import com.calvelin.xcamera.exception.NetworkExceptionHandler;
import com.calvelin.xcamera.util.DebugLog;

/**
 * activity框架封装,通过绑定和viewModel来管理activity,具有错误管理功能
 *
 * @param <VD> 绑定的组件的类型
 * @param <VM> viewModule的类型
 */
public abstract class BindingViewModelActivity<VD extends ViewDataBinding, VM extends BaseViewModel2> extends BindingActivity<VD> {
    protected VM viewModel;
    private ExceptionHandler exceptionHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        runGroupWatermarkJoinAction();
        runGroupShareAction();
        // Assigned after the observers attach; it must stay set within onCreate, because showError
        // dereferences it whenever the error observer fires once the activity is started.
        exceptionHandler = new NetworkExceptionHandler();
    }

    /**
     * 创建viewModypel
     *
     * @return viewModel
     */
    protected abstract BaseViewModel2 createViewModel();

    protected VM runShareNormalAction() {
        return viewModel;
    }

    /**
     * 创建viewModel,并通过ViewModelProvider获取
     */
    private void runGroupWatermarkJoinAction() {
        // The instance from createViewModel is used either directly or as the seed handed to the
        // provider's factory below.
        viewModel = (VM) createViewModel();
        if (runInviteStringAction() != null && viewModel != null) {
            // The provider returns a model already stored for this activity under that class, for
            // example after a configuration change; otherwise the factory hands back the fresh
            // instance, and the class must be assignable from it or the factory throws.
            viewModel = (VM) ViewModelProviderUtil.createProvider(this, viewModel).get(runInviteStringAction());
        }
    }

    /**
     * 处理viewModule相关的状态数据
     */
    private void runGroupShareAction() {
        if (viewModel == null) {
            throw new NullPointerException("plz constructor your viewModel by using new keyword");
        }
        runShareNormalAction().getLoadingState().observe(this, loadingObserver);
        runShareNormalAction().getNavigation().observe(this, navigateObserver);
        runShareNormalAction().getErrors().observe(this, errorObserver);
    }

    private Observer<NavigateEnum> navigateObserver = new Observer<NavigateEnum>() {

        @Override
        public void onChanged(NavigateEnum navigateEnum) {
            handleNavigate(navigateEnum);
        }

        public void handleNavigate(NavigateEnum navigateEnum) {
            BindingViewModelActivity.this.onNavigate(navigateEnum);
        }
    };

    private Observer<Throwable> errorObserver = new Observer<Throwable>() {
        @Override
        public void onChanged(Throwable throwable) {
            handleError(throwable);
        }

        public void handleError(Throwable throwable) {
            BindingViewModelActivity.this.showError(throwable);
        }
    };

    private Observer<Boolean> loadingObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean isLoading) {
            onLoadingChanged(isLoading);
        }

        public void onLoadingChanged(Boolean isLoading) {
            // A null value hides the progress UI and logs an error instead of reaching the
            // unboxing branch below.
            if (isLoading == null) {
                dismissLoading();
                Logger.t(getClass().getSimpleName()).e("isLoading == null");
                DebugLog.logWithCaller("isLoading", "=========");
                return;
            }
            if (isLoading) {
                DebugLog.logWithCaller("isLoading", "=========");
                hideKeyboard();
                showLoading();
            } else {
                DebugLog.logWithCaller("isLoading", "=========");
                dismissLoading();
            }
        }
    };

    protected void onNavigate(NavigateEnum navigateEnum) {

    }

    protected void showError(Throwable throwable) {
        // Delegates to the NetworkExceptionHandler created in onCreate; subclasses can override
        // this to present errors differently.
        exceptionHandler.handle(this, throwable);
    }

    /**
     * 实现绑定接口.开发者必须实现,绑定组件布局
     */
    @Override
    protected abstract int initJoinGroupViewModel();

    /**
     * 实现ViewModel,需要返回ViewModel.Class对象
     */
    protected abstract Class<? extends BaseViewModel2> runInviteStringAction();

}
