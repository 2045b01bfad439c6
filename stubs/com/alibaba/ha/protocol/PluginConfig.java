// Stand-in for Alibaba HA (com.alibaba.ha), not served by a registry: what each plugin starts with.
package com.alibaba.ha.protocol;

import android.app.Application;
import android.content.Context;

public class PluginConfig {
    public Application application;
    public Context context;
    public String appId;
    public String appKey;
    public String appSecret;
    public String appVersion;
    public String channel;
    public String userNick;
    public boolean isDebug;
}
