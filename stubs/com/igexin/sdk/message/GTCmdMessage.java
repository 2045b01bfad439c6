// Stand-in for the Getui push SDK (com.igexin.sdk): the result of a command; action tells which.
package com.igexin.sdk.message;

public class GTCmdMessage extends GTPushMessage {
    protected int action;
    protected String sn;
    protected String code;

    public int getAction() {
        return action;
    }

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
