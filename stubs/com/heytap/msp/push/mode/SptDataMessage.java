// Stand-in for the OPPO (HeyTap) push SDK (com.heytap.msp.push.mode.SptDataMessage), not on Maven Central.
package com.heytap.msp.push.mode;

public class SptDataMessage {
    private String content;

    public String getContent() { return content; }
}
