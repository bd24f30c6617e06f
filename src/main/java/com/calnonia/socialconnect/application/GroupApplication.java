package com.calnonia.socialconnect.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.Result;
import com.calnonia.core.controller.ActivityStack;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.AccountInfo;
import com.calnonia.core.model.BaseContact;
import com.calnonia.core.model.BaseUploadInBackgroundEntity;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.Contact;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.protocol.pushserver.PushMonitor;
import com.calnonia.core.service.RemoteCoreService;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.IMForDisplay;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.qrcode.QrCodeScanner;
import com.calnonia.socialconnect.activity.FaceChatCameraActivity;
import com.calnonia.socialconnect.activity.MainActivity;
import com.calnonia.socialconnect.adapter.CommonRmsgAdapter;
import com.calnonia.socialconnect.controller.AppConfigController;
import com.calnonia.socialconnect.controller.PersonTagStateController;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.controller.QuanAssistantController;
import com.calnonia.socialconnect.controller.ReplyMeController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.ImDisplayManager;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.helper.ValraLiaRefreshHelper;
import com.calnonia.socialconnect.login.PreLogin;
import com.calnonia.socialconnect.model.ImNotificationHelper;
import com.calnonia.socialconnect.model.MessageCounter;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.room.notification.ChatGroupNotificationManager;
import com.calnonia.socialconnect.service.core.BaseCommonReceiver;
import com.calnonia.socialconnect.util.AppointmentMsgCache;
import com.calnonia.socialconnect.util.ConcernMsgCache;
import com.calnonia.socialconnect.util.ContactSyncHelper;
import com.calnonia.socialconnect.util.DownloadedFilesPathController;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.HeartbeatRefresher;
import com.calnonia.socialconnect.util.HomeInfoManager;
import com.calnonia.socialconnect.util.ReplyMeForVideoFeedController;
import com.calnonia.socialconnect.util.SessionUtil;
import com.calnonia.socialconnect.util.ThrottledSyncer;
import com.calnonia.socialconnect.util.UploadInBackgroundController;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.AddIntimateFriendDialog;
import com.calnonia.socialconnect.view.CusVoiceView;
import com.calnonia.util.GroupProvider;
import com.calnonia.util.ContactRemarkCache;
import com.calnonia.util.CustomFaceManager;
import com.calnonia.util.DeviceUtils;
import com.calnonia.util.FaceConversionUtil;
import com.calnonia.util.FileUtils;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.ParentFieldCopier;
import com.calnonia.util.SharedPrefsUtil;
import com.calnonia.util.SoftKeyboardMonitor;
import com.calnonia.util.StringUtil;

import imageloader.ImageLoaderConfig;
import imagedecoder.DefaultImageDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.account.LoginHandler;
import appbase.AccountManager;
import app.constants.AppInfo;
import app.transfer.ContactCache;
import dispatch.MessageDispatchThread;
import http.BaseHttpClient;
import http.RequestCallback;
import logging.Logger;
import app.im.receive.MessageReceiver;
import app.im.receive.PushMessageHandler;
import push.PushCallback;
import app.settings.SettingManager;
import app.unreadbadge.HomeUnreadCounts;
import app.unreadbadge.SingleChatUnreadCounts;

/**
 * Application for every process of the app; onCreate starts message dispatch and the soft keyboard
 * monitor only when the process name equals mainProcessName, so the push and remote processes get
 * neither.
 */
public class GroupApplication extends AccountManager implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "GroupApplication";
    /**
     * Set in onCreate; until then getInstance returns null, so static callers must not run before
     * the application is created.
     */
    private static GroupApplication instance;
    private Handler handler = new Handler();
    private ImageLoaderConfig imageLoader;
    private InputDialog kickedOutDialog;
    /**
     * 正在显示的加亲密好友对话框，同一时间只显示一个
     */
    private AddIntimateFriendDialog activeDialog;
    /**
     * 好友列表已加载：需要检查是否显示添加朋友引导
     */
    private boolean addFriendGuideNeeded = false;

    /**
     * Returns the instance stored by onCreate, or null if onCreate has not run yet in this
     * process.
     */
    public static GroupApplication getInstance() {
        return instance;
    }

    public final String mainProcessName = "com.calnonia.socialconnect";

    public final String pushProcessName = "com.calnonia.socialconnect:push";

    public final String remoteProcessName = "com.calnonia.socialconnect:remote";

    @Override
    protected void onPreInit() {

    }

    private MessageDispatchThread messageThread;

    /**
     * for ipc
     */
    private PushMonitor pushService = null;

    private final String ipcLogTag = "IPC-" + TAG;

    /**
     * Connection to the push service in RemoteCoreService; on connect it registers a PushCallback,
     * and on disconnect it unregisters it and may bind again.
     */
    private ServiceConnection pushServiceConnection = new ServiceConnection() {
        PushCallback callback = null;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.debug(ipcLogTag, "IPC name:" + name + ";service:" + service.toString());
            // pushService stays null until this runs, so updateChannelId, setServerUrl and
            // unbindPushService all skip the remote call while it is null.
            pushService = PushMonitor.PushMonitorStub.asInterface(service);
            try {
                callback = new PushCallback(GroupApplication.this.getApplicationContext());
                boolean isReg = pushService.removeReceiver(callback);
                Logger.debug(ipcLogTag, "IPC mService:" + (pushService != null) + ";callback:" + (callback != null) + ";isReg:" + isReg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                Logger.debug(ipcLogTag, "onServiceDisconnected----------");
                // If the binder is already dead this call throws DeadObjectException, which is
                // caught below and leads to a fresh bind.
                boolean isUnReg = pushService.addReceiver(callback);
                callback = null;
                pushService = null;
                Logger.debug(ipcLogTag, "onServiceDisconnected:" + name.getClassName() + ";isUnreg:" + isUnReg);
            } catch (DeadObjectException e) {
                Logger.error(ipcLogTag, "DeadObjectException---------" + e.getMessage());
                bindPushService("onServiceDisconnected.DeadObjectException");
            } catch (RemoteException e) {
                Logger.error(ipcLogTag, "RemoteException---------" + e.getMessage());
                // A RemoteException with an empty message does not rebind; only one that carries a
                // message triggers a new bind.
                if (StringUtil.isNotEmpty(e.getMessage())) {
                    bindPushService("onServiceDisconnected.RemoteException");
                }
                e.printStackTrace();
            } catch (Exception e) {
                Logger.error(ipcLogTag, "Exception---------" + e.getMessage());
            }
        }
    };

    /**
     * @param from 代表哪个方法
     */
    @Override
    public void bindPushService(String from) {
        // Binds to RemoteCoreService with the PushMonitor class name as the action; the from
        // argument only goes into the log.
        Intent serviceIntent = new Intent(this.getApplicationContext(), RemoteCoreService.class);
        serviceIntent.setAction(PushMonitor.class.getName());
        boolean isBind = GroupApplication.this.getApplicationContext()
                .bindService(serviceIntent, pushServiceConnection,
                        BIND_AUTO_CREATE | BIND_NOT_FOREGROUND | BIND_ABOVE_CLIENT);
        Logger.debug(ipcLogTag, "from:" + from + ";IPC isBind:" + isBind + ";intent:" + serviceIntent.getPackage() + ";" + serviceIntent.getAction());
    }

    @Override
    public void updateChannelId(String channelId) {
        // The super call runs first, so the local state is updated even when the remote service is
        // not connected.
        super.updateChannelId(channelId);
        try {
            // Reads the field once into a local so a disconnect on another thread cannot null it
            // between the check and the call.
            PushMonitor mService = this.pushService;
            if (mService != null) {
                mService.setAlias(channelId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setServerUrl(String url) {
        // Only forwards the URL to the push service; when the service is not connected the value
        // is dropped and not kept for later.
        try {
            PushMonitor mService = this.pushService;
            if (mService != null) {
                mService.setServerUrl(url);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the push service to stop, then unbinds after a short delay; this runs on a new thread
     * because of Thread.sleep.
     */
    public void unbindPushService() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //告诉服务关闭
                    if (pushService != null) {
                        pushService.disconnectPush("GroupApplication");
                    }
                    // Waits 300 ms so requestStop can reach the service before the connection is
                    // torn down.
                    Thread.sleep(300);
                    // Throws IllegalArgumentException if the connection is not bound; the catch
                    // below swallows it, so calling this twice does no harm.
                    GroupApplication.this.getApplicationContext().unbindService(pushServiceConnection);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Returns true and shows a follow prompt when the user holds no title above 0 for homeId and
     * department is not 1; the caller should then skip the interaction.
     */
    public boolean checkFollowBeforeInteract(Context context, long homeId, int department) {
        // getHomeTitleCode parses a stored string, so a stored title that is not a number throws
        // NumberFormatException here.
        if (getHomeTitleCode(homeId) <= 0 && (department != 1)) {
            InputDialog.Builder builder = new InputDialog.Builder(context);
            builder.setOkButton("关注", new FollowDialogListener(this, homeId)).setCancelButton("取消", new InputDialog.Builder.OnButtonClickListener() {
                @Override
                public void onClick4(DialogInterface dialog, View which) {
                    //取消
                }
            });
            builder.setMessage("加入圈子才可以参与互动。");
            builder.create().show();
            return true;
        }

        return false;
    }

    private ScreenOffReceiver screenOffReceiver = new ScreenOffReceiver();
    private SystemCloseRecentlyReceiver closeSystemDialogsReceiver = new SystemCloseRecentlyReceiver();

    /**
     * Returns only what is in the cache; on a miss it starts a forced load, but still returns null
     * to this caller.
     */
    @Override
    public CloudContact getCachedContact(long contactId) {
        CloudContact contact = EntityCacheController.getInstance().getCachedModel(CloudContact.class, contactId);
        if (contact == null) {
            EntityCacheController.getInstance().fetchModel(CloudContact.class, contactId, true, new EntityCacheController.EntityCallback() {

                @Override
                public void onEmpty() {

                }

                @Override
                public void onModel(AbsModel result, boolean isFromNet, JSONObject jo) {
                    handleResult((CloudContact) result, isFromNet, jo);
                }

                @Override
                public void onError(String hintStr) {

                }

                // Empty on purpose: the load only fills the cache, and later calls read the result
                // from there.
                public void handleResult(CloudContact result, boolean isFromNet, JSONObject jo) {
                }
            });
        }
        return contact;
    }

    /**
     * 用 newView 替换 root 中指定 id 的子 View，位置和 id 保持不变
     */
    @Override
    public void replaceViewById(View root, int viewId, View newView) {
        // Does nothing when no child with viewId exists; the parent is assumed to be a ViewGroup,
        // otherwise the cast throws.
        View oldView = root.findViewById(viewId);
        if (oldView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) oldView.getParent();
        // Remembers the index so the new view goes into the same slot in the parent.
        int index = parent.indexOfChild(oldView);
        parent.removeView(oldView);
        // Gives the id to the new view so later findViewById(viewId) calls reach it.
        newView.setId(viewId);
        parent.addView(newView, index);
    }

    @Override
    public Class getLoginActivityClass() {
        return PreLogin.class;
    }

    public MessageCounter getMessageCounter() {
        return MessageCounter.getInstance(this, getCurrentAccountId());
    }

    private ImageLoaderConfig createImageLoader() {
        // Disk cache limit is 1024 * 1024 * 1024 bytes, which is 1 GiB.
        return new ImageLoaderConfig.Builder(this)
                .setMaxDiskCacheSize(1024 * 1024 * 1024)
                .setDecoder(new DefaultImageDecoder())
                .build();
    }

    /**
     * Returns the title string stored for homeId, or "5" when no entry exists or the JSON cannot
     * be read.
     */
    public synchronized String getHomeTitle(long homeId) {
        VirtualHomeInfo mVirtualHomeInfo = GroupApplication.getInstance().getCurrentHome();
        // For the current home, when the home person is present and its status is not 1, the
        // result is "5" and the stored value is never read.
        if ((mVirtualHomeInfo != null) && (mVirtualHomeInfo.getId() == homeId) && (mVirtualHomeInfo.getHomePerson() != null) && (mVirtualHomeInfo.getHomePerson().getStatus() != 1)) {
            return "5";
        }

        SharedPreferences sp = getSharedPreferences("sp_quan_my_title", MODE_PRIVATE);
        // Titles are kept as one JSON object in a single preference, with the home id as a decimal
        // string key, for example {"123":"2"}.
        String s = sp.getString("key_title", "{}");

        try {
            JSONObject jo = new JSONObject(s);
            Iterator<String> iter = jo.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                // Keys are compared as text, so 123 matches the key "123" but not "0123".
                if (key.equals("" + homeId)) {
                    return jo.optString(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // "5" is the value returned when no title is stored; setHomeTitle removes the entry when
        // given "5", so the two stay consistent.
        return "5";
    }

    /**
     * Throws NumberFormatException if the stored title is empty or not a number, for example when
     * optString returns "" for a null value.
     */
    public synchronized int getHomeTitleCode(long homeId) {
        return Integer.parseInt(getHomeTitle(homeId));
    }

    @Override
    public synchronized void setHomeTitle(long homeId, String title) {
        SharedPreferences sp = getSharedPreferences("sp_quan_my_title", MODE_PRIVATE);
        String s = sp.getString("key_title", "{}");


        JSONObject jo = null;

        try {
            jo = new JSONObject(s);
            // Saving "5" deletes the key instead of storing it, since a missing key already reads
            // back as "5".
            if ("5".equals(title)) {
                jo.remove("" + homeId);
            } else {
                // putOpt skips a null title, so null leaves any existing entry unchanged.
                jo.putOpt("" + homeId, title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Parsing failed: keeps the stored preference as it is instead of writing out an empty
        // map.
        if (jo == null) {
            return;
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.putString("key_title", jo.toString());
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    /**
     * 保存地盘页取到的自己的信息（按账号分开保存）
     */
    public synchronized void saveSelfInfo(String json) {
        SharedPreferences sp = getSharedPreferences("SP_FIND_MAP_SELF_INFO", MODE_PRIVATE);
        sp.edit().putString("KEY_SELF_INFO_" + getCurrentAccountId(), json).commit();
    }

    /**
     * 群成员改了名字：更新自己的资料和缓存中的联系人
     */
    public void updateMemberName(String name, long aid) {
        if (isSelf(aid)) {
            getCurrentContact().setName(name);
        }
        CloudContact contact = getCachedContact(aid);
        if (contact != null) {
            contact.setName(name);
        }
    }

    /**
     * 重新计算全部会话的未读数并更新角标
     */
    public void recountUnread() {
        WidgetUtil.setBadgeCount(getTotalUnreadCount());
    }

    /**
     * 保存官媒类型列表
     */
    public synchronized void saveChannelTypeList(String json) {
        SharedPreferences sp = getSharedPreferences("SP_CHANNEL_TYPE_LIST", MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();

        editor.putString("KEY_CHANNEL_TYPE", json);

        editor.commit();
    }

    /**
     * Returns null when nothing is stored, when the text is not valid JSON, or when it has no
     * "list" array.
     */
    public synchronized JSONArray readChannelTypeList() {
        SharedPreferences sp = getSharedPreferences("SP_CHANNEL_TYPE_LIST", MODE_PRIVATE);

        String s = sp.getString("KEY_CHANNEL_TYPE", "");

        if (TextUtils.isEmpty(s)) {
            return null;
        }

        JSONArray result = null;

        try {
            JSONObject jo = new JSONObject(s);

            result = jo.optJSONArray("list");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private Uri pendingUri;

    public void setPendingUri(Uri uri) {
        pendingUri = uri;
    }

    public Uri getPendingUri() {
        return pendingUri;
    }

    /**
     * Builds the loader once and caches it on the application instance, not on this object,
     * whatever context is passed in.
     */
    @Override
    public ImageLoaderConfig getImageLoaderConfig(Context context) {
        GroupApplication app = (GroupApplication) context.getApplicationContext();
        ImageLoaderConfig mBaseImageLoader = app.imageLoader;
        if (mBaseImageLoader == null) {
            mBaseImageLoader = app.createImageLoader();
            app.imageLoader = mBaseImageLoader;
        }
        return mBaseImageLoader;
    }

    @Override
    public void autoFitText(TextView tv, int defaultLines, float maxSizeSp, float minSizeSp, int granularity) {
        WidgetUtil.fitTextSize(tv, defaultLines, maxSizeSp, minSizeSp, granularity);
    }

    @Override
    public CharSequence ellipsizeAroundKeyword(CharSequence full, String keyWord, int maxViewWidth) {
        return WidgetUtil.highlightKeyword(full, keyWord, maxViewWidth);
    }

    /**
     * Shows no dialog while one is already showing, or when the current activity is an
     * AbsBaseActivity with animation disabled.
     */
    public void showAddIntimateFriendDialog(String tip, long hisId) {
        if (activeDialog != null && activeDialog.isShowing()) {
            return;
        }

        Activity activity = ActivityStack.getInstance().getTopActivity();

        if (activity instanceof AbsBaseActivity) {
            if (!((AbsBaseActivity) activity).isAnimationEnabled()) {
                return;
            }
        }

        // activity may be null, or an activity that is not an AbsBaseActivity; neither case is
        // filtered out here.
        activeDialog = new AddIntimateFriendDialog(activity, tip, hisId);
        activeDialog.show();
    }

    @Override
    public void openRelationPage(final Context context, final int releType, final String from, final String sourceModelUstr, final String relateTag) {
        SocialActivityLauncher.openImageEditor(context, releType, from, sourceModelUstr, relateTag);

    }

    @Override
    public void openIntimatePage(long intimateId, long closetId) {
        SocialActivityLauncher.openUserHomeByHomeId(ActivityStack.getInstance().getTopActivity(), intimateId, closetId);
    }

    @Override
    public void openContact(CloudContact cc) {
        SocialActivityLauncher.openUserHomeById(ActivityStack.getInstance().getTopActivity(), cc.getAccountId());
    }

    @Override
    public void openContactPage(long hisId) {
        SocialActivityLauncher.openUserHomeById(ActivityStack.getInstance().getTopActivity(), hisId);
    }

    @Override
    public void openContactDetail(Activity activity, CloudContact cc, int reqCode, boolean needFinish) {
        WidgetUtil.openDegreeHelp(activity, cc, reqCode, needFinish);
    }

    @Override
    public void openContactChat(Activity activity, CloudContact cc) {
        WidgetUtil.showContactDetail(activity, cc);
    }

    @Override
    public String getContactDisplayName(CloudContact cc) {
        return cc.getName();
    }

    @Override
    public String convertUrl(String url) {
        return ImageUrlUtil.convertUrl(url);
    }

    @Override
    public void clearWidgetCache() {
        CusVoiceView.clearPlayedStates();
    }

    @Override
    public void clearRmsgCache() {
        CommonRmsgAdapter.clearCache();
    }

    @Override
    public void refreshMessage(long msgId) {
        ValraLiaRefreshHelper.checkLastIdAndRefresh(msgId);
    }

    @Override
    public void attachActivity(AbsBaseActivity context) {
        WidgetUtil.checkClipboardUrl(context);
    }

    @Override
    public void initNotifications() {
        ImNotificationHelper notificationHelper = new ImNotificationHelper();
        notificationHelper.cancelDefaultNotifications(this);
    }

    @Override
    public boolean isActivityValid(Activity activity) {
        return !WidgetUtil.isActivityDestroyed(activity);
    }

    @Override
    public void applyViewStyle(View view) {
        WidgetUtil.simulateTouch(view);
    }

    @Override
    public Bitmap createBitmap(int width, int height) {
        return WidgetUtil.createInviteQrCode(width, height);
    }

    /**
     * Opens the main page only when the given activity sits at index 0 of the stack and is not
     * MainActivity itself, so closing it does not leave the app with no page.
     */
    @Override
    public void goToMainIfRoot(Activity activity) {
        if (activity != null
                && !activity.getClass().getName().equals(MainActivity.class.getName())
                && ActivityStack.getInstance().indexOfActivity(activity) == 0) {
            LoginHandler.goToMainAct(activity);
        }

    }

    @Override
    public void notifyRefresh(long hisId, long intimateHisId) {
        ImDisplayManager.getInstance().notifyRefresh(hisId, intimateHisId);
    }

    @Override
    public void removeMessageById(long hisId) {
        ImDisplayManager.getInstance().removeMessageById(hisId);
    }

    @Override
    public void removeMessageByImId(long hisId) {
        ImDisplayManager.getInstance().removeMessageByImId(hisId);
    }

    @Override
    public void removeConversation(long hisId, int imGroupId) {
        // imGroupId is not passed on; conversations are removed by hisId alone.
        ImDisplayManager.getInstance().removeConversation(hisId);
    }

    @Override
    public void removeConversationByKey(long intimateHisId, long fromHisId) {
        ImDisplayManager.getInstance().removeConversationByKey(intimateHisId, fromHisId);
    }

    @Override
    public void removeMessages(ArrayList result, long histId, long imGroupId, long sys_notification, int imType) {
        // imType is not passed on.
        ImDisplayManager.getInstance().removeMessages(result, histId, imGroupId, sys_notification);
    }

    @Override
    public void updateMessageAsync(long hisId, long intimateHisId, long createTimestamp, long expireTimestamp) {
        ImDisplayManager.getInstance().updateMessageAsync(hisId, intimateHisId, createTimestamp, expireTimestamp);
    }

    @Override
    public void updateMessageByIdAsync(long oldImId, long newImId, long zid, long createTimestamp) {
        ImDisplayManager.getInstance().updateMessageByIdAsync(oldImId, newImId, zid, createTimestamp);
    }

    @Override
    public void replaceMessage(long oldImId, long newImId, long zid, long createTimestamp) {
        ImDisplayManager.getInstance().replaceMessage(oldImId, newImId, zid, createTimestamp);
    }

    @Override
    public void clearDisplayMessages() {
        ImDisplayManager.getInstance().clearAll();
    }

    @Override
    public void clearMessageCounts() {
        getMessageCounter().clearAll(this);
        SingleChatUnreadCounts.clear();
        HomeUnreadCounts.clear();
    }

    @Override
    public void resetWidgets() {
        WidgetUtil.resetShine();
    }

    @Override
    public void bindView(View view, long id) {
        WidgetUtil.updateShineView(view, id);
    }

    @Override
    public void openPage(Context context, String value, long id, boolean flag) {
        WidgetUtil.openUrl(context, value, id, flag);
    }

    @Override
    public void postContactRequest(long id, String value, RequestCallback callback) {
        ContactHelper.postContactRequest(id, value, callback);
    }

    @Override
    public void addUploadTask(BaseUploadInBackgroundEntity entity) {
        UploadInBackgroundController.getInstance().enqueue(entity);
    }

    @Override
    public void cancelUploadTask(BaseUploadInBackgroundEntity entity) {
        UploadInBackgroundController.getInstance().addCancelledUid(entity.getUidLong());
    }

    @Override
    public void syncNow() {
        ThrottledSyncer.getInstance().sync();
    }

    @Override
    public void handleScanResult(Activity activity, Result result, int requestCode, boolean needFinish) {
        QrCodeScanner.getInstance().handleScanResultTyped(activity, result, requestCode, needFinish);
    }

    @Override
    public void loadAppConfig() {
        AppConfigController.getInstance().load(this);
    }

    public void onStateChanged(boolean state) {
    }

    /**
     * Returns the "name" of the list entry whose "type" equals index; if no entry matches or the
     * list is missing, it returns the whole stored JSON text.
     */
    public synchronized String getAppointTypeNameByIndex(int index) {
        SharedPreferences sp = getSharedPreferences("sp_get_appointtype_list", MODE_PRIVATE);
        String s = sp.getString("get_appointtype", "{}");

        try {
            JSONObject jo = new JSONObject(s);

            JSONArray typelist = jo.optJSONArray("list");
            if (typelist == null || typelist.length() <= 0) {
                return s;
            }

            for (int i = 0; i < typelist.length(); i++) {
                // A list entry that is not an object makes typeObj null; the NullPointerException
                // is caught below and the raw text is returned.
                JSONObject typeObj = typelist.optJSONObject(i);
                if (index == typeObj.optInt("type")) {
                    return typeObj.optString("name");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public synchronized String getAppointTypeName(int index) {
        return getAppointTypeNameByIndex(index);
    }

    /**
     * Returns the name of the running process with this pid, or "" when none is found.
     */
    public String getProcessName(int pid) {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
        PackageManager pm = this.getPackageManager();
        String pName = "";
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (i.next());
            try {
                if (info.pid == pid) {
                    // The label result is discarded; the call only serves to throw
                    // NameNotFoundException for process names that are not packages.
                    pm.getApplicationLabel(pm.getApplicationInfo(info.processName,
                            PackageManager.GET_META_DATA));
                    // Not reached when the lookup above throws, so sub-process names are returned
                    // only by the catch branch below.
                    pName = info.processName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // The exception message is compared against the known sub-process names; a null
                // message would throw here.
                if (e.getMessage().equals(pushProcessName)) {
                    return pushProcessName;
                } else if (e.getMessage().equals(remoteProcessName)) {
                    return remoteProcessName;
                }
                e.printStackTrace();
            }
        }
        return pName;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Each process runs onCreate; only the main process creates the receiver singleton, the
        // dispatch thread and the keyboard monitor.
        if (getProcessName(android.os.Process.myPid()).equals(mainProcessName)) {
            MessageReceiver.getInstance();
            messageThread = new MessageDispatchThread();
            messageThread.start();

            SoftKeyboardMonitor.getInstance().register(this);
        }
        // The receivers below are registered in every process, but both return early unless they
        // run in the main process.
        registerActivityLifecycleCallbacks(this);

        // On these API levels the receivers are registered as not exported, so only the system and
        // this app can deliver to them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(closeSystemDialogsReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(closeSystemDialogsReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
        // The code is parsed from a fixed literal on every start.
        AccountManager.channelCode = AppInfo.parseChannelCode("Acme");
        // GroupProvider loads no picture until its default config (the placeholder drawn while one loads) is set
        GroupProvider.getInstance().setDefaultConfig(new GroupProvider.DefaultConfig().setSize(app.res.DrawableIds.default_image_load));
    }

    /**
     * Handles one push command; a negative "code" logs the account out with no further parsing.
     */
    public void onReceiveMessage(String commandStr, String commandJsonStr) {
        try {
            Logger.info(TAG, "onReceiveMessage:" + commandStr + "; commandJsonStr:" + commandJsonStr);
            // Unboxing throws a NullPointerException if "code" cannot be parsed; only
            // JSONException is caught below.
            int resultCode = JsonReflector.parseField(commandJsonStr, "code", Integer.class);
            if (resultCode < 0) {
                GroupApplication.getInstance().logoutOnOtherDevice();
                return;
            }

            JSONObject jo = new JSONObject(commandStr);
            JSONObject response = new JSONObject(commandJsonStr);

            int commandId = jo.optInt("commandId");

            switch (commandId) {
                case 61000:
                case 61010:
                    String message;
                    message = response.optString("message");

                    // The message field itself holds JSON, so it is parsed a second time here.
                    JSONObject messageJo = new JSONObject(message);
                    int messageType = messageJo.optInt("messageType");

                    Logger.info(TAG, "messageType:" + messageType);

                    ChatGroupNotificationManager miRoomNotifyCache = ChatGroupNotificationManager.getInstance(this, GroupApplication.getInstance().getAccountId());

                    switch (messageType) {

                        case 1:

                            // A type-1 message without an "im" object gives a null im, and
                            // im.optInt throws a NullPointerException.
                            JSONObject im = messageJo.optJSONObject("im");
                            int type = im.optInt("type");

                            // For these three praise types the praisetype value is parsed and
                            // thrown away; nothing is stored.
                            if (type == 310002 ||
                                    type == 310003 ||
                                    type == 310001) {
                                JsonReflector.parseField(message, "praisetype", Integer.class).intValue();

                            } else if (miRoomNotifyCache.hasUnhandled(type)) {
                            } else if (ReplyMeController.isReplyMeType(type) || ReplyMeForVideoFeedController.isReplyType(type) || ConcernMsgCache.isMsgType(type)) {
                                int mtype = 0;
                                if (im.has("extJson") && im.optJSONObject("extJson").has("feed")) {
                                    mtype = im.optJSONObject("extJson").optJSONObject("feed").optInt("mtype");
                                }
                                // 关注人个人动态消息缓存
                                if (mtype == 2 || mtype == 3) {
                                    ConcernMsgCache.getInstance().onReplyReceived(im);
                                } else {
                                    if (ReplyMeController.isReplyMeType(type)) {
                                        ReplyMeController.getInstance().insertNotification(im);
                                    }
                                    if (ReplyMeForVideoFeedController.isReplyType(type)) {
                                        ReplyMeForVideoFeedController.getInstance().saveNotification(im);
                                    }
                                }
                            } else if (QuanAssistantController.isAssistantType(type)) {
                                QuanAssistantController.forAccount(GroupApplication.getInstance().getAccountId()).onAssistantIm(im);
                            } else if (AppointmentMsgCache.isAppointmentType(type)) {
                                long appType = 0L;
                                if (im.has("extJson") && im.optJSONObject("extJson").has("appointment")) {
                                    appType = im.optJSONObject("extJson").optJSONObject("appointment").optLong("appType");
                                }
                                // Only appType 10003 (request) and 10002 (response) are stored;
                                // other appointment types are dropped.
                                if (appType == 10003L) {
                                    AppointmentMsgCache.getInstance().addRequestMessage(im);
                                }
                                if (appType == 10002L) {
                                    AppointmentMsgCache.getInstance().addResponseMessage(im);
                                }
                            } else {
                                QuanAssistantController.forAccount(GroupApplication.getInstance().getAccountId()).onQuanIm(im);
                            }
                            break;
                        case 2:
                            new PushMessageHandler(this).onPushMessage(messageJo);
                            break;
                        case 3:
                            // Read into a local because messageThread is null in every process
                            // except the main one.
                            MessageDispatchThread thread = this.messageThread;
                            if (thread != null) {
                                thread.enqueue(response);
                            }
                            break;
                    }
                    break;
                case 62000:
                    // The error message is read but not used; the device is logged out in any
                    // case.
                    response.optString("errorMsg");
                    logoutOnOtherDevice();
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only command 61010 is handled; every entry in messageArr must be a JSON string, and a
     * non-string entry throws ClassCastException.
     */
    public void handleReceiverMessageArray(String meta, ArrayList messageArr, String deviceName) {
        try {
            JSONObject jo = new JSONObject(meta);
            int commandId = jo.optInt("commandId");

            Logger.info(TAG, "handlerReceiverMessageArray:" + meta + ";\ttype:" + deviceName);
            if (commandId == 61010) {
                if (messageArr == null || messageArr.size() <= 0) {
                    return;
                }
                ArrayList<JSONObject> list = new ArrayList<JSONObject>();
                for (int i = 0; i < messageArr.size(); i++) {
                    String s = (String) messageArr.get(i);
                    JSONObject json = new JSONObject(s);
                    list.add(json);
                    // Device names starting with "1_" or "2_" are handled one message at a time; a
                    // name starting with "3_" is handed over as one batch after the loop.
                    if (deviceName.startsWith("1_") || deviceName.startsWith("2_")) {
                        // Passes meta as commandStr, so onReceiveMessage sees commandId 61010 for
                        // each message.
                        onReceiveMessage(meta, s);
                    }
                }

                if (deviceName.startsWith("3_")) {
                    MessageReceiver.getInstance().receiveMessages(list);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the unread count, or -1 when the count is 0 but a dot should be shown; a negative
     * count is treated as 0.
     */
    @Override
    public int getMessageBadge() {
        int count = MainActivity.messageBadgeCount;
        count = Math.max(count, 0);
        if (count == 0 && MainActivity.messageDotCount > 0) {
            count = -1;
        }
        return count;
    }

    @Override
    public int getNotificationBadge() {
        int count = MainActivity.notificationBadgeCount;
        count = Math.max(count, 0);
        if (count == 0 && MainActivity.notificationDotCount > 0) {
            count = -1;
        }
        return count;
    }

    @Override
    public int getTotalUnreadCount() {
        return getMessageCounter().getMsgTotalCount(this);
    }

    @Override
    public void saveDownloadedFilePath(String result, String contactId) {
        DownloadedFilesPathController.getInstance().saveDownloadedFile(result, contactId);
    }

    /**
     * For a group IM the sender name is set to the member alias, falling back to the user name;
     * then the IM is marked read and pushed into the display and home lists.
     */
    @Override
    public void handleOutgoingIm(Object imObj) {
        IM im = (IM) imObj;

        if (im.getImGroupId() > 0) {
            String showName = null;
            // Privacy 6 reads the alias directly by group id; other groups need the cached home
            // info first.
            if (im.getPrivacy() == 6) {
                showName = PrivateQuanController.getInstance().getMemberAliasById(im.getImGroupId(), GroupApplication.getInstance().getAccountId());
                im.setFromAccountName(showName);

            } else {
                VirtualHomeInfo info = EntityCacheController.getInstance().getCachedModel(VirtualHomeInfo.class, im.getImGroupId());
                if (info == null) {
                    showName = GroupApplication.getInstance().getUserName();
                } else {
                    showName = PrivateQuanController.getInstance().getMemberAlias(info, GroupApplication.getInstance().getAccountId());
                }
            }
            // Overrides any name set above, so an empty alias always falls back to the user name.
            im.setFromAccountName(TextUtils.isEmpty(showName) ? GroupApplication.getInstance().getUserName() : showName);
        }

        ImDisplayManager.getInstance().markRead(im);
        ImDisplayManager.getInstance().updateDates(im);
        HomeInfoManager.getInstance().updateLastIm(im, false, true, true);
    }

    @Override
    public void addDisplayMessage(Object o) {
        if (o instanceof IMForDisplay) {
            ImDisplayManager.getInstance().addNewMessage((IMForDisplay) o);
        } else {
            IMForDisplay imForDisplay = (IMForDisplay) toDisplayIm(o);
            ImDisplayManager.getInstance().addNewMessage(imForDisplay);
        }
    }

    /**
     * Copies parent fields into a new IMForDisplay and then copies these flags one by one, since
     * the field copy is not relied on for them.
     */
    @Override
    public Object toDisplayIm(Object o) {
        IM im = new IMForDisplay();
        ParentFieldCopier.copy(o, im);
        IM source = (IM) o;
        im.setInsertToDb(source.isInsertToDb());
        im.setStrangerChat(source.isStrangerChat());
        im.setValraLiaIM(source.isValraLiaIM());
        im.setForceUpdateShowFlagNew(source.isForceUpdateShowFlagNew());
        im.setSendToNet(source.isSendToNet());
        im.setSendExtJson(source.isSendExtJson());
        return im;
    }

    @Override
    public void bindNameView(final CusAutoSizeNameAndRelationDegreeView nameView, long accountId, CusAutoSizeNameAndRelationDegreeView.TailStyle... options) {
        // Account id 0 means there is no account to show, so nothing is loaded.
        if (accountId == 0L) {
            return;
        }
        CloudContact contact = EntityCacheController.getInstance().getCachedModel(CloudContact.class, accountId);
        // 缓存中没有或关系深度未知时从网络刷新
        boolean forceRefresh;
        if (contact != null) {
            forceRefresh = false;
            // A cached contact with unknown depth (0 or less) is still refreshed from the network.
            if (contact.getMinDepth(0) <= 0) {
                forceRefresh = true;
            }
        } else {
            forceRefresh = true;
        }
        EntityCacheController.getInstance().fetchModel(CloudContact.class, accountId, forceRefresh, new EntityCacheController.EntityCallback() {

            @Override
            public void onEmpty() {

            }

            @Override
            public void onModel(AbsModel result, boolean isFromNet, JSONObject jo) {
                handleResult((CloudContact) result, isFromNet, jo);
            }

            @Override
            public void onError(String hintStr) {

            }

            public void handleResult(CloudContact result, boolean isFromNet, JSONObject jo) {
                // The view may have been rebound to another account while the load ran; results
                // for a different tag are dropped.
                if (!result.getModelUstr().equals("" + nameView.getTag())) {
                    return;
                }
                nameView.bindContactWithDefaultMode(result);
                if (nameView.getBindCusPersonLogoView() != null) {
                    nameView.getBindCusPersonLogoView().showContact(result);
                }
            }
        });
    }

    @Override
    public void refreshSelfContact() {
        EntityCacheController.getInstance().fetchModel(CloudContact.class, GroupApplication.getInstance().getAccountId(), true, new EntityCacheController.EntityCallback() {

            @Override
            public void onEmpty() {

            }

            @Override
            public void onModel(AbsModel result, boolean isFromNet, JSONObject jo) {
                handleResult((CloudContact) result, isFromNet, jo);
            }

            @Override
            public void onError(String hintStr) {

            }

            public void handleResult(CloudContact result, boolean isFromNet, JSONObject jo) {
                // A null jo means no server response, so only network results update the self
                // contact.
                if (jo != null) {
                    GroupApplication.this.updateSelfContact(result);
                }
            }
        });
    }

    @Override
    public void onLogin(AccountInfo info, String extra) {
        super.onLogin(info, extra);
        initAfterLogin();
        registerCommonReceiver();
    }

    @Override
    public void onAccountRestored() {
        super.onAccountRestored();
        initAfterLogin();
        registerCommonReceiver();
    }

    private BaseCommonReceiver commonReceiver;

    /**
     * The receiver of the session's broadcasts (token timeout, request errors, the update check)
     * is registered by the first sign-in or restored session of the process, and stays. It is not
     * exported: below Android 13, where the flag is not applied, a signature permission of this
     * app keeps other apps' broadcasts out.
     */
    private void registerCommonReceiver() {
        if (commonReceiver != null) {
            return;
        }
        commonReceiver = new BaseCommonReceiver();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(BaseHttpClient.actionErrorCode);
        intentfilter.addAction(BaseHttpClient.actionTokenTimeout);
        intentfilter.addAction("com.calnonia.help.location.updata.again");
        intentfilter.addAction("com.calnonia.action.check.update.lxhelp");
        intentfilter.addAction("com.calnonia.action.upgrade.client");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(commonReceiver,
                        intentfilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
                registerReceiver(commonReceiver,
                        intentfilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    @Override
    public void onSessionEnd() {
        super.onSessionEnd();
    }

    /**
     * The heartbeat always refreshes; the rest runs only when an account id is set.
     */
    public void initAfterLogin() {
        HeartbeatRefresher.getInstance().refresh();
        if (getCurrentAccountId() == 0) {
            return;
        }
        postHomeRefreshEvent();
        subscribeOfficialChannels(); //订阅官方圈

        // Each cache warm-up has its own try so that one failure does not stop the ones after it.
        new Thread() {
            @Override
            public void run() {
                Logger.debug("skip", "缓存 - 初始化");
                try {
                    ContactRemarkCache.getInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    SettingManager.loadForUser(getApplicationContext(), getCurrentAccountId());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    MessageCounter.getInstance(getApplicationContext(), getCurrentAccountId());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    CustomFaceManager.refreshFaces(getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    FaceConversionUtil.getInstance().getEmoCodePages();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    FaceConversionUtil.getInstance().getEmojiPages();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    refreshContacts();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    ContactCache.getInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    PersonTagStateController.getInstance().reload();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    EntityCacheController.getInstance().cleanExpired();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();
        ImChatHelper.init();
        UploadInBackgroundController.getInstance().processQueue();
        try {
            // Temp camera files are deleted only when no background upload still needs them.
            if (!UploadInBackgroundController.getInstance().hasPending()) {
                FaceChatCameraActivity.clearVideoDir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            FileUtils.clearTempCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        refreshRecommendPersonIfExpired();
    }

    @Override
    public void refreshContacts() {
        CloudContactHelper.requestFollowList(this, getCurrentAccountId(), buildFollowListCallback());
        CloudContactHelper.requestFriendList(buildCloudContactCallback());
    }

    private ImRequest.ImCallback buildFollowListCallback() {
        return new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String errMsg) {
            }

            @Override
            public void onSuccess(Object tag, JSONObject result) {
                Map<Long, BaseContact> baseTempContacts = new HashMap<>();
                HashMap<Long, CloudContact> tempContacts = new HashMap<>();
                // A response without "list" gives null, and the length call then throws.
                JSONArray contactsJA = JsonReflector.getValue(result, "list", JSONArray.class);

                // Always true, so an empty list also resets the follow count to 0 and saves an
                // empty map.
                if (contactsJA.length() >= 0) {
                    for (int j = 0; j < contactsJA.length(); j++) {
                        try {
                            CloudContact mContact = CloudContact.toCloudContact(contactsJA.optJSONObject(j));
                            mContact.setConcern(true);
                            BaseContact bc = new Contact(mContact, null);
                            baseTempContacts.put(bc.getAccountId(), bc);
                            tempContacts.put(bc.getAccountId(), mContact);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                int size = contactsJA.length();
                SharedPrefsUtil.putInt(GroupApplication.getInstance(), "GroupCloudContactsTabFragment_SP_MY_FOLLOW_NUM", "KEY_MY_FOLLOW_NUM", size);
                EventBus.getDefault().post(new Intent("GroupCloudContactsTabFragment_EVENT_UPDATE_FOLLOW_NUM"));
                final HashMap<Long, CloudContact> finalTempContacts = tempContacts;
                new Thread() {
                    @Override
                    public void run() {
                        CloudContactHelper.saveCloudContactMap(GroupApplication.getInstance(), getCurrentAccountId(), finalTempContacts);
                        Intent i = new Intent("com.calnonia.action.ACTION_FRIEND_LIST_NEED_UPDATE");
                        EventBus.getDefault().post(i);
                    }
                }.start();
            }
        };
    }

    private ImRequest.ImCallback buildCloudContactCallback() {
        return new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String errMsg) {
                // Retries every 5 s while an account is logged in; after logout it clears every
                // pending callback on this handler, including other retries.
                if (GroupApplication.getInstance().getAccountId() > 0) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshContacts();
                        }
                    }, 5 * 1000);
                } else {
                    handler.removeCallbacksAndMessages(null);
                }
            }

            @Override
            public void onSuccess(Object tag, JSONObject result) {
                Map<Long, BaseContact> baseTempContacts = new HashMap<>();
                HashMap<Long, CloudContact> tempContacts = new HashMap<>();
                JSONArray contactsJA = JsonReflector.getValue(result, "list", JSONArray.class);
                if (contactsJA.length() >= 0) {
                    // The ids and remarks arrays stay index-aligned with the list; a bad entry
                    // becomes id 0 with an empty remark instead of being skipped.
                    long[] ids = new long[contactsJA.length()];
                    String[] remarks = new String[contactsJA.length()];
                    for (int j = 0; j < contactsJA.length(); j++) {
                        try {
                            CloudContact mContact = CloudContact.toCloudContact(contactsJA.optJSONObject(j));
                            mContact.setConcern(true);
                            BaseContact bc = new Contact(mContact, null);
                            baseTempContacts.put(bc.getAccountId(), bc);
                            tempContacts.put(bc.getAccountId(), mContact);
                            ids[j] = mContact.getAccountId();
                            remarks[j] = mContact.getOriRemark();
                        } catch (Exception e) {
                            ids[j] = 0;
                            remarks[j] = "";
                            e.printStackTrace();
                        }
                    }
                    ContactRemarkCache.getInstance().setRemarks(ids, remarks);
                }
                final HashMap<Long, CloudContact> finalTempContacts1 = tempContacts;
                new Thread() {
                    @Override
                    public void run() {
                        CloudContactHelper.saveFriendMap(GroupApplication.getInstance(), finalTempContacts1);
                        WidgetUtil.classifySessions(finalTempContacts1);
                        // Set before the event is posted, so a listener that checks the flag sees
                        // true.
                        addFriendGuideNeeded = true;
                        EventBus.getDefault().post("com.calnonia.action.ACTION_CHECK_NEED_SHOW_ADD_FRIEND_GUIDE");
                        Intent i = new Intent("com.calnonia.action.ACTION_FRIEND_LIST_NEED_UPDATE");
                        EventBus.getDefault().post(i);
                        Intent iii = new Intent("NotificationMultiFragment_INTENT_ACTION_REFRESH_PAGE");
                        EventBus.getDefault().post(iii);
                    }
                }.start();
            }
        };
    }

    /**
     * Clears the flag that tells listeners to check whether the add-friend guide should be shown.
     */
    public void clearAddFriendGuideFlag() {
        addFriendGuideNeeded = false;
    }

    private void postHomeRefreshEvent() {
        if (accountInfo == null) {
            return;
        }

        ContactSyncHelper.syncContacts(this);

        EventBus.getDefault().post(new TypedPayload(3000003));

    }

    /**
     * Logs out, clears the badge and closes every page except the main one, then shows a single
     * notice dialog.
     */
    public void logoutOnOtherDevice() {
        SessionUtil.logout2(GroupApplication.getInstance());
        WidgetUtil.setBadgeCount(0);
        EventBus.getDefault().post(new Intent("com.calnonia.action.logout.success"));
        ActivityStack.getInstance().finishAboveTarget(MainActivity.class.getName());

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                Activity activity = ActivityStack.getInstance().getTopActivity();
                if (activity == null) {
                    return;
                }
                // A dialog already showing blocks a second one; the dismiss listener clears the
                // field so a later kick can show again.
                if (kickedOutDialog != null) {
                    return;
                }
                kickedOutDialog = new InputDialog.Builder(activity)
                        .setMessage("你的账号已经在其他设备登录，已从本设备下线，请确认账号安全。")
                        .setCancelable(true)
                        .create();

                kickedOutDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        kickedOutDialog = null;
                    }
                });

                kickedOutDialog.show();
            }
        });
    }

    /**
     * 官方圈
     */
    public void subscribeOfficialChannels() {
        ContactHelper.requestOfficialChannels(new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String errMsg) {
                // Retries after 1 s until it succeeds, and stops once the user is logged out.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isLoggedIn()) {
                            subscribeOfficialChannels();
                        }
                    }
                }, 1000);

            }

            @Override
            public void onSuccess(Object tag, JSONObject result) {
                GroupApplication.getInstance().saveChannelTypeList(result.toString());
                EventBus.getDefault().post(new Intent("RmsgChannelListFragment_INTENT_UPDATE_OFFICIAL_CHANNEL_LIST"));
            }
        });
    }


    /**
     * Application.ActivityLifecycleCallbacks
     */

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        StringBuffer stringBuffer = new StringBuffer("onActivityCreated--->");
        if (activity != null) {
            stringBuffer.append(";\tgetLocalClassName:" + activity.getLocalClassName());
        } else if (savedInstanceState != null) {
            stringBuffer.append(";\tBundle:" + savedInstanceState.toString());
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    // 收到内存回收或关闭系统对话框（特定原因）时置为 true
    private boolean openRecentlyList = false;

    @Override
    public void onActivityResumed(Activity activity) {
        // Both flags are cleared on resume, so the unbind happens only when saved state and a
        // recents signal arrive with no resume in between.
        openRecentlyList = false;
        resRecovery = false;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Must be set before the check below, which needs it to be true.
        resRecovery = true;
        StringBuffer stringBuffer = new StringBuffer("onActivitySaveInstanceState--->");
        if (activity != null) {
            stringBuffer.append(";\tgetLocalClassName:" + activity.getLocalClassName());
        } else if (outState != null) {
            stringBuffer.append(";\tBundle:" + outState.toString());
        }
        tryRecoverRecentlyList("onActivitySaveInstanceState");
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
        Application.ActivityLifecycleCallbacks.super.onActivityPreCreated(activity, savedInstanceState);
        StringBuffer stringBuffer = new StringBuffer("onActivityPreCreated--->");
        if (activity != null) {
            stringBuffer.append(";\tgetLocalClassName:" + activity.getLocalClassName());
        } else if (savedInstanceState != null) {
            stringBuffer.append(";\tBundle:" + savedInstanceState.toString());
        }
    }

    @Override
    public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
        Application.ActivityLifecycleCallbacks.super.onActivityPostCreated(activity, savedInstanceState);
        StringBuffer stringBuffer = new StringBuffer("onActivityPostCreated--->");
        if (activity != null) {
            stringBuffer.append(";\tgetLocalClassName:" + activity.getLocalClassName());
        } else if (savedInstanceState != null) {
            stringBuffer.append(";\tBundle:" + savedInstanceState.toString());
        }
    }

    @Override
    public void onActivityPreStarted(Activity activity) {
        Application.ActivityLifecycleCallbacks.super.onActivityPreStarted(activity);
        StringBuffer stringBuffer = new StringBuffer("onActivityPreStarted--->");
        if (activity != null) {
            stringBuffer.append(";\tgetLocalClassName:" + activity.getLocalClassName());
        }
    }

    @Override
    public void onActivityPostStarted(Activity activity) {
        Application.ActivityLifecycleCallbacks.super.onActivityPostStarted(activity);
    }

    @Override
    public void onActivityPreResumed(Activity activity) {
        Application.ActivityLifecycleCallbacks.super.onActivityPreResumed(activity);
    }

    @Override
    public void onActivityPostResumed(Activity activity) {
        Application.ActivityLifecycleCallbacks.super.onActivityPostResumed(activity);
    }

    @Override
    public void onActivityPrePaused(Activity activity) {
        Application.ActivityLifecycleCallbacks.super.onActivityPrePaused(activity);
    }

    @Override
    public void onActivityPostPaused(Activity activity) {
        Application.ActivityLifecycleCallbacks.super.onActivityPostPaused(activity);
    }

    @Override
    public void onActivityPreStopped(Activity activity) {
        Application.ActivityLifecycleCallbacks.super.onActivityPreStopped(activity);
    }

    @Override
    public void onActivityPostStopped(Activity activity) {
        Application.ActivityLifecycleCallbacks.super.onActivityPostStopped(activity);
    }

    @Override
    public void onActivityPreSaveInstanceState(Activity activity, Bundle outState) {
        Application.ActivityLifecycleCallbacks.super.onActivityPreSaveInstanceState(activity, outState);
        StringBuffer stringBuffer = new StringBuffer("onActivityPreSaveInstanceState--->");
        if (activity != null) {
            stringBuffer.append(";\tgetLocalClassName:" + activity.getLocalClassName());
        } else if (outState != null) {
            stringBuffer.append(";\tBundle:" + outState.toString());
        }
    }

    @Override
    public void onActivityPostSaveInstanceState(Activity activity, Bundle outState) {
        Application.ActivityLifecycleCallbacks.super.onActivityPostSaveInstanceState(activity, outState);
        StringBuffer stringBuffer = new StringBuffer("onActivityPostSaveInstanceState--->");
        if (activity != null) {
            stringBuffer.append(";\tgetLocalClassName:" + activity.getLocalClassName());
        } else if (outState != null) {
            stringBuffer.append(";\tBundle:" + outState.toString());
        }
        Logger.info("SWITCH_TAG", stringBuffer.toString());
    }

    @Override
    public void onActivityPreDestroyed(Activity activity) {
        Application.ActivityLifecycleCallbacks.super.onActivityPreDestroyed(activity);
    }

    @Override
    public void onActivityPostDestroyed(Activity activity) {
        Application.ActivityLifecycleCallbacks.super.onActivityPostDestroyed(activity);
    }

    /**
     * True between an activity saving its state and the next resume.
     */
    private boolean resRecovery = false;

    /**
     * 在特定系统类型上，若已保存状态且进入最近任务列表，则解绑推送服务
     */
    private void tryRecoverRecentlyList(String observePoint) {
        Logger.info("SWITCH_TAG", "Process.myPid():" + android.os.Process.myPid() + ";\tresRecovery:" + resRecovery + ";\topenRecentlyList:" + openRecentlyList);
        if (getProcessName(android.os.Process.myPid()).equals(mainProcessName)) {
            int deviceTpe = DeviceUtils.getOsType(getApplicationContext());
            Logger.info("SWITCH_TAG", observePoint + "---osType:" + deviceTpe);
            if ((deviceTpe == 2 || deviceTpe == 3 || deviceTpe == 4)) {
                if (resRecovery && openRecentlyList) {
                    unbindPushService();
                }
            }
        }
    }

    /**
     * 每三天刷新下推荐人信息
     */
    private void refreshRecommendPersonIfExpired() {
        long recordTime = SharedPrefsUtil.getLong(this, "SP_RECOMMEND_PERSON", "key_time", 0L);
        if (System.currentTimeMillis() - recordTime >= (3 * 24 * 60 * 60 * 1000)) {
            // The time is written before the request, so a failed request is not retried until the
            // next 3-day period.
            SharedPrefsUtil.putLong(this, "SP_RECOMMEND_PERSON", "key_time", System.currentTimeMillis());
            ContactHelper.requestRecommendPersons(null);
        }
    }

    class SystemCloseRecentlyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!getProcessName(android.os.Process.myPid()).equals(mainProcessName)) {
                return; //只处理在主进程的情况
            }
            String reason = intent.getStringExtra("reason");
            Logger.info("SWITCH_TAG", "reason:" + reason);
            // Any non-empty reason counts; the reason value itself is not checked.
            if (StringUtil.isNotBlank(reason)) {
                openRecentlyList = true;
            }
            tryRecoverRecentlyList("SystemCloseRecentlyReceiver");
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Every trim level sets the flag, whatever its value.
        openRecentlyList = true;
        tryRecoverRecentlyList("onTrimMemory");
    }

    class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!getProcessName(android.os.Process.myPid()).equals(mainProcessName)) {
                return;
            }
            Logger.info("SWITCH_TAG", "ScreenOffReceiver:" + intent.toString() + " - " + intent.getAction());
            // Unbinds on every screen off in the main process, without checking the flags.
            unbindPushService();
        }
    }
}
