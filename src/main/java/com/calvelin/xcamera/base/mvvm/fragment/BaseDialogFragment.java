/*
 * A bottom-sheet dialog base that ties a BaseViewModel2 to a data-bound layout. In onCreate it
 * gets the view model from createViewModel, optionally routing it through ViewModelProviderUtil.
 * It then subscribes to the view model's loading, navigation and error streams for the fragment's
 * lifetime. Once the view exists, the view model's ready state is forwarded to setLoading. An
 * optional connectivity receiver, active between onStart and onStop, writes that ready state, and
 * show() refuses to run twice or after state is saved.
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
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamera.base.mvvm.NavigateEnum;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.base.mvvm.viewmodel.ViewModelProviderUtil;
import com.calvelin.xcamera.exception.ExceptionHandler;
import com.calvelin.xcamera.exception.NetworkExceptionHandler;
import com.calvelin.xcamera.util.IntentUtil;

/**
 * 基于MVVM框架的ShowDialog
 */
public abstract class BaseDialogFragment<VD extends ViewDataBinding, VM extends BaseViewModel2> extends BaseBindingBottomSheetFragment<VD> {

    /**
     * Set in onCreate and non-null from then on, because observeViewModel throws otherwise; the
     * receiver, the binding and every observer read it.
     */
    public VM viewModel;
    /**
     * Created after the observers are attached, which is still before any delivery, since LiveData
     * only dispatches once the fragment is started.
     */
    private ExceptionHandler errorHandler;

    private Observer<NavigateEnum> navigationObserver = this::handleNavigation;

    private Observer<Throwable> throwableObserver = this::handleError;

    private Observer<Boolean> loadingObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean isLoading) {
            // A null value counts as not loading and is logged as an error instead of being
            // unboxed.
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
     * Maps connectivity broadcasts onto getReadyState. A connected, available Wi-Fi or mobile link
     * sets true, and a link that is not connected or not available sets false. A connected link of
     * any other type leaves the value unchanged, and a broadcast without network info is ignored.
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

    /**
     * Order matters: the view model must exist before observeViewModel subscribes, or that call
     * throws NullPointerException.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewModel();
        observeViewModel();
        errorHandler = new NetworkExceptionHandler();
    }

    @Override
    public void onStart() {
        super.onStart();
        // shouldMonitorNetwork is asked here and again in onStop, so it must answer the same both
        // times for register and unregister to stay paired.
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

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tied to the view lifecycle, so this subscription ends in onDestroyView and is made again
        // when the view is recreated. The observers in observeViewModel, by contrast, last for the
        // whole fragment.
        viewModel.getReadyState().observe(getViewLifecycleOwner(), this::dispatchLoading);
    }

    /**
     * Unboxes the ready value, so it expects a non-null Boolean.
     */
    private void dispatchLoading(Boolean isLoading) {
        setLoading(isLoading.booleanValue());
    }

    protected VM getViewModel() {
        return viewModel;
    }

    /**
     * @param isLoading 只负责UI相关的逻辑
     */
    public void setLoading(boolean isLoading) {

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
        // Hands the view model to the layout under binding variable id 153 before binding happens.
        binding.setVariable(153, viewModel);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // A dialog that is already resumed or added is not shown a second time.
        if (isResumed()) return;
        if (isAdded()) return;

        // Committing a show after onSaveInstanceState would raise IllegalStateException, so the
        // request is logged and dropped.
        if (manager.isStateSaved()) {
            Logger.INSTANCE.logInfo("onSaveInstanceState", "java.lang.IllegalStateException");
            return;
        }
        super.show(manager, tag);
    }

    @Override
    protected abstract int getLayoutId();

    /**
     * Must not return null; a null here makes onCreate throw from observeViewModel.
     */
    protected abstract BaseViewModel2 createViewModel();

    /**
     * Returning null keeps createViewModel's instance as is. Otherwise that instance is passed to
     * ViewModelProviderUtil, and the provider's get for this class replaces it.
     */
    protected abstract Class<? extends BaseViewModel2> bindData();

    private void initViewModel() {
        viewModel = (VM) createViewModel();
        if (bindData() != null && viewModel != null) {
            try {
                viewModel = (VM) ViewModelProviderUtil.createProvider(this, viewModel)
                        .get((Class<? extends BaseViewModel2>) bindData());
            } catch (Exception e) {
                // Any exception from building or querying the provider surfaces as
                // IllegalArgumentException.
                throw new IllegalArgumentException("plz provide correct Class");
            }
        }
    }

    private void observeViewModel() {
        if (null == viewModel) {
            throw new NullPointerException("plz constructor your viewModel by using new keyword");
        }
        // The owner is the fragment rather than its view, so these observers stay for the
        // fragment's whole life and deliver only while it is started.
        getViewModel().getLoadingState().observe(this, loadingObserver);
        getViewModel().getNavigation().observe(this, navigationObserver);
        getViewModel().getErrors().observe(this, throwableObserver);
    }

    /**
     * Every error emitted by the view model goes to the NetworkExceptionHandler created in
     * onCreate, together with the host activity.
     */
    protected void handleError(Throwable error) {
        errorHandler.handle(getActivity(), error);
    }

    /**
     * Empty hook; subclasses override it to act on navigation values from the view model.
     */
    protected void handleNavigation(NavigateEnum key) {

    }


}
