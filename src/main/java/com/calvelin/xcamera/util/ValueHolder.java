package com.calvelin.xcamera.util;

/**
 * Holds one String that is set only in the constructor; there is no setter.
 */
public class ValueHolder {
    private String value;
    public ValueHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
