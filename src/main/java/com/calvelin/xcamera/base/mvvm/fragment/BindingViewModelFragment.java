/*
 * Base fragment that creates a view model, routes its LiveData channels to overridable hooks and
 * puts it into the data binding. onCreate resolves the view model first, then observes its
 * loading-change, UI-event and error channels with the fragment as owner, and only then creates
 * the error handler. LiveData delivers to a lifecycle owner only once it is started, so
 * handleError already has a handler by then. onViewCreated separately observes the plain loading
 * channel with the view's lifecycle. When isNetworkListening is overridden to return true, a
 * connectivity receiver is added in onStart, removed in onStop, and writes into that loading
 * channel.
 */
package com.calvelin.xcamera.base.mvvm.fragment;

import androidx.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import androidx.databinding.ViewDataBinding;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.calvelin.xcamera.base.mvvm.ResultData;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel;
import com.calvelin.xcamera.base.mvvm.viewmodel.ViewModelFactory;
import com.calvelin.xcamera.exception.NetworkExceptionHandler;
import com.calvelin.xcamera.exception.ExceptionHandler;
import com.calvelin.xcamera.util.IntentUtil;

public abstract class BindingViewModelFragment<VD extends ViewDataBinding,VM extends BaseViewModel> extends BindingFragment<VD> {


    /**
     * Set in onCreate before any observer or binding reads it; subclasses use it directly or
     * through getViewModel.
     */
    public VM viewModel;

    private ExceptionHandler errorHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewModel();
        observeViewModel();
        errorHandler=new NetworkExceptionHandler();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observed with the view's lifecycle rather than the fragment's, so this observer goes
        // away with the view and a recreated view gets a fresh one.
        viewModel.getLoadingLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean loading) {
                dispatch(loading);
            }

            public void dispatch(@Nullable Boolean loading) {
                onLoadingChanged(loading);
            }
        });
    }


    /**
     * Forwards each posted ResultData to handleUiEvent, which does nothing unless a subclass
     * overrides it.
     */
    private Observer<ResultData> uiEventObserver=new Observer<ResultData>() {
        @Override
        public void onChanged(@Nullable ResultData resultData) {
            dispatch(resultData);
        }

        public void dispatch(@Nullable ResultData resultData) {
            handleUiEvent(resultData);
        }
    };

    private Observer<Throwable> throwableObserver=new Observer<Throwable>() {
        @Override
        public void onChanged(@Nullable Throwable throwable) {
            dispatch(throwable);
        }

        public void dispatch(@Nullable Throwable throwable) {
            handleError(throwable);
        }
    };


    /**
     * Drives showLoading and hideLoading from the loading-change channel: null hides and logs,
     * true shows and then calls onLoadingShown, false hides. setLoading posts only when the value
     * changes.
     */
    private Observer<Boolean> loadingObserver=new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean isLoading) {
            dispatch(isLoading);
        }

        public  void dispatch(@Nullable Boolean isLoading) {
            if (isLoading==null) {
                hideLoading();
                Logger.t(getClass().getSimpleName()).d("isLoading == null", new Object[0]);
                return;
            }
            if (isLoading) {
                showLoading();
                onLoadingShown();
            }else {
                hideLoading();
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        if (isNetworkListening()) {
            IntentUtil.registerReceiver(getContext(),networkReceiver);
        }
    }

    /**
     * Reacts only to the connectivity action. A connected, available Wi-Fi or mobile network sets
     * the loading channel to true, and a network that is not connected or not available sets it to
     * false. A connected network of another type, or an intent without network info, changes
     * nothing.
     */
    private BroadcastReceiver networkReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null) {
                    /*有网络*/
                    if (NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            getViewModel().getLoadingLiveData().setValue(true);
                        }
                    } else {
                        /*无网络*/
                        getViewModel().getLoadingLiveData().setValue(false);
                    }
                }
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        if (isNetworkListening()) {
            IntentUtil.unregisterReceiver(getContext(),networkReceiver);
        }
    }

    /**
     * 是否需要监听网络
     */
    public boolean isNetworkListening(){
        // Defaults to false, so no receiver is added; onStart and onStop must get the same answer,
        // or the receiver is added without removal or removed without being added.
        return false;
    }

    protected VM getViewModel() {
        return viewModel;
    }

    @Override
    protected void onBeforeBind(){
        super.onBeforeBind();
        // Hands the view model to the binding under the layout's variable id, so viewModel must
        // already be resolved when binding happens.
        binding.setVariable(2,viewModel);
    }


    @Override
    protected abstract int getLayoutId();

    /**
     * Returns the view model class to fetch through ViewModelFactory; returning null keeps the
     * instance from createViewModel unchanged.
     */
    protected abstract Class<? extends BaseViewModel> setupBinding();

    protected abstract BaseViewModel createViewModel();


    /**
     * Starts from createViewModel's instance. When both that instance and setupBinding's class are
     * non-null, it replaces the instance with what ViewModelFactory.of(this, viewModel).get(class)
     * returns, and any failure there becomes an IllegalArgumentException. setupBinding is called
     * twice, so it should return the same class each time.
     */
    private void initViewModel(){
       viewModel= (VM) createViewModel();
       if (setupBinding()!=null&&viewModel!=null) {
           try {
               viewModel= (VM) ViewModelFactory.of(this,  viewModel).get(setupBinding());
           } catch (Exception e) {
               throw new IllegalArgumentException("plz provide correct Class");
           }
       }

    }

    /**
     * Fails fast when no view model was produced, before the three observers are attached with the
     * fragment as lifecycle owner.
     */
    private void observeViewModel(){
        if (viewModel == null) {
            throw new NullPointerException("plz constructor your viewModel by using new keyword");
        }
        getViewModel().getLoadingChangeLiveData().observe(this, loadingObserver);
        getViewModel().getUiEventLiveData().observe(this, uiEventObserver);
        getViewModel().getErrorLiveData().observe(this,throwableObserver);
    }


    protected void handleError(Throwable throwable){
        // Passes the error and the host activity to the NetworkExceptionHandler created in
        // onCreate.
        errorHandler.handle(getActivity(),throwable);
    }

    protected void handleUiEvent(ResultData data){}

    public  void onLoadingChanged(boolean loading){

    }

    /**
     * Runs each time the loading indicator has been shown; subclasses that react to it override
     * this.
     */
    protected void onLoadingShown(){

    }

}
