// Stand-in for the Getui push SDK (com.igexin.sdk): the result of a receipt.
package com.igexin.sdk.message;

public class FeedbackCmdMessage extends GTCmdMessage {
    protected String actionId;
    protected String result;
    protected long timeStamp;

    public String getActionId() {
        return actionId;
    }

    public String getResult() {
        return result;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
