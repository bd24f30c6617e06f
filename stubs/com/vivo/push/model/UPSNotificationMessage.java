// Stand-in for the vivo push SDK (com.vivo.push.model.UPSNotificationMessage), not on Maven Central.
package com.vivo.push.model;

public class UPSNotificationMessage {
    private long msgId;
    private String skipContent;

    public long getMsgId() { return msgId; }

    public String getSkipContent() { return skipContent; }
}
