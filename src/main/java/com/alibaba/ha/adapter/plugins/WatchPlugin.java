/*
 * Enables MotuWatch once for the configured app version and registers a WatchListener with
 * WatchService; both need a context and an app version, and a repeated start does nothing.
 */
package com.alibaba.ha.adapter.plugins;

import android.content.Context;
import android.util.Log;

import com.alibaba.ha.adapter.Plugin;
import com.alibaba.ha.adapter.service.watch.WatchListener;
import com.alibaba.ha.adapter.service.watch.WatchService;
import com.alibaba.ha.protocol.AdapterPlugin;
import com.alibaba.ha.protocol.PluginConfig;

import java.util.concurrent.atomic.AtomicBoolean;

public class WatchPlugin implements AdapterPlugin {
    public AtomicBoolean initialized = new AtomicBoolean(false);

    @Override
    public String getPluginName() {
        return Plugin.watch.name();
    }

    @Override
    public void start(PluginConfig config) {
        String appVersion = config.appVersion;
        Context context = config.context;

        if (context == null ||  appVersion == null) {
            Log.e("AliHaAdapter", "param is unlegal, watch plugin start failure ");
        } else {
            if (initialized.compareAndSet(false, true)) {
                try {
                    // If enableWatch throws, the error is logged and the listener below is still
                    // registered.
                    com.alibaba.motu.watch.MotuWatch.getInstance().enableWatch(context, appVersion, false);
                } catch (Exception e) {
                    Log.e("AliHaAdapter", "param is unlegal, watch plugin start failure ", e);
                }
                // Inside the flag check, so the listener is registered at most once per plugin
                // instance.
                WatchService.register(new WatchListener());
            }
        }
    }
}
