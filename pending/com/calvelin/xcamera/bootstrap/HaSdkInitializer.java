package com.calvelin.xcamera.bootstrap;

import android.app.Application;

import com.alibaba.ha.adapter.Plugin;

public class HaSdkInitializer {

    /**
     * Takes the running Application and stores both it and its application context in the config
     * before the SDK is started.
     */
    public static void init(Application application) {
        com.alibaba.ha.adapter.b config = new com.alibaba.ha.adapter.b();
        config.c = "YOUR_APP_KEY";
        config.e = "v2.8.233.6";
        config.d = "YOUR_APP_SECRET";
        config.g = "mqc_test";
        config.h = null;
        config.a = application;
        config.b = application.getApplicationContext();
        config.f = false;
        // Register the crash reporter plugin, then start the SDK with the config
        com.alibaba.ha.adapter.a_2.a().a(Plugin.crashreporter);
        com.alibaba.ha.adapter.a_2.a().a(config);
    }
}
