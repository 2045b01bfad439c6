/*
 * Starts the network monitor SDK once from a plugin config and keeps its report host in shared
 * static state. A caller must set the RSA public key with setRsaPublicKey before start, since
 * start refuses an empty key. start checks the config, then builds a NetworkMonitorManager config,
 * initialises the manager and marks the nested host holder as enabled; from then on updateHost
 * forwards each new host to the running manager.
 */
package com.alibaba.ha.adapter.plugins;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ha.adapter.Plugin;
import com.alibaba.ha.protocol.AdapterPlugin;
import com.alibaba.ha.protocol.PluginConfig;
import com.alibaba.sdk.android.networkmonitor.NetworkMonitorManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkMonitorPlugin implements AdapterPlugin {
    /**
     * Flipped to true by the first start that passes validation, and the flip happens before init
     * runs, so a start after a thrown init does not try again.
     */
    public AtomicBoolean initialized = new AtomicBoolean(false);
    public String rsaPublicKey;

    @Override
    public String getPluginName() {
        return Plugin.networkmonitor.name();
    }

    public void setRsaPublicKey(String rsaPublicKey) {
        this.rsaPublicKey = rsaPublicKey;
    }

    @Override
    public void start(PluginConfig config) {
        Application application = config.application;
        Context context = config.context;
        String appId = config.appId;
        String appKey = config.appKey;
        String appVersion = config.appVersion;
        String channel = config.channel;
        String userNick = config.userNick;
        String appSecret = config.appSecret;
        // 检测参数是否合法
        if (((application == null && context == null) ||
            appId == null || appKey == null || appSecret == null ||
            appVersion == null || TextUtils.isEmpty(rsaPublicKey))) {
            Log.w("AliHaAdapter", "param is unlegal, networkmonitor plugin start failure ");
            return;
        }
        // 初始化一次
        if (initialized.compareAndSet(false, true)) {
            try {
                // The host is read from NetworkMonitorHost.host, so a host stored with updateHost
                // before start becomes the initial one; if none was stored it is null.
                NetworkMonitorManager.Config networkMonitorConfig = new NetworkMonitorManager.Config().context(application != null ? application : context).appId(appId).appKey(appKey).appSecret(appSecret).appVersion(appVersion).host(NetworkMonitorHost.host).channel(channel).rsaPublicKey(rsaPublicKey).userNick(userNick);
                // 设置sdk
                NetworkMonitorManager.getInstance().init(networkMonitorConfig);
                NetworkMonitorHost.setEnabled(true);
            } catch (Throwable e) {
                Log.w("AliHaAdapter", "init networkmonitor failed. ", e);
            }
        }
    }

    public static class NetworkMonitorHost {
        public static boolean enabled = false;
        public static String host;

        public static boolean setEnabled(boolean enabled) {
            NetworkMonitorHost.enabled = enabled;
            return enabled;
        }

        /**
         * Before init succeeds the host is only stored for start to pick up; once enabled is set
         * it is also pushed to the running manager.
         */
        public static void updateHost(String host) {
            NetworkMonitorHost.host = host;
            if (enabled) {
                NetworkMonitorManager.getInstance().changeHost(NetworkMonitorHost.host);
            }
        }
    }
}
