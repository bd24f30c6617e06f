// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushCommandMessage): the result of a push command such as register.
package com.xiaomi.mipush.sdk;

import java.util.ArrayList;
import java.util.List;

public class MiPushCommandMessage {
    private String command;
    private long resultCode;
    private String reason;
    private String category;
    private final List<String> commandArguments = new ArrayList<>();

    public String getCommand() { return command; }

    public long getResultCode() { return resultCode; }

    public String getReason() { return reason; }

    public String getCategory() { return category; }

    public List<String> getCommandArguments() { return commandArguments; }
}
