/*
 * Bootstraps the media SDK: init loads native libraries, then fetches the shared settings,
 * template manager and MediaCastle singletons and initializes MediaCastle. loadConfig parses a
 * cloud CV config into a MultiplierMap that getConfigValue reads.
 */
package com.calvelin.xcamerasdk.managers;

import android.content.Context;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.GsonHolder;
import com.calvelin.nativecode.NativeLibraryLoader;

public class MediaSdkManager {

    private final String TAG = "XheyMediaSDK";

    public Context context;
    private CameraSettings settings;
    private XHMediaCVTemplateManager templateManager;
    private MediaCastleInitializer processor;
    private MultiplierMap config;

    public static MediaSdkManager getInstance() {
        return MediaSdkManager.InstanceHolder.instance;
    }

    public MediaSdkManager() {
    }

    public void init(Context context) {
        this.context = context;

        NativeLibraryLoader.loadAll();
        this.settings = CameraSettings.getInstance();
        this.templateManager = XHMediaCVTemplateManager.getInstance();
        this.processor = MediaCastleInitializer.getInstance();
        this.processor.initMediaCastle();
    }

    public void release() {
        this.templateManager.refreshTemplates(null);
    }

    /**
     * Falls back to the shared CameraSettings if init has not yet run.
     */
    public CameraSettings getSettings() {
        if (this.settings == null) {
            this.settings = CameraSettings.getInstance();
        }
        return this.settings;
    }

    public void loadConfig() {
        try {
            // Uses the service-package CameraSettings, not the managers one; any failure is
            // swallowed, keeping the previous config.
            this.config = GsonHolder.getGson().fromJson(ServiceLocator.getInstance(
                    com.calvelin.xcamerasdk.service.CameraSettings.class).getCloudCvConfig(), MultiplierMap.class);
        } catch (Exception e) {
        }
    }

    public int getConfigValue(int key) {
        // Read once so the null check and the lookup see the same map; before any successful load
        // every key yields 1.
        MultiplierMap config = this.config;
        if (config == null) {
            return 1;
        }
        return config.getMultiplier(key);
    }

    private static class InstanceHolder {
        private static final MediaSdkManager instance = new MediaSdkManager();
    }
}
