package app.resources;

import com.calnonia.socialconnect.R;

/**
 * 字符串资源ID，取自 R
 */
public final class AppStringIds {

    private AppStringIds() {
    }

    public static final int authorities_circle_reply_notification = R.string.authorities_circle_reply_notification;
    public static final int authorities_notification = R.string.authorities_notification;
    public static final int authorities_reply_notification = R.string.authorities_reply_notification;
    public static final int cancel = R.string.cancel;
    public static final int open = R.string.open;
    public static final int today = R.string.today;
    public static final int wait = R.string.wait;
}
