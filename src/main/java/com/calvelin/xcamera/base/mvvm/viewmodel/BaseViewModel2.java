/*
 * Base view model that exposes loading, error and navigation state as LiveData for an activity to
 * observe, and tracks RxJava disposables until the model is cleared. The posting methods use
 * postValue, so they may be called off the main thread. Disposables are held in a
 * CompositeDisposable plus a parallel list used to prune finished ones; onCleared clears both and
 * nulls them, after which addDisposable disposes anything it is given.
 */
package com.calvelin.xcamera.base.mvvm.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.LifecycleOwner;

import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.NavigateEnum;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

/**
 * viewModel基类,用于形成统一的viewMode视图控制规范
 */
public abstract class BaseViewModel2 extends ViewModel {

    /**
     * Holds the last loading value sent; setLoading only posts when the requested value differs,
     * so calling setLoading(true) twice produces one update.
     */
    private boolean isLoading;
    private MutableLiveData<Boolean> readyState = new MutableLiveData<>();
    private final MutableLiveData<Throwable> errors = new MutableLiveData<>();
    private final MutableLiveData<NavigateEnum> navigation = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();
    private CompositeDisposable disposables;
    /**
     * Mirror of the composite's live entries, iterated by removeDisposed to find finished ones and
     * drop them from both collections.
     */
    private List<Disposable> pendingDisposables;
    public LifecycleOwner lifecycleOwner;


    public BaseViewModel2() {
        // setValue requires the main thread, so this model must be constructed there; readyState
        // starts as true.
        readyState.setValue(true);
        disposables = new CompositeDisposable();
        pendingDisposables = Collections.synchronizedList(new ArrayList<Disposable>());
    }

    /**
     * 导航
     *
     * @param navigation 导航类型
     */
    public void postNavigate(NavigateEnum navigation) {
        this.navigation.postValue(navigation);
    }

    /**
     * 加载状态
     *
     * @param loading isLoadingNow?
     */
    public void setLoading(boolean loading) {
        if (isLoading != loading) {
            isLoading = loading;
            loadingState.postValue(loading);
        }
    }

    public void postError(Throwable error) {
        errors.postValue(error);
    }


    public final synchronized void addDisposable(Disposable disposable) {
        // After onCleared both collections are null, so the disposable is disposed at once.
        if (disposables == null) {
            if (disposable != null) {
                disposable.dispose();
            }
        } else {
            if (disposable != null) {
                if (!disposable.isDisposed()) {
                    disposables.add(disposable);
                    pendingDisposables.add(disposable);
                }
                // Each add also prunes entries that completed since the previous add, so the
                // collections do not grow with finished subscriptions.
                removeDisposed();
            }
        }
    }

    public final synchronized void removeDisposed() {
        if (pendingDisposables == null) {
            return;
        }
        // Every access to the collections holds this object's lock, so no add or clear runs
        // during this pass.
        try {
            Iterator<Disposable> iterator = pendingDisposables.iterator();
            while (iterator.hasNext()) {
                Disposable pendingDisposable = iterator.next();
                if (pendingDisposable.isDisposed()) {
                    disposables.remove(pendingDisposable);
                    iterator.remove();
                }
            }
        } catch (ConcurrentModificationException ignore) {

        }
    }

    @Override
    protected synchronized void onCleared() {
        super.onCleared();
        // A second onCleared call finds the collections already null and returns.
        if (pendingDisposables == null) {
            return;
        }
        pendingDisposables.clear();
        // CompositeDisposable.clear disposes every held disposable, cancelling work still running.
        disposables.clear();

        pendingDisposables = null;
        disposables=null;
    }

    //快捷方式获取String资源
    protected String getString2(int resId) {
        // Reads from the application-wide context, so it works without an activity reference.
        return TodayApplication.appContext.getString(resId);
    }

    public MutableLiveData<Boolean> getReadyState() {
        return readyState;
    }

    public MutableLiveData<Throwable> getErrors() {
        return errors;
    }

    public MutableLiveData<NavigateEnum> getNavigation() {
        return navigation;
    }

    public MutableLiveData<Boolean> getLoadingState() {
        return loadingState;
    }

}
