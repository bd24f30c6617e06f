// Stand-in for the OPPO (HeyTap) push SDK (com.heytap.msp.push.mode.AppMessage), not on Maven Central.
package com.heytap.msp.push.mode;

public class AppMessage {
    private String content;

    public String getContent() { return content; }
}
