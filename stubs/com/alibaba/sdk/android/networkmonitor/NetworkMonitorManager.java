// Stand-in for Alibaba's network monitor (com.alibaba.sdk.android.networkmonitor), not served by
// a registry. It samples the app's requests and uploads them to the configured host, which can't
// be reached from here: it keeps its config and host and uploads nothing.
package com.alibaba.sdk.android.networkmonitor;

import android.content.Context;

public class NetworkMonitorManager {
    private static final NetworkMonitorManager INSTANCE = new NetworkMonitorManager();
    private Config config;

    public static NetworkMonitorManager getInstance() {
        return INSTANCE;
    }

    public void init(Config config) {
        this.config = config;
    }

    public void changeHost(String host) {
        if (config != null) {
            config.host = host;
        }
    }

    public static class Config {
        Context context;
        String appId, appKey, appSecret, appVersion, host, channel, rsaPublicKey, userNick;

        public Config context(Context context) {
            this.context = context;
            return this;
        }

        public Config appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Config appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Config appSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Config appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Config host(String host) {
            this.host = host;
            return this;
        }

        public Config channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Config rsaPublicKey(String rsaPublicKey) {
            this.rsaPublicKey = rsaPublicKey;
            return this;
        }

        public Config userNick(String userNick) {
            this.userNick = userNick;
            return this;
        }
    }
}
