/*
 * Mutable holder for a single flag that is off by default.
 */
package com.calvelin.android.framework.result;

public class Flags {

    public boolean enabled = false;

    public Flags() {
    }

}
