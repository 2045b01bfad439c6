/*
 * Returns the given content for status codes -12, -28, -29, -30 and -31, and null otherwise.
 */
package com.calvelin.xcamera.network.service;

public class NetWorkStatusUtils {
    public static String getToastContentByStatus(int data,String content) {
        switch(data) {
            case -12:
            case -28:
            case -29:
            case -30:
            case -31:
                return content;
        }
        return null;
    }
}
