// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushMessage), not on Maven Central: a pushed message.
package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * No field is ever assigned here, so every getter gives null, 0, false or an empty map, while
 * messages from the real SDK carry the values that were pushed.
 */
public class MiPushMessage {
    private String messageId, alias, topic, userAccount, content, description, title, category;
    private int passThrough, notifyId, notifyType, messageType;
    private boolean notified;
    private final Map<String, String> extra = new HashMap<>();

    public String getMessageId() { return messageId; }

    public int getPassThrough() { return passThrough; }

    public String getAlias() { return alias; }

    public String getTopic() { return topic; }

    public String getUserAccount() { return userAccount; }

    public String getContent() { return content; }

    public String getDescription() { return description; }

    public String getTitle() { return title; }

    public int getNotifyId() { return notifyId; }

    public int getNotifyType() { return notifyType; }

    public String getCategory() { return category; }

    public int getMessageType() { return messageType; }

    public Map<String, String> getExtra() { return extra; }

    public boolean isNotified() { return notified; }
}
