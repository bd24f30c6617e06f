// Stand-in for the OPPO (HeyTap) push SDK (com.heytap.msp.push.mode.CommandMessage), not on Maven Central.
package com.heytap.msp.push.mode;

public class CommandMessage {
    private String content;

    public String getContent() { return content; }
}
