package xhey.com.network.retrofit2;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import xhey.com.network.client.HttpClientManager;
import xhey.com.network.interceptor.ConnectErrorListener;
import xhey.com.network.interceptor.RetryInterceptor;
import xhey.com.network.interceptor.TokenInterceptor;

/**
 * The base of the app's network services: builds the client (token check, host rotation, common
 * headers) and the Retrofit api of type T from what the subclass provides.
 */
public abstract class BaseRetrofitService<T> {

    /** The requests the config call makes pass the trial-account check. */
    private static final String CONFIG_PATH = "android/config";

    protected T api;

    /** The timeout, in seconds, the service was last created with; 0 means the default. */
    protected int timeOut;

    public BaseRetrofitService() {
    }

    public BaseRetrofitService(int timeOut) {
        this.timeOut = timeOut;
    }

    protected abstract Class<T> apiClass();

    protected abstract String provideHostUrl();

    /** The hosts a failed request is tried on in turn. */
    protected List<String> provideIpsUrl() {
        List<String> hosts = new ArrayList<>();
        hosts.add(provideHostUrl());
        return hosts;
    }

    protected String provideVersionCode() {
        return "";
    }

    protected String provideDeviceID() {
        return "";
    }

    protected String providedDeviceModel() {
        return "";
    }

    protected int provideConnectIPTimeOut() {
        return 0;
    }

    /** Told of failed, slow and token-expired requests; null leaves the retries out. */
    protected ConnectErrorListener provideTimeOverBack() {
        return null;
    }

    /** Whether the replies carry their body encrypted in a "result" field. */
    protected boolean provideDataEncryption() {
        return false;
    }

    protected String provideToken() {
        return "";
    }

    protected String provideAppUuid() {
        return "";
    }

    protected String provideUserId() {
        return "";
    }

    protected String providerSign() {
        return "";
    }

    protected void createService() {
        createService(timeOut);
    }

    protected void createService(int timeOut) {
        this.timeOut = timeOut;
        ConnectErrorListener listener = provideTimeOverBack();
        RetryInterceptor retryInterceptor = null;
        if (listener != null) {
            RetryInterceptor.setExcludedPath(CONFIG_PATH);
            retryInterceptor = new RetryInterceptor(provideHostUrl(), provideIpsUrl(), listener);
            retryInterceptor.setRetryCount(provideConnectIPTimeOut());
        }
        OkHttpClient client = HttpClientManager.create(
                new TokenInterceptor(provideDataEncryption(), listener),
                retryInterceptor,
                provideVersionCode(),
                provideDeviceID(),
                providedDeviceModel(),
                timeOut,
                provideToken(),
                provideAppUuid(),
                provideUserId(),
                providerSign()).getClient();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(provideHostUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        if (retryInterceptor != null) {
            retryInterceptor.setRetrofit(retrofit);
        }
        api = retrofit.create(apiClass());
    }

    /** Runs the request on the io threads and hands the reply to the main thread. */
    protected <R> Single<R> scheduler(Single<R> single) {
        return single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    protected <R> Observable<R> netScheduler(Observable<R> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
