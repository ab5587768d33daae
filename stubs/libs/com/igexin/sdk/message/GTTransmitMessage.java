// Stand-in for the Getui push SDK (com.igexin): GTTransmitMessage, a pass-through message; payload holds the bytes
// the push sent.
package com.igexin.sdk.message;

public class GTTransmitMessage {

    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
