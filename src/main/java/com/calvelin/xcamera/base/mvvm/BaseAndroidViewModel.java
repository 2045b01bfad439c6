/*
 * Gives a view model its own lifecycle, a shared LiveData for failed responses, and per-request
 * progress states keyed by an integer id. handleResponse either unwraps a good payload or
 * publishes the whole response. setStep and getStep share one LiveData per id, which either of
 * them creates on first use.
 */
package com.calvelin.xcamera.base.mvvm;

import android.app.Application;
import android.os.Looper;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.MutableLiveData;

import xhey.com.network.model.BaseResponse;
import xhey.com.network.model.BaseResponseData;

public class BaseAndroidViewModel extends AndroidViewModel implements LifecycleOwner {
    private LifecycleRegistry lifecycleRegistry = null;

    public BaseAndroidViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public Lifecycle getLifecycle() {
        if (this.lifecycleRegistry == null) {
            this.lifecycleRegistry = new LifecycleRegistry(this);
            // The registry is created on first request and set straight to RESUMED, so anything
            // that observes with this view model as owner receives values at once.
            this.lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
        }

        return this.lifecycleRegistry;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (this.lifecycleRegistry != null) {
            // Moving to DESTROYED removes LiveData observers bound to this owner. Nulling the
            // field means a later getLifecycle call builds a fresh RESUMED registry.
            this.lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
            this.lifecycleRegistry = null;
        }

    }

    /**
     * These are the per-request states stored by setStep. NONE is also what getStep reports for an
     * id that has no value yet.
     */
    public enum RequestStep {
        NONE,
        RUNNING,
        END
    }

    public MutableLiveData<BaseResponse<? extends BaseResponseData>> responseLiveData = new MutableLiveData<>();

    private SparseArray<MutableLiveData<RequestStep>> stepLiveDatas = new SparseArray<>();


    @SuppressWarnings("unchecked")
    protected <T extends BaseResponseData> T handleResponse(BaseResponse<T> response) {
        // Returns data only when the response is ok and carries a payload. Otherwise the response
        // is published on responseLiveData and the caller gets null. setValue must run on the main
        // thread.
        if (BaseResponse.isOk(response) && response.data != null) {
            return response.data;
        }
        responseLiveData.setValue(response);
        return null;
    }

    public synchronized void setStep(int uuid, RequestStep step) {
        if (stepLiveDatas.get(uuid) == null) {
            MutableLiveData<RequestStep> stepLiveData = new MutableLiveData<>();
            stepLiveDatas.put(uuid, stepLiveData);
        }
        // Off the main thread postValue is used, so the new step lands later on the main thread.
        // Until then, getStep can still return the previous step.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            stepLiveDatas.get(uuid).setValue(step);
        } else {
            stepLiveDatas.get(uuid).postValue(step);
        }
    }

    public synchronized RequestStep getStep(int uuid) {
        if (stepLiveDatas.get(uuid) == null) {
            MutableLiveData<RequestStep> stepLiveData = new MutableLiveData<>();
            stepLiveDatas.put(uuid, stepLiveData);
        }
        // An id never set, or first set off the main thread and not yet delivered, reports NONE.
        if (stepLiveDatas.get(uuid) == null || stepLiveDatas.get(uuid).getValue() == null) {
            return RequestStep.NONE;
        }
        return stepLiveDatas.get(uuid).getValue();
    }
}
