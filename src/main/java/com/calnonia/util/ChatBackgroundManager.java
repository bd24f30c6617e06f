/*
 * Looks up, caches and displays a chat background for a one-to-one chat or a group ("home"). Cache
 * entries live in the SharedPreferences file ChatBackgroundManager_SP under keys built as
 * "<current account>_<user>_<home>", so each signed-in account keeps its own set. loadBackground
 * reads the cache first and fetches from the server only when no entry exists. It stores the
 * result, then shows either a bundled drawable, for a numeric value, or a remote image. The string
 * "NONE" marks an entry that has never been fetched, while an empty string marks a chat known to
 * have no background.
 */
package com.calnonia.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.calnonia.core.http.HTTPException;

import account.AccountManager;
import app.constants.AppUrls;
import http.HttpCallback;
import http.HttpClient;
import http.RequestParams;
import res.ResColors;

public class ChatBackgroundManager {

    /**
     * Eagerly created singleton; the two request methods are static and need no instance.
     */
    private static ChatBackgroundManager instance = new ChatBackgroundManager();

    private ChatBackgroundManager() {

    }

    // 获取个人聊天背景
    private static final String chatBackgroundUrl = AppUrls.apiHost + "message/getChatBackground";

    // 获取群聊天背景
    private static final String homeChatBackgroundUrl = AppUrls.apiHost + "message/getHomeChatBackground";

    /**
     * Asks the server for the background of the given user's chat; the raw response string goes to
     * callback unchanged.
     */
    public static void requestAccountBackground(long accountId, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.put("showAccountId", accountId);

        HttpClient.request(chatBackgroundUrl, params, callback);
    }

    public static void requestHomeBackground(long homeId, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.put("homeId", homeId);

        HttpClient.request(homeChatBackgroundUrl, params, callback);
    }

    public static ChatBackgroundManager getInstance() {
        return instance;
    }

    // 获取已保存的背景图地址
    public String getSavedBackground(long userId, long homeId) {
        // For account 100, user 5 and home 0 the key is "100_5_0". The default "" here makes a
        // never-fetched chat look the same as one with no background; loadBackground uses "NONE"
        // instead to tell them apart.
        String prekey = AccountManager.getInstance().getAccountId() + "_" + userId + "_" + homeId;
        return SharedPrefsUtil.getString(AccountManager.getInstance(), "ChatBackgroundManager_SP", prekey, "");
    }

    /**
     * Writes under the same key format that loadBackground reads, so a saved path is shown on the
     * next load without a request.
     */
    public void saveBackground(long userId, long homeId, String path) {
        String prekey = AccountManager.getInstance().getAccountId() + "_" + userId + "_" + homeId;
        SharedPrefsUtil.putString(AccountManager.getInstance(), "ChatBackgroundManager_SP", prekey, path);
    }

    // 加载背景图
    public void loadBackground(long userId/*聊天的用户的id*/, long homeId, final ImageView imgView) {

        long accountId = AccountManager.getInstance().getAccountId();// 账户id
        String prekey = accountId + "_" + userId + "_" + homeId;// 账户id_聊天的用户id_homeId
        // The account-wide entry, for example "100_0_0", used as a fallback background for every
        // chat of this account.
        String prekey2 = accountId + "_" + 0 + "_" +0;// 账户id_0_0

        final String oldPath = SharedPrefsUtil.getString(AccountManager.getInstance(), "ChatBackgroundManager_SP", prekey, "NONE");

        String lastPath = oldPath;
        // The fallback is consulted only when the chat's own entry is an empty string (known to
        // have none). If the fallback is also unset, path becomes "NONE" and the server is asked
        // again.
        if (TextUtils.isEmpty(lastPath)) {
            lastPath = SharedPrefsUtil.getString(AccountManager.getInstance(), "ChatBackgroundManager_SP", prekey2, "NONE");
        }
        final String path = lastPath;

        if ("NONE".equals(path)) {// 还没有请求过
            imgView.setImageResource(ResColors.public_bgd);
            // userId takes precedence over homeId. When both are 0 only the default background is
            // shown, nothing is stored, and every later load does the same.
            if (userId > 0) {
                requestAccountBackground(userId, new HttpCallback() {
                    @Override
                    public void onSuccess(Object tag, String response) {
                        String pic = JsonReflector.getValue(response, "filePath", String.class);
                        if (TextUtils.isEmpty(pic)) {// 表示没有
                            pic = "";
                        }

                        // An empty result is stored too, so later loads skip the request and show
                        // the default, or the account-wide fallback. A failed request stores
                        // nothing, so the next load retries.
                        SharedPrefsUtil.putString(AccountManager.getInstance(), "ChatBackgroundManager_SP", prekey, pic);

                        if (!TextUtils.isEmpty(pic)) {
                            showBackground(imgView, pic);
                        }
                    }

                    @Override
                    public void onFailure(Object tag, HTTPException error) {
                    }
                });
            } else if (homeId > 0) {
                requestHomeBackground(homeId, new HttpCallback() {
                    @Override
                    public void onSuccess(Object tag, String response) {
                        String pic = JsonReflector.getValue(response, "filePath", String.class);
                        if (TextUtils.isEmpty(pic)) {// 表示没有
                            pic = "";
                        }

                        SharedPrefsUtil.putString(AccountManager.getInstance(), "ChatBackgroundManager_SP", prekey, pic);

                        if (!TextUtils.isEmpty(pic)) {
                            showBackground(imgView, pic);
                        }
                    }

                    @Override
                    public void onFailure(Object tag, HTTPException error) {
                    }
                });
            }
        } else if (TextUtils.isEmpty(path)) {// 表示没有
            imgView.setImageResource(ResColors.public_bgd);
        } else {// 已经获取背景 直接显示
            showBackground(imgView, path);
        }
    }

    // 加载背景
    private void showBackground(final ImageView imgView, final String path) {
        // A purely numeric path selects a bundled drawable: "3" resolves to bg_myrecord_3. Any
        // other path fails parseInt, and the outer catch loads it as a remote image through
        // ImageUrlUtil.buildUrl. The inner try keeps a failure in the local lookup from falling
        // through to the remote branch.
        try {
            int albumId = Integer.parseInt(path);
            // 选择的本地背景
            try {
                imgView.setImageResource(AccountManager.getInstance().getResources().getIdentifier("bg_myrecord_" + albumId, "drawable", AccountManager.getInstance().getPackageName()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            ImageLoader.getInstance().displaySized(
                    AccountManager.getInstance(), imgView, ImageUrlUtil.buildUrl(path), -1, -1);
        }
    }

}
