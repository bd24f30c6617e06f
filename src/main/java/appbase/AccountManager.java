/*
 * Extends the account base with app-wide hooks for push, start-up, caches, contacts and the
 * message list. Most hooks do nothing here and are meant to be overridden. The fixed flows are in
 * this class: start-up posts initNotifications then loadAppConfig, login, restore and reconnect
 * each bind push, and refreshAfterLogin and resetAccount run their hooks in a set order.
 */
package appbase;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.google.zxing.Result;
import com.calnonia.core.model.AccountInfo;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.VirtualHomeManager;

import java.util.ArrayList;

import http.RequestCallback;
import imageloader.ImageLoaderConfig;

/**
 * 应用基类：在 account.AccountManager 的账号状态之上，声明由具体应用实现的初始化、推送、缓存与消息列表钩子。
 */
public class AccountManager extends account.AccountManager {

    /**
     * initNotifications and loadAppConfig are posted, so they run after the subclass has finished
     * its own onCreate.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Posting to the handler delays both calls until the current message finishes, after the
        // subclass's onCreate.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                initNotifications();
                loadAppConfig();
            }
        });
    }

    /**
     * Returns no config by default; callers must handle null unless a subclass overrides this.
     */
    public ImageLoaderConfig getImageLoaderConfig(Context context) {
        return null;
    }

    @Override
    public void onLogin(AccountInfo info, String extra) {
        super.onLogin(info, extra);
        // Binds push only after the parent has recorded the login; the string only labels the
        // caller.
        bindPushService("onLogin");
    }

    @Override
    public void onAccountRestored() {
        super.onAccountRestored();
        bindPushService("onAccountRestored");
    }

    /**
     * 登录后刷新自己的资料和联系人
     */
    public void refreshAfterLogin() {
        // Refreshes the own profile before the contact list.
        refreshSelfContact();
        refreshContacts();
    }

    /**
     * 退出登录后清空与账号相关的缓存
     */
    public void resetAccount() {
        // Clears the widget and rmsg caches, then displayed messages and counts, and resets
        // widgets last.
        clearWidgetCache();
        clearRmsgCache();
        clearDisplayMessages();
        clearMessageCounts();
        resetWidgets();
    }

    public VirtualHomeInfo getCurrentHome() {
        // Reads the home straight from the VirtualHomeManager singleton each time; nothing is
        // cached here.
        return VirtualHomeManager.getInstance().getHomeInfo();
    }

    // ---------------- 推送 ----------------

    /**
     * @param from 调用来源，仅用于日志
     */
    public void bindPushService(String from) {
    }

    /**
     * Does nothing by default.
     */
    public void setServerUrl(String url) {
    }

    /**
     * 重新绑定推送服务
     */
    @Override
    public void reconnect() {
        // Reconnecting here only means binding push again, labelled "reconnect".
        bindPushService("reconnect");
    }

    // ---------------- 初始化 ----------------

    public void initNotifications() {
    }

    public void loadAppConfig() {
    }

    // ---------------- 界面 ----------------

    public boolean isActivityValid(Activity activity) {
        // A finishing activity counts as invalid, so callers skip UI work on a page that is
        // closing.
        return activity != null && !activity.isFinishing();
    }

    public void applyViewStyle(View view) {
    }

    public Bitmap createBitmap(int width, int height) {
        // ARGB_8888 uses 4 bytes per pixel, so 100 x 100 takes 40,000 bytes; a zero or negative
        // size makes createBitmap throw.
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public void handleScanResult(Activity activity, Result result, int requestCode, boolean needFinish) {
    }

    // ---------------- 缓存 ----------------

    public void clearWidgetCache() {
    }

    public void clearRmsgCache() {
    }

    public void resetWidgets() {
    }

    public void clearDisplayMessages() {
    }

    public void clearMessageCounts() {
    }

    // ---------------- 联系人 ----------------

    public void refreshContacts() {
    }

    public void postContactRequest(long id, String value, RequestCallback callback) {
    }

    // ---------------- 消息列表 ----------------

    public void refreshMessage(long msgId) {
    }

    public void removeMessageById(long hisId) {
    }

    public void removeMessageByImId(long hisId) {
    }

    public void removeConversation(long hisId, int imGroupId) {
    }

    public void removeConversationByKey(long intimateHisId, long fromHisId) {
    }

    public void removeMessages(ArrayList result, long histId, long imGroupId, long sys_notification, int imType) {
    }

    public void updateMessageAsync(long hisId, long intimateHisId, long createTimestamp, long expireTimestamp) {
    }

    public void updateMessageByIdAsync(long oldImId, long newImId, long zid, long createTimestamp) {
    }

    public void replaceMessage(long oldImId, long newImId, long zid, long createTimestamp) {
    }
}
