/*
 * Base view model that carries four LiveData channels to the screen (loading, loading changes, UI
 * events and errors) and tracks Rx subscriptions so they are disposed when the model is cleared.
 * Each subscription is held both in a CompositeDisposable and in a synchronized list, and the list
 * lets removeDisposed find finished ones. onCleared clears both and sets them to null, after which
 * addDisposable ignores new subscriptions.
 */
package com.calvelin.xcamera.base.mvvm.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.ResultData;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class BaseViewModel extends ViewModel {


    /**
     * Last value sent through loadingChangeLiveData, starting at false, so a first
     * setLoading(false) posts nothing.
     */
    private boolean loading;
    public MutableLiveData<Boolean> loadingLiveData = new MutableLiveData();
    private final MutableLiveData<Throwable> errorLiveData = new MutableLiveData();
    /**
     * UI事件通知
     */
    private final MutableLiveData<ResultData> uiEventLiveData = new MutableLiveData();

    private final MutableLiveData<Boolean> loadingChangeLiveData = new MutableLiveData();

    private CompositeDisposable disposables;

    private List<Disposable> disposableList;

    public void postUiEvent(ResultData liveEvent){
        uiEventLiveData.postValue(liveEvent);
    }

    public BaseViewModel(){
        // setValue must run on the main thread, so the model has to be constructed there; the
        // loading channel starts at true.
        loadingLiveData.setValue(true);
        disposables=new CompositeDisposable();
        disposableList = Collections.synchronizedList(new ArrayList<>());
    }

    /**
     * Posts only on a change: setLoading(true), setLoading(true), setLoading(false) posts true and
     * then false. postValue may be called from any thread.
     */
    public void setLoading(boolean loading){
        if (this.loading!=loading) {
            this.loading=loading;
            loadingChangeLiveData.postValue(loading);
        }
    }

    public void postError(Throwable e) {
        errorLiveData.postValue(e);
    }

    /**
     * Ignores null and already disposed items, and everything once onCleared has run; each call
     * also prunes disposed entries, so the collections keep only live ones.
     */
    public final void addDisposable(Disposable disposable) {
        if (disposables == null || disposable == null) {
            return;
        }

        if (!disposable.isDisposed()) {
            disposables.add(disposable);
            disposableList.add(disposable);
        }
        this.removeDisposed();
    }

    public final void removeDisposed() {
        if (disposableList == null) {
            return;
        }
        // Iterating a synchronized list needs a lock on the list itself, because only its single
        // calls are synchronized.
        synchronized (disposableList) {
            Iterator iterator = disposableList.iterator();
            while (iterator.hasNext()) {
                Disposable disposable = (Disposable) iterator.next();
                if (disposable.isDisposed()) {
                    disposables.remove(disposable);
                    iterator.remove();
                }
            }
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        if (disposableList == null) {
            return;
        }
        // CompositeDisposable.clear disposes every held subscription; the null check above makes a
        // second onCleared do nothing.
        disposableList.clear();
        disposables.clear();
        disposableList = null;
        disposables = null;
    }

    protected String getString(int resId) {
        return TodayApplication.appContext.getString(resId);
    }

    public MutableLiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }

    public MutableLiveData<Throwable> getErrorLiveData() {
        return errorLiveData;
    }

    public MutableLiveData<ResultData> getUiEventLiveData() {
        return uiEventLiveData;
    }

    public MutableLiveData<Boolean> getLoadingChangeLiveData() {
        return loadingChangeLiveData;
    }

}
