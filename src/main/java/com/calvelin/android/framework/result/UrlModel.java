package com.calvelin.android.framework.result;

import java.util.ArrayList;
import java.util.List;

/**
 * An image that can be fetched from any of several addresses, tried in order (see the app's
 * UrlModelLoader). Two models with the same addresses are the same image to the cache.
 */
public class UrlModel {

    public final List<String> urls;

    public UrlModel(List<String> urls) {
        this.urls = urls == null ? new ArrayList<>() : new ArrayList<>(urls);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UrlModel && urls.equals(((UrlModel) o).urls);
    }

    @Override
    public int hashCode() {
        return urls.hashCode();
    }

    @Override
    public String toString() {
        return "UrlModel" + urls;
    }
}
