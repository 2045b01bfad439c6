// Stand-in for the Getui push SDK (com.igexin.sdk): a notification that arrived or was tapped.
package com.igexin.sdk.message;

public class GTNotificationMessage extends GTPushMessage {
    protected String title;
    protected String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
