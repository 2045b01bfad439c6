/*
 * Maps "52" to 1, "54" to 2 and any other string to -1; a null argument throws
 * NullPointerException.
 */
package com.calvelin.vlpr.support;

public class DeviceCodeMapper {

    public static int toCode(String data) {
        if (data.equals("52"))
            return 1;
        else if (data.equals("54"))
            return 2;
        else
            return -1;
    }
}
