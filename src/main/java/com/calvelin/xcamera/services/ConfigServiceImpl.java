/*
 * Adapts StringArrayService calls onto the MainViewModel singleton taken in the constructor: clear
 * drops the watermark listener by setting it to null, requestConfig asks with a null argument, and
 * setPaths hands its array to updateTimeFromLocation.
 */
package com.calvelin.xcamera.services;

import com.calvelin.android.framework.services.StringArrayService;
import com.calvelin.xcamera.MainViewModel;

public class ConfigServiceImpl implements StringArrayService {
    private String TAG = "ConfigService";
    private boolean initialized = false;
    private MainViewModel configManager = null;

    public ConfigServiceImpl() {
        configManager = MainViewModel.getInstance();
    }


    @Override
    public void clear() {
        configManager.setWatermarkListener(null);
    }

    @Override
    public void requestConfig() {
        configManager.requestConfig(null);
    }

    @Override
    public void setPaths(final String[] paths) {
        configManager.updateTimeFromLocation(paths);
    }
}
