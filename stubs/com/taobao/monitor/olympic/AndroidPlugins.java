// Stand-in for Alibaba's Olympic monitor (com.taobao.monitor.olympic), not served by a registry:
// watches on the app's use of Android, all handed on to StrictMode: leaked receivers and service
// connections (HA_MEM_LEAK), file URIs handed out, cleartext traffic, content URIs without
// permission, untagged sockets and resource mismatches (HA_SECURITY_GUARD).
package com.taobao.monitor.olympic;

import android.os.Build;

public class AndroidPlugins {

    public static void start(Config config) {
        OlympicStrictMode.addVmDetections(builder -> {
            if (config.leakedRegistrations) {
                builder.detectLeakedRegistrationObjects();
            }
            if (config.fileUriExposure) {
                builder.detectFileUriExposure();
            }
            if (config.cleartextNetwork && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                builder.detectCleartextNetwork();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (config.contentUriWithoutPermission) {
                    builder.detectContentUriWithoutPermission();
                }
                if (config.untaggedSockets) {
                    builder.detectUntaggedSockets();
                }
            }
        });
        if (config.resourceMismatches && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            OlympicStrictMode.addThreadDetections(builder -> builder.detectResourceMismatches());
        }
    }

    public static class Config {
        boolean leakedRegistrations;
        boolean fileUriExposure;
        boolean cleartextNetwork;
        boolean contentUriWithoutPermission;
        boolean untaggedSockets;
        boolean resourceMismatches;

        public static class Builder {
            private final Config config = new Config();

            public Builder detectLeakedRegistrations() {
                config.leakedRegistrations = true;
                return this;
            }

            public Builder detectFileUriExposure() {
                config.fileUriExposure = true;
                return this;
            }

            public Builder detectCleartextNetwork() {
                config.cleartextNetwork = true;
                return this;
            }

            public Builder detectContentUriWithoutPermission() {
                config.contentUriWithoutPermission = true;
                return this;
            }

            public Builder detectUntaggedSockets() {
                config.untaggedSockets = true;
                return this;
            }

            public Builder detectResourceMismatches() {
                config.resourceMismatches = true;
                return this;
            }

            public Config build() {
                return config;
            }
        }
    }
}
