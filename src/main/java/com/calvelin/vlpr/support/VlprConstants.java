/*
 * Status codes 0 to 3; VlprAlgorithm uses STATUS_ACTIVE as the value returned by getState.
 */
package com.calvelin.vlpr.support;

public class VlprConstants {

    public static int STATUS_NONE = 0x0;
    public static int STATUS_ACTIVE = 0x1;
    public static int STATUS_PAUSED = 0x2;
    public static int STATUS_ERROR = 0x3;

}
