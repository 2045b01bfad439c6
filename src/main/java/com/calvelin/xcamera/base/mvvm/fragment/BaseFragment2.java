/*
 * A base for ordinary fragments that connects a BaseViewModel2 to a data-bound layout. onCreate
 * obtains the view model from createViewModel, optionally through ViewModelProviderUtil, and
 * subscribes to its loading, navigation and error streams for the fragment's lifetime. Once the
 * view is created, the view model's ready state is passed to setLoading. An optional connectivity
 * receiver, registered from onStart to onStop, updates that ready state.
 */
package com.calvelin.xcamera.base.mvvm.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Observer;

import com.calvelin.xcamera.base.mvvm.NavigateEnum;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.base.mvvm.viewmodel.ViewModelProviderUtil;
import com.calvelin.xcamera.exception.ExceptionHandler;
import com.calvelin.xcamera.exception.NetworkExceptionHandler;
import com.calvelin.xcamera.util.IntentUtil;

/**
 * 基于MVVM框架的Fragment
 */
public abstract class BaseFragment2<VD extends ViewDataBinding, VM extends BaseViewModel2> extends BaseBindingFragment<VD> {

    /**
     * Set in onCreate and non-null afterwards, because observeViewModel throws on null.
     */
    public VM viewModel;
    /**
     * Created after the observers are attached, yet before LiveData can deliver to them, which
     * only happens once the fragment is started.
     */
    private ExceptionHandler errorHandler;

    private Observer<NavigateEnum> navigationObserver = this::handleNavigation;

    private Observer<Throwable> throwableObserver = this::handleError;

    private Observer<Boolean> loadingObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean isLoading) {
            // Null is handled as not loading and logged as an error, not unboxed.
            if (isLoading == null) {
                hideLoading();
                com.orhanobut.logger.Logger.t(getClass().getSimpleName()).e("isLoading == null");
                return;
            }
            if (isLoading) {
                hideKeyboard();
                showLoading();
            } else {
                hideLoading();
            }
        }
    };

    /**
     * Writes getReadyState from connectivity broadcasts: true for a connected, available Wi-Fi or
     * mobile link, and false when the link is not connected or not available. A connected link of
     * another type changes nothing, and a broadcast without network info is ignored.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                        if ((info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_MOBILE)) {
                        getViewModel().getReadyState().setValue(true);
                        }
                    } else {
                        getViewModel().getReadyState().setValue(false);
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model must be built before observeViewModel, which throws NullPointerException
        // when it is missing.
        initViewModel();
        observeViewModel();
        errorHandler = new NetworkExceptionHandler();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the view lifecycle, so it is removed in onDestroyView and added again for a
        // new view. The lambda unboxes v, so the ready value must not be null.
        viewModel.getReadyState().observe(getViewLifecycleOwner(), (Boolean v) -> setLoading(v));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Asked again in onStop; a changing answer would leave register and unregister unpaired.
        if (shouldMonitorNetwork()) {
            IntentUtil.registerReceiver(getContext(), networkReceiver);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (shouldMonitorNetwork()) {
            IntentUtil.unregisterReceiver(getContext(), networkReceiver);
        }
    }

    protected VM getViewModel() {
        return viewModel;
    }

    /**
     * 返回 true 时在 onStart()/onStop() 中注册/注销网络状态广播
     */
    public boolean shouldMonitorNetwork() {
        // Off by default, so no receiver is registered.
        return false;
    }

    @Override
    protected void onBeforeBind() {
        super.onBeforeBind();
        // Places the view model into the binding under variable id 153 before binding.
        binding.setVariable(153, viewModel);
    }

    @Override
    protected abstract int getLayoutId();

    /**
     * A null result makes onCreate throw from observeViewModel.
     */
    protected abstract BaseViewModel2 createViewModel();

    /**
     * Null keeps createViewModel's instance. Otherwise that instance is handed to
     * ViewModelProviderUtil, and the provider's get for this class supplies the final view model.
     */
    protected abstract Class<? extends BaseViewModel2> bindData();

    private void initViewModel() {
        viewModel = (VM) createViewModel();
        if (bindData() != null && viewModel != null) {
            try {
                viewModel = (VM) ViewModelProviderUtil.createProvider(this, viewModel)
                        .get((Class<? extends BaseViewModel2>) bindData());
            } catch (Exception e) {
                // Any exception from the provider path is reported as IllegalArgumentException.
                throw new IllegalArgumentException("plz provide correct Class");
            }
        }
    }

    /**
     * Protected here and called from onCreate, so an override that skips super leaves the loading,
     * navigation and error observers unattached.
     */
    protected void observeViewModel() {
        if (null == viewModel) {
            throw new NullPointerException("plz constructor your viewModel by using new keyword");
        }
        // The fragment, not its view, is the owner, so these observers stay across view
        // recreation.
        getViewModel().getLoadingState().observe(this, loadingObserver);
        getViewModel().getNavigation().observe(this, navigationObserver);
        getViewModel().getErrors().observe(this, throwableObserver);
    }

    /**
     * Hands every error from the view model, together with the host activity, to the
     * NetworkExceptionHandler set in onCreate.
     */
    protected void handleError(Throwable error) {
        errorHandler.handle(getActivity(), error);
    }

    /**
     * Empty hook; subclasses override it to react to navigation values.
     */
    protected void handleNavigation(NavigateEnum key) {

    }


    /**
     * @param isLoading 只负责UI相关的逻辑
     */
    public void setLoading(boolean isLoading) {
    }
}
