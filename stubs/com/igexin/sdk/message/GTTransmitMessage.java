// Stand-in for the Getui push SDK (com.igexin.sdk): a pass-through message and its payload.
package com.igexin.sdk.message;

public class GTTransmitMessage extends GTPushMessage {
    protected byte[] payload;

    public byte[] getPayload() {
        return payload;
    }
}
