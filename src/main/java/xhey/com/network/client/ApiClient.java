/*
 * Provides one shared OkHttpClient, created on the first getInstance call through the holder-class
 * idiom, so JVM class initialization builds it exactly once. The client retries on connection
 * failure and checks hostnames with the platform's default HttpsURLConnection verifier.
 */
package xhey.com.network.client;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

import xhey.com.network.client.model.SslParams;
import xhey.com.network.client.ssl.HttpsUtils;

/**
 * Okhttpclient 管理器，使用单例，进行全局okhttpclient创建，不需要重复创建
 */
public class ApiClient {

    /**
     * 内部使用 static holder 实现单例对象
     */
    public static ApiClient getInstance() {
        return ApiClientHolder.instance;
    }

    private OkHttpClient client;
    private ApiClient() {
        HttpsUtils sslHelper = new HttpsUtils();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(true);
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession sslSession) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
            }
        });

        /** add ssl socket factory */
        try {
            // If HttpsUtils cannot supply SSL parameters, the throwable is swallowed and the
            // builder keeps OkHttp's default socket factory and trust manager.
            SslParams sslConfig = sslHelper.getSslParams();
            builder.sslSocketFactory(sslConfig.sslSocketFactory, sslConfig.trustManager);
        } catch (Throwable ignore) {
        }
        client = builder.build();
    }

    public OkHttpClient getClient() {
        return client;
    }

    private static class ApiClientHolder {
        private static ApiClient instance = new ApiClient();
    }
}
