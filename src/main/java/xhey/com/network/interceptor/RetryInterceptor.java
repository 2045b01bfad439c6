/*
 * Retries a failed call against a list of base URLs, moving to the next host after a one-second
 * sleep each time. intercept rejects trial-account calls, then sends the request through
 * doRequest, which records failures in a per-thread lastError and reports them to the listener. It
 * loops through rotateUrl until a response succeeds or the attempt budget runs out, and then
 * throws an IOException with the last error. Both rotateUrl and a successful response update the
 * current base URL and write it into Retrofit's private baseUrl field by reflection;
 * currentBaseUrl, trial mode, trial host and excluded path are static, shared by all instances.
 */
package xhey.com.network.interceptor;

import android.text.TextUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;

import xhey.com.network.NLogger;

/**
 * 失败重连拦截器
 */
public class RetryInterceptor implements Interceptor {
    public static boolean isTrialMode;
    public static String trialHost;
    private static String excludedPath;
    public static String currentBaseUrl;
    private List<String> baseUrls;
    private ConnectErrorListener errorListener;
    private Object lock = new Object();
    private Retrofit retrofit;// 通过反射修改baseUrl

    //最大尝试次数
    private int maxAttempts;

    private int retryCount = 5;
    private String configPath = "android/config";
    /**
     * Starts at -1. Before any config request, other requests set it to 1; the first config
     * request sets it to 0, and it then stays 0 for every later request.
     */
    private int urlOffset = -1;

    private long lastElapsedTime = 0;
    //重试等待时间差(毫秒)
    private long retryDelayMs = 1000;
    /**
     * It is per thread, so concurrent calls on different threads each keep their own last failure
     * text for the exception thrown at the end of intercept.
     */
    private final ThreadLocal<String> lastError = new ThreadLocal<>();

    public RetryInterceptor(String currentBaseUrl, List<String> baseUrls,
                            ConnectErrorListener errorListener) {
        this.currentBaseUrl = currentBaseUrl;
        this.baseUrls = baseUrls;
        this.maxAttempts = 5;
        this.errorListener = errorListener;
    }

    public String getCurrentBaseUrl() {
        return currentBaseUrl;
    }

    public static synchronized void setExcludedPath(String excludedPath) {
        RetryInterceptor.excludedPath = excludedPath;
    }

    public synchronized void setCurrentBaseUrl(String currentBaseUrl) {
        this.currentBaseUrl = currentBaseUrl;
    }

    /**
     * Returns true, which makes intercept throw, when the URL does not contain excludedPath,
     * isTrialMode is false and trialHost is non-empty. excludedPath must be set before the first
     * request, since String.contains rejects null.
     */
    public static synchronized boolean isTrialRequest(String url) {
        if (url.contains(excludedPath)) {
            return false;
        }
        return !isTrialMode && !TextUtils.isEmpty(trialHost);
    }

    public void setRetrofit(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        long requestStartTime = System.currentTimeMillis();
        Request oldRequest = chain.request();
        String url = oldRequest.url().toString();
        if (isTrialRequest(url)) {
            throw new IOException("用体验账号，请求正式环境接口");
        }
        Response response = doRequest(chain, oldRequest);
        NLogger.eSuperTag("network", "********begin********- " + url);
        NLogger.eSuperTag("tryCount", "********begin********- " + this.baseUrls.size());
        if (url.contains(this.configPath)) {
            this.urlOffset = 0;
            NLogger.eSuperTag("tryCount", url + "****************- " + this.urlOffset);
        } else {
            this.urlOffset = this.urlOffset == 0 ? 0 : 1;
            NLogger.eSuperTag("tryCount", url + "****************- " + this.urlOffset);
        }

        // With three base URLs, an offset of 1 gives maxAttempts 2, which is one retry after the
        // first call; an offset of 0 gives 3, which is two retries.
        maxAttempts = this.baseUrls.size() - this.urlOffset;

        //重试次数
        int tryCount = 1;
        while (true) {
            // A null response means doRequest caught an exception, and it counts as a failure to
            // retry.
            if (response != null && response.isSuccessful()) {
                break;
            }
            if (tryCount <= maxAttempts - 1) {
                if (url.contains(this.configPath)) {
                    NLogger.eSuperTag("tryCount", "****************- " + tryCount + "====" + url + "====" + this.baseUrls.size() + "=====" + this.urlOffset);
                }

                try {
                    // Each retry blocks the calling thread for retryDelayMs. An interrupt is
                    // kept on the thread and ends the retries.
                    Thread.sleep(retryDelayMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    break;
                }
                url = rotateUrl(url);
                oldRequest = oldRequest.newBuilder().url(url).build();
                NLogger.eSuperTag("network", "****************- " + url);
                // The failed response is closed before the next attempt so its connection and body
                // are released.
                if (response != null) {
                    response.close();
                }
                response = doRequest(chain, oldRequest);
                tryCount++;
            } else {
                break;
            }
        }

        // Every attempt failed. The message is the last failure recorded on this thread: either
        // the response's toString or an exception message.
        if (response == null || !response.isSuccessful()) {
            NLogger.eSuperTag("network", "****************" + url);
            if (response != null) {
                response.close();
            }
            throw new IOException(lastError.get());
        }

        NLogger.eSuperTag("network", "****************- " + url + "=======" + getCurrentBaseUrl());
        //如果访问正常，并且当前返回的url和我们使用的url不一样，则做更换
        if (response.isSuccessful()) {
            long endTime = System.currentTimeMillis();
            long tookMs = endTime - requestStartTime;
            this.lastElapsedTime = tookMs;
            // The elapsed time covers every attempt and sleep. Above 5000 ms the listener is told,
            // with the final URL.
            if (tookMs > 5000 && errorListener != null) {
                errorListener.onTimeOver(tookMs, url, this.currentBaseUrl);
            }

            NLogger.eSuperTag("network", "****************- " + url + "=======" + getCurrentBaseUrl());
            // If the host that answered is not the current base URL, the first list entry
            // contained in the response URL becomes current and is copied into Retrofit.
            if (!response.request().url().toString().contains(currentBaseUrl)) {
                NLogger.eSuperTag("network", "****************- " + url + "=======" + getCurrentBaseUrl());
                for (String host : this.baseUrls) {
                    if (response.request().url().toString().contains(host)) {
                        NLogger.eSuperTag("network", "****************- " + url + "=======" + getCurrentBaseUrl());
                        setCurrentBaseUrl(host);
                        NLogger.eSuperTag("network", "****************- " + url + "=======" + getCurrentBaseUrl());

                        //修改原来的 baseUrl
                        Field baseUrlField;
                        try {
                            baseUrlField = Retrofit.class.getDeclaredField("baseUrl");
                            baseUrlField.setAccessible(true);
                            HttpUrl apiUrl = HttpUrl.get(getCurrentBaseUrl());
                            baseUrlField.set(this.retrofit, apiUrl);
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
        }
        return response;
    }

    /**
     * Returns null when proceed throws. Errors are reported with the chain's original URL, not the
     * rotated one, and errorListener must be non-null whenever a call fails.
     */
    private Response doRequest(Interceptor.Chain chain, Request request) {
        Response response = null;
        try {
            response = chain.proceed(request);
            if (!response.isSuccessful()) {
                this.lastError.set(response.toString());
                this.errorListener.onConnectError(chain.request().url().toString(), lastError.get(), currentBaseUrl);
            }
        } catch (Exception e) {
            NLogger.eSuperTag("doRequest", "****************- " + e.getMessage());
            this.lastError.set(e.getMessage());
            this.errorListener.onConnectError(chain.request().url().toString(), lastError.get(), currentBaseUrl);
        }
        return response;
    }

    /**
     * Finds the first base URL contained in originUrl and swaps it for the next entry, wrapping
     * around. With [A, B, C], a normal request on A moves to B, and one on B skips C and goes back
     * to A, so the last entry is used only by config requests; a config request on B moves to C.
     * If no entry matches, the URL comes back unchanged and the retry repeats it.
     */
    private String rotateUrl(String originUrl) {
        synchronized (this.lock) {
            int index = -1;
            String currentHost = this.currentBaseUrl;
            // 计算当前url是原url中的第几个
            for (int i = 0; i < this.baseUrls.size(); i++) {
                if (originUrl.contains(this.baseUrls.get(i))) {
                    index = i;
                    currentHost = this.baseUrls.get(i);
                    break;
                }
            }
            // 把url根据索引进行切换为下一个
            if (index >= 0) {
                // 下一个为最后一个地址且不是配置请求时，跳过最后一个地址
                int newIndex = (index + 1) % this.baseUrls.size();
                if (newIndex == (this.baseUrls.size() - 1) && !originUrl.contains(this.configPath)) {
                    newIndex = (newIndex + 1) % this.baseUrls.size();
                }

                if (newIndex <= this.baseUrls.size()) {
                    // String.replace swaps every occurrence of the old host text in the URL.
                    originUrl = originUrl.replace(currentHost, this.baseUrls.get(newIndex));
                    setCurrentBaseUrl(this.baseUrls.get(newIndex));
                    //修改原来的 baseUrl
                    Field baseUrlField;
                    try {
                        baseUrlField = Retrofit.class.getDeclaredField("baseUrl");
                        baseUrlField.setAccessible(true);
                        HttpUrl apiUrl = HttpUrl.get(getCurrentBaseUrl());
                        baseUrlField.set(this.retrofit, apiUrl);
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
            NLogger.eSuperTag("network", "****************- " + originUrl);
            NLogger.eSuperTag("network", "****************- " + getCurrentBaseUrl());
            return originUrl;
        }
    }

    @Override
    public int hashCode() {
        // Built from the same three fields that equals compares, with the usual 17 and 31
        // multipliers.
        int result = 17;
        result = 31 * result + maxAttempts;
        result = 31 * result + currentBaseUrl.hashCode();
        result = 31 * result + baseUrls.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof RetryInterceptor)) {
            return false;
        }
        RetryInterceptor retryInterceptor = (RetryInterceptor) obj;
        return this.maxAttempts == retryInterceptor.maxAttempts && this.currentBaseUrl.equals(retryInterceptor.currentBaseUrl)
                && this.baseUrls.equals(retryInterceptor.baseUrls);
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
