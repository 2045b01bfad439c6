package xhey.com.network.reactivex;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import xhey.com.network.util.ToastHandler;

/**
 * Moves a stream's work onto the io threads and its results onto the main thread.
 */
public final class RxUtil {

    private static ToastHandler toastHandler;

    private RxUtil() {
    }

    /** Where the network layer's messages are shown. */
    public static void setToastHandler(ToastHandler handler) {
        toastHandler = handler;
    }

    public static ToastHandler getToastHandler() {
        return toastHandler;
    }

    public static <T> Observable<T> applySchedulers(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> Single<T> applySchedulers(Single<T> single) {
        return single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Completable applySchedulers(Completable completable) {
        return completable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> Flowable<T> applySchedulers(Flowable<T> flowable) {
        return flowable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> Maybe<T> applySchedulers(Maybe<T> maybe) {
        return maybe.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** Runs the stream on the io threads for what it does; its values are dropped, errors printed. */
    public static <T> Disposable subscribeInBackground(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).subscribe(value -> {
        }, Throwable::printStackTrace);
    }
}
