/*
 * Holds the icon and title shown for one share option; both start null and are set through plain
 * setters.
 */
package app.share;

import android.graphics.drawable.Drawable;

/**
 * 封装分享数据
 */
public class ShareData {
    private Drawable icon;      // 分享的图标
    private String title;       // 显示的标题

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
