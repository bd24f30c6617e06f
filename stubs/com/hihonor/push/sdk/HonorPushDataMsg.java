// Stand-in for the Honor push SDK (com.hihonor.push.sdk.HonorPushDataMsg), not on Maven Central.
package com.hihonor.push.sdk;

public class HonorPushDataMsg {
    private String data = "";

    public String getData() { return data; }
}
