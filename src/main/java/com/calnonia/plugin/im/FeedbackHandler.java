/*
 * Submits a chat message as user feedback and records the server's reply against the local message
 * row. sendFeedback builds a POST request from the message plus the device model, OS release, app
 * version code and account channel, and postImRequest hands off to it. setResult reads createTime
 * from the reply and updates the row for the inherited data message to status 1, also changing its
 * date when that time is positive.
 */
package com.calnonia.plugin.im;

import android.content.ContentValues;
import android.content.Context;

import app.constants.AppInfo;
import app.constants.AppUrls;
import http.HttpCallback;
import http.HttpClient;
import http.RequestParams;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;
import account.AccountManager;

/**
 * 意见反馈 处理器
 *
 */
public class FeedbackHandler extends IMHandler {

    // 创建反馈
    public static final String createFeedbackUrl = AppUrls.apiHostSlash + "feedback/createFeedback";

    private Context context;


    public FeedbackHandler(Context context, IM t) {
        super(context, t);
        this.context = context;
    }

    /**
     * 发送网络请求
     */
    public static void sendFeedback(Context context, IM t, HttpCallback callback) {
        RequestParams params = new RequestParams();
        // A message with an image path sends a fixed label as its text content, while the path
        // itself always goes out as feedbackIcon.
        if (StringUtil.isNotBlank(t.getFilePath())) {
            params.putString("content", "图片");
        } else {
            params.putString("content", t.getMsg());
        }

        params.putString("feedbackIcon", t.getFilePath());
        params.putInt("operateType", 1);
        params.putString("phoneModel", KeyboardUtil2.getOsModel(context));
        params.putString("phoneSystem", KeyboardUtil2.getOsRelease(context));
        params.putInt("version", AppInfo.getVersionCode());
        AccountManager.getInstance();
        params.putString("channel", "" + AccountManager.channel);

        HttpClient.post(createFeedbackUrl, params, callback);
    }

    /**
     * 处理网络返回的JSON串，并改IM状态。
     */
    @Override
    public void setResult(String textField) {
        try {
            // If parseField returns null for a missing createTime, unboxing into time throws, and
            // the catch below skips the whole update, so the row's status is not changed.
            Long createTime = JsonReflector.parseField(textField, "createTime", Long.class);
            long time = createTime;
            ContentValues cv = new ContentValues();
            cv.put("status", 1);
            // A zero or negative server time leaves the stored date as it is.
            if (time > 0)
                cv.put("date", createTime);

            // Only the row whose _id equals the inherited data message's id is updated.
            context.getContentResolver().update(ImContract.getImUri(context), cv, "_id = ? ",
                    new String[]{"" + data.getId()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean postImRequest(Context context, IM t, HttpCallback callback) {
        sendFeedback(context, t, callback);
        // Always reports the request as issued, whatever the callback later receives.
        return true;
    }
}
