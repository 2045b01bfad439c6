/*
 * Wraps a single path string that is fixed at construction and read through getPath.
 */
package com.calvelin.xcamera.ui.localpreview;

public class PathHolder {
    private String path;
    public PathHolder(String path) {
        this.path = path;
    }
    public String getPath() {
        return path;
    }
}
