// Stand-in for Alibaba HA (com.alibaba.ha), not served by a registry: starts the added plugins
// with the app's config. A plugin starts where its class is in the app (the project's own
// plugins in com.alibaba.ha.adapter.plugins); the crash reporter, which uploads to Aliyun, is not
// here, so adding it starts nothing.
package com.alibaba.ha.adapter;

import android.util.Log;

import com.alibaba.ha.protocol.AdapterPlugin;
import com.alibaba.ha.protocol.PluginConfig;

import java.util.LinkedHashSet;
import java.util.Set;

public class AliHaAdapter {
    private static final AliHaAdapter INSTANCE = new AliHaAdapter();
    private final Set<Plugin> plugins = new LinkedHashSet<>();

    public static AliHaAdapter getInstance() {
        return INSTANCE;
    }

    public void addPlugin(Plugin plugin) {
        plugins.add(plugin);
    }

    public void start(AliHaConfig config) {
        PluginConfig pluginConfig = new PluginConfig();
        pluginConfig.application = config.application;
        pluginConfig.context = config.context;
        pluginConfig.appKey = config.appKey;
        pluginConfig.appSecret = config.appSecret;
        pluginConfig.appVersion = config.appVersion;
        pluginConfig.channel = config.channel;
        pluginConfig.userNick = config.userNick;
        for (Plugin plugin : plugins) {
            String name = plugin == Plugin.networkmonitor ? "NetworkMonitor"
                    : Character.toUpperCase(plugin.name().charAt(0)) + plugin.name().substring(1);
            try {
                ((AdapterPlugin) Class.forName("com.alibaba.ha.adapter.plugins." + name + "Plugin")
                        .getDeclaredConstructor().newInstance()).start(pluginConfig);
            } catch (ReflectiveOperationException e) {
                Log.w("AliHaAdapter", plugin + " plugin is not available");
            }
        }
    }
}
