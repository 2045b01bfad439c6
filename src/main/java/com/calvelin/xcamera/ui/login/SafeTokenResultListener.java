/*
 * Adapts the gateway token callbacks so that subclass hooks run on the Android main thread inside
 * RxJava streams, with any exception they throw logged through LogService instead of propagating.
 * Subclasses override onSuccessResult and onFailureResult, and the final onTokenSuccess and
 * onTokenFailed wrap them. Each wrapping subscription is kept in a list that the listener,
 * registered as a lifecycle observer at construction, disposes on ON_DESTROY.
 */
package com.calvelin.xcamera.ui.login;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.services.LogService;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SafeTokenResultListener implements LifecycleEventObserver, TokenResultListener {

    /**
     * Holds the subscriptions created by the token callbacks; the initial capacity of 3 does not
     * limit its size.
     */
    private List<Disposable> disposables = new ArrayList<>(3);

    /**
     * Registers on the owner's lifecycle so that disposal can follow the owner's ON_DESTROY.
     */
    public SafeTokenResultListener(LifecycleOwner owner) {
        Lifecycle lifecycle = owner.getLifecycle();
        lifecycle.addObserver(this);
    }

    @Override
    public final void onTokenSuccess(final String token) {
        // subscribeOn with the main-thread scheduler posts the hook to the main thread, so it runs
        // later rather than inside this call. The stream never emits, so ignoreResult is never
        // reached.
        Disposable disposable = Observable.create((ObservableOnSubscribe<Void>) emitter ->
                onSuccessResult(token))
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(SafeTokenResultListener::ignoreResult, error -> reportError(error, "success"));
        disposables.add(disposable);
    }

    @Override
    public final void onTokenFailed(final String token) {
        // The raw token is emitted after the hook so that trackToken receives it. If the hook
        // throws, onNext is skipped and reportError runs instead.
        Disposable disposable = Observable.create((ObservableOnSubscribe<String>) emitter -> {
            onFailureResult(token);
            emitter.onNext(token);
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(SafeTokenResultListener::trackToken, error -> reportError(error, "failed"));
        disposables.add(disposable);
    }

    private static void ignoreResult(Void aVoid) throws Exception {}

    public void onSuccessResult(String token) {
    }

    public void onFailureResult(String token) {
    }

    /**
     * Logs an oneKeyError event whose text joins desc and the error, then logs the error itself
     * under a tag naming the callback.
     */
    private static void reportError(Throwable error, String desc) throws Exception {
        ServiceLocator.getInstance(LogService.class).logEvent("oneKeyError",
                new JsonHelper.JsonBuilder().getJson().put("phoneAutoError", "SafeTokenResultListener#" + desc + error.toString()));
        ServiceLocator.getInstance(LogService.class).logError("SafeTokenResultListener#" + desc, error);
    }

    private static void trackToken(String token) throws Exception {
        try {
            // The parsed TokenRet is discarded; a parse failure is only printed, and tracking
            // still runs with the raw token.
            TokenRet tokenRet = JSON.parseObject(token, TokenRet.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SensorsDataAutoTrackHelper.trackTabHost(token);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Disposing here cancels hooks that are still queued on the main thread.
        if (event == Lifecycle.Event.ON_DESTROY) {
            for (Disposable disposable : disposables) {
                if (!disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        }
        // Runs on every lifecycle event, not only ON_DESTROY. Subscriptions added before an
        // earlier event are therefore dropped from the list and never disposed later.
        disposables.clear();
    }
}
