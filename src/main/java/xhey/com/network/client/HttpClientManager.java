/*
 * Builds OkHttpClients from settings held in static fields. Both init and create overwrite all ten
 * statics first; init then returns one shared instance, while create returns a new one on every
 * call. The shared instance is built when HttpClientHolder is first touched, inside the first init
 * call, so its interceptors and timeouts come from that call's arguments only. The common-header
 * interceptor reads the statics on each request instead, so any later init or create call changes
 * the headers sent by every client this class has built.
 */
package xhey.com.network.client;

import android.text.TextUtils;

import java.io.IOException;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import xhey.com.network.client.model.SslParams;
import xhey.com.network.client.ssl.HttpsUtils;
import xhey.com.network.interceptor.RetryInterceptor;
import xhey.com.network.interceptor.TokenInterceptor;

/**
 * OkhttpClient 管理类，为公用OkhttpClient 增加不同参数
 */
public class HttpClientManager {

    /**
     * These are process-wide settings written by init and create. The constructor reads them once,
     * at build time, and addCommonHeaders reads them on every request.
     */
    private static TokenInterceptor tokenInterceptor;
    private static RetryInterceptor retryInterceptor;
    private static String androidVersion;
    private static String deviceId;
    private static String deviceModel;
    private static int timeoutSeconds;
    private static String authorization;
    private static String appUuid;
    private static String userId;
    private static String signId;
    private OkHttpClient client;

    public static HttpClientManager init(TokenInterceptor tokenInterceptor,
                                         RetryInterceptor retryInterceptor,
                                         String androidVersion,
                                         String deviceId,
                                         String deviceModel,
                                         int timeoutSeconds,
                                         String authorization,
                                         String appUuid,
                                         String userId,
                                         String signId
    ) {
        HttpClientManager.tokenInterceptor = tokenInterceptor;
        HttpClientManager.retryInterceptor = retryInterceptor;
        HttpClientManager.androidVersion = androidVersion;
        HttpClientManager.deviceId = deviceId;
        HttpClientManager.deviceModel = deviceModel;
        HttpClientManager.timeoutSeconds = timeoutSeconds;
        HttpClientManager.authorization = authorization;
        HttpClientManager.appUuid = appUuid;
        HttpClientManager.userId = userId;
        HttpClientManager.signId = signId;
        // Touching the holder here, after the statics are set, is what builds the shared client;
        // repeat calls return the same object.
        return HttpClientHolder.instance;
    }

    /**
     * 工厂模式
     */
    public static HttpClientManager create(TokenInterceptor tokenInterceptor,
                                           RetryInterceptor retryInterceptor,
                                           String androidVersion,
                                           String deviceId,
                                           String deviceModel,
                                           int timeoutSeconds,
                                           String authorization,
                                           String appUuid,
                                           String userId,
                                           String signId) {
        HttpClientManager.tokenInterceptor = tokenInterceptor;
        HttpClientManager.retryInterceptor = retryInterceptor;
        HttpClientManager.androidVersion = androidVersion;
        HttpClientManager.deviceId = deviceId;
        HttpClientManager.deviceModel = deviceModel;
        HttpClientManager.timeoutSeconds = timeoutSeconds;
        HttpClientManager.authorization = authorization;
        HttpClientManager.appUuid = appUuid;
        HttpClientManager.userId = userId;
        HttpClientManager.signId = signId;
        // Each call builds a separate client, with its own connection pool, from the statics just
        // written.
        return new HttpClientManager(HttpClientManager.retryInterceptor);
    }

    /**
     * The parameter shadows the static field of the same name, and both callers pass that static.
     */
    private HttpClientManager(RetryInterceptor retryInterceptor) {
        HttpsUtils sslHelper = new HttpsUtils();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Application interceptors run in the order they are added. The token interceptor wraps
        // the retry interceptor, which wraps the header interceptor, so headers are added on every
        // retry attempt and the token check sees only the response that comes out of the retries.
        if (tokenInterceptor != null) {
            builder.addInterceptor(tokenInterceptor);
        }
        if (retryInterceptor != null) {
            builder.addInterceptor(retryInterceptor);
        }
        // Zero means unset and falls back to 20 seconds for connect, read and write. Any other
        // value, negative included, is passed to OkHttp as given.
        if (timeoutSeconds == 0) {
            builder.connectTimeout(20L, TimeUnit.SECONDS);
            builder.readTimeout(20L, TimeUnit.SECONDS);
            builder.writeTimeout(20L, TimeUnit.SECONDS);
        } else {
            builder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS);
            builder.readTimeout(timeoutSeconds, TimeUnit.SECONDS);
            builder.writeTimeout(timeoutSeconds, TimeUnit.SECONDS);
        }

        // Connection-level retry is off here, so retries come only from RetryInterceptor.
        builder.retryOnConnectionFailure(false);
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession sslSession) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
            }
        });

        /** add ssl socket factory */
        try {
            SslParams sslConfig = sslHelper.getSslParams();
            builder.sslSocketFactory(sslConfig.sslSocketFactory, sslConfig.trustManager);
        } catch (Throwable ignore) {
        }

        // This is checked once, at build time. A client built while androidVersion is empty never
        // sends the common headers, even if a later init sets it.
        if (!TextUtils.isEmpty(androidVersion)) {
            builder.addInterceptor(chain -> addCommonHeaders(chain));
        }
        // NO_PROXY makes the client connect directly and ignore any system proxy setting.
        builder.proxy(Proxy.NO_PROXY);
        client = builder.build();
    }

    /**
     * addHeader appends, so a header of the same name already on the request is sent twice rather
     * than replaced.
     */
    private static Response addCommonHeaders(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .addHeader("platform", "Android")
                .addHeader("Android-Version", androidVersion)
                .addHeader("device_id", deviceId)
                .addHeader("device_model", deviceModel)
                .addHeader("Authorization", authorization)
                .addHeader("App-UUID", appUuid)
                .addHeader("x-user-id", userId)
                .addHeader("x-sign-id", signId)
                .build());
    }

    public OkHttpClient getClient() {
        return client;
    }

    private static class HttpClientHolder {
        private static HttpClientManager instance = new HttpClientManager(retryInterceptor);
    }

}
