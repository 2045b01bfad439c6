/*
 * Wraps a single boolean that is fixed at construction and read through getFlag.
 */
package com.calvelin.xcamera.ui.localpreview;

public class FlagHolder {
    private boolean flag;
    public FlagHolder(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }

}
