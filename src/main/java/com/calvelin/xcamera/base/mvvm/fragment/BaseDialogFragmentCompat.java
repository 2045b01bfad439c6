/*
 * A base for simple bottom-sheet dialogs that gives a data-bound layout a BaseViewModel2. onCreate
 * builds the view model, optionally through ViewModelProviderUtil, and attaches observers for
 * loading, navigation and errors that live as long as the fragment. After the view is created, the
 * view model's ready state drives setLoading. While started, an optional connectivity receiver
 * writes that ready state. show() is ignored when the dialog is already up or the manager has
 * saved its state.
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
public abstract class BaseDialogFragmentCompat<VD extends ViewDataBinding, VM extends BaseViewModel2> extends BaseBindingSimpleBottomSheetFragment<VD> {

    /**
     * Assigned in onCreate and guaranteed non-null afterwards, since observeViewModel throws on
     * null.
     */
    public VM viewModel;
    /**
     * Set after the observers are attached but before they can fire, because LiveData waits until
     * the fragment is started.
     */
    private ExceptionHandler errorHandler;

    private Observer<NavigateEnum> navigationObserver = this::handleNavigation;

    private Observer<Throwable> throwableObserver = this::handleError;

    private Observer<Boolean> loadingObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean isLoading) {
            // A null value is handled as not loading, with an error logged, rather than being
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
     * Translates connectivity broadcasts into getReadyState. Wi-Fi or mobile that is connected and
     * available gives true, and a link not connected or not available gives false. A connected
     * link of another type changes nothing, and a broadcast without network info is skipped.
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
     * The view model has to be built before observeViewModel runs, otherwise that method throws
     * NullPointerException.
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
        // Checked again in onStop; the answer must not change in between, or register and
        // unregister fall out of step.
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
        // Uses the view lifecycle, so the subscription is dropped in onDestroyView and made again
        // for each new view.
        viewModel.getReadyState().observe(getViewLifecycleOwner(), this::dispatchLoading);
    }

    /**
     * Unboxes directly, so the ready value must not be null.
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
        // Disabled by default: no receiver is registered.
        return false;
    }

    @Override
    protected void onBeforeBind() {
        super.onBeforeBind();
        // Gives the binding the view model under variable id 153 before it binds.
        binding.setVariable(153, viewModel);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // A dialog already resumed or added is left as it is.
        if (isResumed()) return;
        if (isAdded()) return;

        // After the state is saved, a show commit would throw IllegalStateException, so the call
        // is logged and skipped.
        if (manager.isStateSaved()) {
            Logger.INSTANCE.logInfo("onSaveInstanceState", "java.lang.IllegalStateException");
            return;
        }
        super.show(manager, tag);
    }

    @Override
    protected abstract int getLayoutId();

    /**
     * A null result makes onCreate fail in observeViewModel.
     */
    protected abstract BaseViewModel2 createViewModel();

    /**
     * With null, createViewModel's instance is used directly. Otherwise it goes to
     * ViewModelProviderUtil, and the instance that get returns for this class replaces it.
     */
    protected abstract Class<? extends BaseViewModel2> bindData();

    private void initViewModel() {
        viewModel = (VM) createViewModel();
        if (bindData() != null && viewModel != null) {
            try {
                viewModel = (VM) ViewModelProviderUtil.createProvider(this, viewModel)
                        .get((Class<? extends BaseViewModel2>) bindData());
            } catch (Exception e) {
                // Any exception while creating or querying the provider is rethrown as
                // IllegalArgumentException.
                throw new IllegalArgumentException("plz provide correct Class");
            }
        }
    }

    private void observeViewModel() {
        if (null == viewModel) {
            throw new NullPointerException("plz constructor your viewModel by using new keyword");
        }
        // Observed with the fragment as owner, so the observers survive view recreation and
        // deliver only while started.
        getViewModel().getLoadingState().observe(this, loadingObserver);
        getViewModel().getNavigation().observe(this, navigationObserver);
        getViewModel().getErrors().observe(this, throwableObserver);
    }

    /**
     * Passes each error from the view model, together with the host activity, to the
     * NetworkExceptionHandler made in onCreate.
     */
    protected void handleError(Throwable error) {
        errorHandler.handle(getActivity(), error);
    }

    /**
     * Empty hook for subclasses to handle navigation values.
     */
    protected void handleNavigation(NavigateEnum key) {

    }


}
