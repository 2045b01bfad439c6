package com.calvelin.xcamera.ui.webview;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Page options for a web page, carried in its URL query as the web page screen reads them
 * (app-hide-actions, statusbar-text-color, app-transparent-navbar: "1" turns one on).
 */
public class WebParams {
    private Map<String, String> options = new LinkedHashMap<>();

    /** Every option the web page screen reads, each off. */
    public Map<String, String> defaultOptions() {
        Map<String, String> defaults = new LinkedHashMap<>();
        defaults.put("app-hide-actions", "0");
        defaults.put("statusbar-text-color", "0");
        defaults.put("app-transparent-navbar", "0");
        return defaults;
    }

    public void setOptions(Map<String, String> options) {
        this.options = options;
    }

    public Map<String, String> getOptions() {
        return options;
    }
}
