// Stand-in for Alibaba HA (com.alibaba.ha), not served by a registry: a plugin the adapter starts.
package com.alibaba.ha.protocol;

public interface AdapterPlugin {
    String getPluginName();

    void start(PluginConfig config);
}
