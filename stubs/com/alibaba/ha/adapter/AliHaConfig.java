// Stand-in for Alibaba HA (com.alibaba.ha), not served by a registry: the app's keys and identity.
package com.alibaba.ha.adapter;

import android.app.Application;
import android.content.Context;

public class AliHaConfig {
    public Application application;
    public Context context;
    public String appKey;
    public String appSecret;
    public String appVersion;
    public boolean isAliyunos;
    public String channel;
    public String userNick;
}
