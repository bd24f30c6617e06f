package com.calnonia.socialconnect.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.calnonia.core.http.HTTPException;
import com.calnonia.core.model.CloudContact;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.login.PreLogin;
import com.calnonia.socialconnect.model.ImNotificationHelper;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.ToastUtil;

import org.json.JSONObject;

import account.AccountManager;
import app.constants.AppUrls;
import http.HttpCallback;
import http.HttpClient;
import http.RequestParams;

/**
 * 上线提醒：我上线时是否通知好友（send），好友上线时是否提醒我（receive）。
 * 两个开关按账号存在本机，登录时以服务器返回的为准，设置页改动时同步给服务器。
 */
public class OnlineMsgNotifier {

    private static final String SET_URL = AppUrls.apiBaseUrl + "account/setOnlineMsg";
    private static final String KEY_SEND = "sendOnlineMsg";
    private static final String KEY_RECEIVE = "receiveOnlineMsg";

    private static final OnlineMsgNotifier instance = new OnlineMsgNotifier();

    public static OnlineMsgNotifier getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        AccountManager am = AccountManager.getInstance();
        return am.getSharedPreferences("online_msg_" + am.getAccountId(), Context.MODE_PRIVATE);
    }

    public boolean isSendOnlineMsgEnabled() {
        return prefs().getBoolean(KEY_SEND, true);
    }

    public boolean isReceiveOnlineMsgEnabled() {
        return prefs().getBoolean(KEY_RECEIVE, true);
    }

    /**
     * @param syncToServer true 时把新值提交给服务器
     */
    public void setSendOnlineMsg(boolean enabled, boolean syncToServer) {
        prefs().edit().putBoolean(KEY_SEND, enabled).apply();
        if (syncToServer) {
            postSetting(KEY_SEND, enabled);
        }
    }

    public void setReceiveOnlineMsg(boolean enabled, boolean syncToServer) {
        prefs().edit().putBoolean(KEY_RECEIVE, enabled).apply();
        if (syncToServer) {
            postSetting(KEY_RECEIVE, enabled);
        }
    }

    private void postSetting(final String key, final boolean enabled) {
        RequestParams rp = new RequestParams();
        rp.putLong("accountId", AccountManager.getInstance().getAccountId());
        rp.putInt(key, enabled ? 1 : 0);
        HttpClient.request(SET_URL, rp, new HttpCallback() {
            @Override
            public void onSuccess(Object tag, String content) {
            }

            @Override
            public void onFailure(Object tag, HTTPException cause) {
                // 提交失败时恢复本机原值，保持与服务器一致（期间用户又改过则不动）
                if (prefs().getBoolean(key, true) == enabled) {
                    prefs().edit().putBoolean(key, !enabled).apply();
                }
            }
        });
    }

    /**
     * 登录返回的 data 里带着两个开关时，存为本机设置（不再回传服务器）
     */
    public void onLogin(JSONObject json) {
        JSONObject data = json == null ? null : json.optJSONObject("data");
        if (data == null) {
            return;
        }
        if (data.has(KEY_SEND)) {
            setSendOnlineMsg(data.optInt(KEY_SEND, 1) == 1, false);
        }
        if (data.has(KEY_RECEIVE)) {
            setReceiveOnlineMsg(data.optInt(KEY_RECEIVE, 1) == 1, false);
        }
    }

    /**
     * 好友上线：在前台时弹提示，在后台时发通知；关掉了接收提醒则什么都不做
     */
    public void showArrival(CloudContact contact, String content) {
        if (!isReceiveOnlineMsgEnabled()) {
            return;
        }
        final AccountManager am = AccountManager.getInstance();
        if (KeyboardUtil2.isAppActiveOnScreen()) {
            final String msg = content;
            am.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showShort(msg);
                }
            });
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(am, PreLogin.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        String appName = am.getResources().getString(R.string.app_name);
        // 同一个人再次上线时替换旧的通知
        new ImNotificationHelper().showNotification(am, "online_" + contact.getId(), appName,
                content, content, System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
