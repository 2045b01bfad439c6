package xhey.com.network.retrofit2;

import xhey.com.network.interceptor.RetryInterceptor;

/**
 * The state the app's network services share: the host they reach now (which the OSS token
 * requests use too), and whether the services are due to be built again because the server, the
 * experience mode or the signed-in account changed.
 */
public final class RetrofitClient implements ResponseCallback {

    private static final RetrofitClient INSTANCE = new RetrofitClient();

    private final HostConfig hostConfig = new HostConfig();

    private volatile boolean needRefresh;

    private RetrofitClient() {
    }

    public static RetrofitClient getInstance() {
        return INSTANCE;
    }

    public HostConfig getHostConfig() {
        return hostConfig;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    /** A host change that the caller has dealt with needs no further rebuild. */
    @Override
    public void setHandled(boolean handled) {
        needRefresh = !handled;
    }

    public static final class HostConfig {

        /** The host the requests go to now, after any switch to a backup address. */
        public String getOssHost() {
            return RetryInterceptor.currentBaseUrl;
        }
    }
}
