/*
 * Result value with an int code and a message; of fills both, while the no-argument constructor
 * leaves code 0 and the message empty.
 */
package com.calvelin.xcamerasdk.model.frame;

public class Result2 {

    private int code = 0;
    private String message = "";

    public static Result2 of(int code, String message) {

        Result2 r = new Result2();
        r.code = code;
        r.message = message;

        return r;
    }

    public Result2() {

    }

    public int getCode() {
        return code;
    }
}
