/*
 * Pairs a single PlateResult with a status code and checks that accept null; both setters return
 * this so they can be chained.
 */
package com.calvelin.xcamerasdk.algorithm.nn;

public class VlprResult {

    public static final int FAIL = 0;            //检测失败
    public static final int SUC = 2;            //检测成功

    public int status;
    public PlateResult result = null;

    public VlprResult setStatus(int status) {
        this.status = status;
        return this;
    }

    public VlprResult setResult(PlateResult result) {
        this.result = result;
        return this;
    }

    public static boolean isError(VlprResult output) {
        return output == null || output.status == VlprResult.FAIL;
    }

    public static boolean isSuc(VlprResult output) {
        // Success needs only status SUC, so result can still be null when this returns true, and
        // callers must check it before use.
        return output != null && (output.status == VlprResult.SUC);
    }

    @Override
    public String toString() {
        return "{status: " + this.status
                + " result: " + (result == null ? "null" : result.toString()) + "}";
    }


}
