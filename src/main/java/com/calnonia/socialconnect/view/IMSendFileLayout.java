/*
 * Builds a vertical file card whose name and info rows are created in code. The rows are added
 * either to this view or to a container inflated from a subclass's layout. setData and setFileData
 * both go through setFileInfo, which fills in the name, falling back to the last path segment, and
 * an info line made of the formatted size, a download state and an optional send time.
 * setBubbleSide aligns the card to either edge.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.plugin.im.IM;
import com.calnonia.util.StringUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天/收藏里的文件卡片：文件名、大小、状态。子类只换外层布局（getLayoutId），文字行由这里加进去。
 */
public class IMSendFileLayout extends LinearLayout {
    private LinearLayout cardLayout;
    private TextView nameView;
    private TextView infoView;

    public IMSendFileLayout(Context context) {
        super(context);
        init(context);
    }

    public IMSendFileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IMSendFileLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 外层布局，0 表示不用布局文件。
     */
    protected int getLayoutId() {
        return 0;
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        ViewGroup container = this;
        // getLayoutId is called from the constructor, before a subclass's fields are initialized,
        // so an override must return a value that does not depend on them.
        if (getLayoutId() > 0) {
            // Inflated without attaching, so the layout's root is added exactly once, as the
            // single child that holds the card.
            container = (ViewGroup) LayoutInflater.from(context).inflate(getLayoutId(), this, false);
            addView(container);
        }
        cardLayout = new LinearLayout(context);
        cardLayout.setOrientation(VERTICAL);
        // Truncates rather than rounds: at density 2.625, 10 dp is 26.25 and becomes 26.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        cardLayout.setPadding(pad, pad, pad, pad);
        cardLayout.setBackgroundColor(0xFFFFFFFF);
        nameView = new TextView(context);
        nameView.setTextColor(0xFF333333);
        nameView.setTextSize(15);
        nameView.setMaxLines(2);
        nameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        infoView = new TextView(context);
        infoView.setTextColor(0xFF999999);
        infoView.setTextSize(12);
        cardLayout.addView(nameView);
        cardLayout.addView(infoView);
        container.addView(cardLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 1 为自己发的（靠右），0 为别人发的（靠左）。
     */
    public void setBubbleSide(int side) {
        // Any value other than 1 aligns the card to the start.
        setGravity(side == 1 ? Gravity.END : Gravity.START);
    }

    public void setData(IM im) {
        // Messages never show progress or a downloading state, and the message date is shown as
        // the time.
        setFileInfo(im.getMsg(), im.getFileSize(), im.getFilePath(), 0L, false, im.getDate());
    }

    public void setFileData(String name, long size, String path, int progress, boolean downloading) {
        // Passing 0 as the time leaves it out of the info line.
        setFileInfo(name, size, path, progress, downloading, 0L);
    }

    /**
     * @param progress    下载进度（百分比），downloading 为 true 时显示
     * @param createTime  发送时间，0 不显示
     */
    public void setFileInfo(String name, long size, String path, long progress, boolean downloading, long createTime) {
        if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(path)) {
            // A path such as /data/files/report.pdf gives report.pdf; a path without a slash is
            // used whole, because lastIndexOf returns -1 and the substring starts at 0.
            name = path.substring(path.lastIndexOf('/') + 1);
        }
        nameView.setText(name == null ? "" : name);
        StringBuilder info = new StringBuilder(StringUtil.formatFileSize(size));
        if (downloading) {
            info.append("  下载中 ").append(progress).append("%");
        } else if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            info.append("  已下载");
        }
        if (createTime > 0) {
            // A new formatter is created on each call, with a fixed year-month-day hour:minute
            // pattern.
            info.append("  ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(createTime)));
        }
        infoView.setText(info.toString());
    }
}
