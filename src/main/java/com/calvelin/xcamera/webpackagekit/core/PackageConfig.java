package com.calvelin.xcamera.webpackagekit.core;

import com.calvelin.xcamera.webpackagekit.WebPackage;

/**
 * What the offline package manager serves: whether offline packages are on, and the name of the
 * package archive. The default takes both from {@link WebPackage}.
 */
public class PackageConfig {

    private final boolean enabled;
    private final String packageFileName;

    public PackageConfig(boolean enabled, String packageFileName) {
        this.enabled = enabled;
        this.packageFileName = packageFileName;
    }

    public static PackageConfig getDefault() {
        WebPackage webPackage = new WebPackage();
        return new PackageConfig(webPackage.isEnabled(), webPackage.getPackageFileName());
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getPackageFileName() {
        return packageFileName;
    }
}
