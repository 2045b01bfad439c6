/*
 * Starts the Alibaba HA adapter with crash reporting. init fills an AliHaConfig from fixed values
 * and the given application, leaving the user nickname unset, then adds the crash reporter plugin
 * before starting the adapter with that config.
 */
package com.calvelin.xcamera.bootstrap;

import android.app.Application;

import com.alibaba.ha.adapter.AliHaAdapter;
import com.alibaba.ha.adapter.AliHaConfig;
import com.alibaba.ha.adapter.Plugin;

public class HaSdkInitializer {

    public static void init(Application application) {
        AliHaConfig config = new AliHaConfig();
        config.appKey = "YOUR_APP_KEY";
        config.appVersion = "v2.8.233.6";
        config.appSecret = "YOUR_APP_SECRET";
        config.channel = "mqc_test";
        config.userNick = null;
        config.application = application;
        // The config holds both the Application itself and its application context.
        config.context = application.getApplicationContext();
        config.isAliyunos = false;
        // Register the crash reporter plugin, then start the SDK with the config
        AliHaAdapter.getInstance().addPlugin(Plugin.crashreporter);
        AliHaAdapter.getInstance().start(config);
    }
}
