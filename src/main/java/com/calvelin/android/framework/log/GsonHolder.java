package com.calvelin.android.framework.log;

import com.google.gson.Gson;

import io.reactivex.Observable;

public class GsonHolder {

    /** The shared Gson; Kotlin callers read it as GsonHolder.gson. */
    public static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    /** Parses the json when subscribed; a parse failure reaches the subscriber as an error. */
    public static <T> Observable<T> fromJsonObservable(String json, Class<T> type) {
        return Observable.fromCallable(() -> gson.fromJson(json, type));
    }
}
