/*
 * A bottom sheet base that pairs the data binding with a view model and reacts to the view model's
 * three LiveData streams. onCreate builds the view model, subscribes the loading, UI-event and
 * error observers, and creates the network error handler. During view creation, onBeforeBind puts
 * the view model into the binding as variable 2. Loading changes drive showLoading and
 * hideLoading, UI events go to onResult, and errors go to onError; subclasses may override either
 * of the last two.
 */
package com.calvelin.xcamera.base.mvvm.fragment;

import androidx.lifecycle.Observer;
import androidx.databinding.ViewDataBinding;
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

public abstract class BindingViewModelBottomSheetFragment<VD extends ViewDataBinding,VM extends BaseViewModel>  extends BindingBottomSheetFragment<VD>{

    /**
     * Set in onCreate, which runs before onCreateView, so it already exists when onBeforeBind
     * hands it to the binding.
     */
    public VM viewModel;

    private ExceptionHandler errorHandler;

    /**
     * 结果
     */
    private Observer<ResultData> resultObserver = new Observer<ResultData>() {
        @Override
        public void onChanged(@Nullable ResultData resultData) {
            handleResult(resultData);
        }

        public void handleResult(@Nullable ResultData result) {
            onResult(result);
        }
    };

    /**
     * 错误
     */
    private Observer<Throwable> errorObserver = new Observer<Throwable>() {
        @Override
        public void onChanged(@Nullable Throwable throwable) {
            handleError(throwable);
        }

        public void handleError(@Nullable Throwable error) {
            onError(error);
        }
    };

    /**
     * loading 改变
     */
    private Observer<Boolean> loadingObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean show) {
            handleLoading(show);
        }

        // A null value is treated as not loading; true also hides the keyboard before the loading
        // view appears.
        public void handleLoading(@Nullable Boolean isLoading) {
            if (isLoading == null) {
                hideLoading();
                Logger.t(this.getClass().getSimpleName()).d("isLoading == null");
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

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view model must exist before observeViewModel runs, because observeViewModel throws
        // when it is null.
        initViewModel();
        observeViewModel();

        // Created after the observers are registered, but LiveData only delivers once the fragment
        // is started, so onError already sees the handler.
        errorHandler = new NetworkExceptionHandler();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    protected abstract BaseViewModel createViewModel();

    protected VM getViewModel() {
        return viewModel;
    }

    @Override
    protected void onBeforeBind() {
        super.onBeforeBind();
        // 绑定变量 id 2
        binding.setVariable(2,viewModel);

    }

    /**
     * auto initial viewModel
     */
    @SuppressWarnings("unchecked")
    private void initViewModel() {
        // The instance from createViewModel is used as it is when getViewModelClass returns null.
        // Otherwise ViewModelFactory.of(this, viewModel) is asked for that class, and the result
        // replaces the instance.
        viewModel = (VM) createViewModel();
        if (getViewModelClass() != null && viewModel != null) {
            try {
                viewModel = (VM) ViewModelFactory.of(this, viewModel).get(getViewModelClass());
            } catch (Exception e) {
                // Any exception from the factory lookup is rethrown as this one, without the
                // original cause.
                throw new IllegalArgumentException("plz provide correct Class");
            }
        }
    }

    /**
     * ViewModel 的 Class
     *
     * @return
     */
    protected abstract Class<? extends BaseViewModel> getViewModelClass();


    /**
     * observe the mutable live data
     */
    private void observeViewModel() {

        if (viewModel != null) {
            // Each observer is tied to the fragment's lifecycle, so it stops receiving once the
            // fragment is destroyed.
            getViewModel().getLoadingChangeLiveData().observe(this, loadingObserver);
            getViewModel().getUiEventLiveData().observe(this, resultObserver);
            getViewModel().getErrorLiveData().observe(this, errorObserver);
        } else {
            throw new NullPointerException("plz constructor your viewModel by using new keyword");
        }
    }


    /**
     * error handle
     * @param error
     */
    protected void onError(Throwable error) {
        // Delegates to the NetworkExceptionHandler, passing the current activity.
        errorHandler.handle(getActivity(),error);
    }

    /**
     * UIEvent Handle
     *
     * @param result
     */
    protected void onResult(ResultData result) {

    }

    @Override
    protected abstract int getLayoutId();
}
