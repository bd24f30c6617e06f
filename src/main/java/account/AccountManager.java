/*
 * Application subclass that holds the signed-in account for the whole process and gives screens
 * and modules a set of hooks to call. At startup, onCreate sets the static instance, initialises
 * ContextHolder, chooses the transport folder, runs onPreInit and then rebuilds the account from
 * the current row of the login content provider. Login state comes only from accountInfo: a user
 * counts as signed in while the contact's account id is above zero. Push values and the per-device
 * user key are kept in one preferences file, and server config values are parsed again from
 * another on every call. Many members are empty or pass-through hooks for an app subclass to
 * override.
 */
package account;

import app.common.ContextHolder;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calnonia.core.model.AccountInfo;
import com.calnonia.core.model.BaseUploadInBackgroundEntity;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.FileIconType;
import com.calnonia.core.model.QuanType;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.plugin.im.IMContentProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import app.account.LoginInfoContract;

/**
 * 应用级单例：保存当前登录账号，并提供页面生命周期等钩子（默认行为在此，子类按需重写）。
 * The instance is set in the constructor, so getInstance works as soon as the process has created
 * the Application object.
 */
public class AccountManager extends Application {
    /**
     * Preferences file that holds the push provider, the push token and the user key.
     */
    private static final String SP_ACCOUNT = "sp_account_manager";
    private static final String KEY_PUSH_PROVIDER = "push_service_provider";
    private static final String KEY_PUSH_TOKEN = "push_token";
    private static final String KEY_USER_KEY = "user_key";
    /**
     * This file is read through appConfig, which parses its "config" string again on every call.
     */
    private static final String SP_APP_CONFIG = "sp_app_config";

    /**
     * Assigned in both the constructor and onCreate, so it is null only before the Application
     * object has been built.
     */
    private static AccountManager instance;

    /** 渠道名 */
    public static String channel = "";
    /** 渠道号，由 Application 启动时解析 */
    public static int channelCode;
    /** 应用类型：1 表示升级包下载到本地目录后安装 */
    public static int appType = 1;
    /** 面对面传文件的保存目录，onCreate 中设置 */
    public static String transportFileDir;

    /**
     * Tied to the main looper, so runnables posted here run on the UI thread whichever thread
     * posts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until a login or restore succeeds. getAccountInfo replaces null with an empty object,
     * but getApiCode and getCurrentContact read the field directly and return null instead.
     */
    protected AccountInfo accountInfo;
    /**
     * Final lists: the setters clear and refill the same instance, so a list reference taken from
     * a getter stays valid and shows the new contents.
     */
    private final ArrayList<QuanType> quanTypeList = new ArrayList<QuanType>();
    private final ArrayList<QuanType> suffixTypeList = new ArrayList<QuanType>();
    private View currentVideo;
    private long locatedImId;
    /**
     * Wallet figures are kept only in memory; they are 0.0 after a restart until setWalletBalance
     * runs.
     */
    private double beanBalance;
    private double withdrawableBalance;

    public AccountManager() {
        // The framework calls this constructor before it attaches the base context, so code that
        // needs a Context, such as preference reads, cannot run until then.
        instance = this;
    }

    public static AccountManager getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        // Returns the Application itself as the Context; it is null only if no instance has been
        // constructed.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ContextHolder.init(this);
        // getExternalFilesDir returns null when external storage is not available; the path then
        // falls back to a "transport" folder under internal files.
        File dir = getExternalFilesDir("transport");
        transportFileDir = (dir != null ? dir : new File(getFilesDir(), "transport")).getPath();
        // Subclass code in onPreInit runs before the account is read, so during that call
        // accountInfo is still null.
        onPreInit();
        restoreAccount();
    }

    /**
     * 在 onCreate 中恢复账号之前调用
     */
    protected void onPreInit() {
    }

    /**
     * Reads the row marked current in the login table; when one is found the account is rebuilt
     * from its saved login response and onAccountRestored runs.
     */
    private void restoreAccount() {
        Cursor cursor = null;
        try {
            // The selection matches the single row whose "current" column is "1".
            cursor = getContentResolver().query(LoginInfoContract.getLoginInfoUri(this), null,
                    "current=?", new String[]{"1"}, null);
            // When there is no cursor or no matching row, accountInfo stays as it was (normally
            // null), so the user stays signed out and no hook runs.
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String name = cursor.getString(cursor.getColumnIndex("username"));
            String pwd = cursor.getString(cursor.getColumnIndex("password"));
            String info = cursor.getString(cursor.getColumnIndex("info"));
            // The saved login response is required; a username and password alone do not rebuild
            // an account.
            if (TextUtils.isEmpty(info)) {
                return;
            }
            accountInfo = new AccountInfo(this, name, pwd, new JSONObject(info));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            // Runs on every path, including the early returns, so the cursor is always closed.
            if (cursor != null) {
                cursor.close();
            }
        }
        // The hook runs after the subclass has finished its own onCreate.
        if (isLoggedIn()) {
            // Posting to the main looper queues the call behind the onCreate that is running now.
            // It is only posted when the restored contact has an account id above zero.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onAccountRestored();
                }
            });
        }
    }

    /**
     * 启动时从本地恢复了登录账号
     */
    public void onAccountRestored() {
    }

    /**
     * 登录成功，账号已设置
     */
    public void onLogin(AccountInfo info, String extra) {
    }

    /**
     * 账号被清除（退出登录）
     */
    public void onSessionEnd() {
    }

    // ---------------- 账号 ----------------

    /**
     * 未登录时返回一个空的账号信息（登录前的短信验证要先在上面设置 apiCode），不返回 null
     */
    public AccountInfo getAccountInfo() {
        // Creates the empty object once and keeps it. After that, getApiCode and getCurrentContact
        // read this object, but isLoggedIn stays false until its contact has a positive id.
        if (accountInfo == null) {
            accountInfo = new AccountInfo();
        }
        return accountInfo;
    }

    /**
     * @param from 调用来源，传给 onLogin
     */
    public void setAccountInfo(AccountInfo info, String from) {
        // The field is set before onLogin, so the hook already sees the new account through the
        // getters; from is passed on as the extra argument.
        this.accountInfo = info;
        onLogin(info, from);
    }

    /**
     * 更新内存中的账号信息（设置项修改后调用）
     */
    public void saveAccountInfo(AccountInfo info) {
        // A null argument is ignored rather than clearing the account, and no hook is called,
        // unlike setAccountInfo.
        if (info != null) {
            this.accountInfo = info;
        }
    }

    public void clearAccount() {
        // Cleared before onSessionEnd so the hook sees the signed-out state; the next
        // getAccountInfo call creates an empty object.
        accountInfo = null;
        onSessionEnd();
    }

    public boolean isLoggedIn() {
        // For example, an account whose contact has id 0, or no contact at all, counts as signed
        // out.
        return getAccountId() > 0;
    }

    public long getAccountId() {
        CloudContact cc = getCurrentContact();
        // 0 when there is no account or the account has no contact.
        return cc == null ? 0 : cc.getAccountId();
    }

    public long getCurrentAccountId() {
        return getAccountId();
    }

    public String getApiCode() {
        return accountInfo == null ? null : accountInfo.getApiCode();
    }

    public CloudContact getCurrentContact() {
        return accountInfo == null ? null : accountInfo.getContact();
    }

    public CloudContact getCurrentUser() {
        return getCurrentContact();
    }

    public CloudContact getCurrentAccount() {
        return getCurrentContact();
    }

    /**
     * 用修改后的资料替换当前账号的联系人
     */
    public void saveContact(CloudContact contact) {
        // Does nothing while no account is held or when contact is null.
        if (accountInfo != null && contact != null) {
            accountInfo.setContact(contact);
            // 我的AI分身随之更新（AIRobotMissionManager 中读取的）
            if (contact.getAiRobotInfo() != null) {
                com.calnonia.socialconnect.controller.AIRobotMissionManager.getInstance().setAiRobotInfo(contact.getAiRobotInfo());
            }
        }
    }

    /**
     * 用服务器上读到的资料替换当前账号的联系人，并通知各页面（INTENT_CLOUD_CONTACT_UPDATED）
     */
    public void updateSelfContact(CloudContact contact) {
        // The contact is stored before the event is posted, so receivers read the new data. The
        // event is posted even when saveContact changed nothing.
        saveContact(contact);
        org.greenrobot.eventbus.EventBus.getDefault().post(new Intent("INTENT_CLOUD_CONTACT_UPDATED"));
    }

    public String getUserName() {
        CloudContact cc = getCurrentContact();
        // Returns "" rather than null when there is no contact.
        return cc == null ? "" : cc.getName();
    }

    public String getLogo() {
        CloudContact cc = getCurrentContact();
        return cc == null ? "" : cc.getLogo();
    }

    public boolean isSelf(long accountId) {
        // Requires a positive id, so 0 never matches, even while signed out and getAccountId is
        // also 0.
        return accountId > 0 && accountId == getAccountId();
    }

    public Handler getHandler() {
        return handler;
    }

    public ArrayList<QuanType> getQuanTypeList() {
        return quanTypeList;
    }

    /**
     * 圈子类型列表，由应用配置加载后设置
     */
    public void setQuanTypeList(List<QuanType> list) {
        // A null list leaves the list empty.
        quanTypeList.clear();
        if (list != null) {
            quanTypeList.addAll(list);
        }
    }

    public ArrayList<QuanType> getSuffixTypeList() {
        return suffixTypeList;
    }

    /**
     * 圈子后缀类型列表，由应用配置加载后设置
     */
    public void setSuffixTypeList(List<QuanType> list) {
        suffixTypeList.clear();
        if (list != null) {
            suffixTypeList.addAll(list);
        }
    }

    /**
     * 官媒类型列表：读取保存的 {"list":[...]}，没有保存时返回空列表
     */
    public List<QuanType> getChannelTypes() {
        List<QuanType> result = new ArrayList<QuanType>();
        // Kept in its own preferences file; the "" default means nothing has been saved, and an
        // empty list is returned.
        String s = getSharedPreferences("SP_CHANNEL_TYPE_LIST", MODE_PRIVATE).getString("KEY_CHANNEL_TYPE", "");
        if (TextUtils.isEmpty(s)) {
            return result;
        }
        try {
            JSONArray list = new JSONObject(s).optJSONArray("list");
            // The null check in the loop condition handles a missing "list" key, which also gives
            // an empty list.
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject jo = list.optJSONObject(i);
                // Entries that are not JSON objects are skipped.
                if (jo != null) {
                    result.add(new QuanType(jo));
                }
            }
        } catch (Exception e) {
            // On a parse error, the entries already read are still returned.
            e.printStackTrace();
        }
        return result;
    }

    // ---------------- 登录检查 ----------------

    /**
     * 登录页的 Activity 类
     */
    public Class getLoginActivityClass() {
        // With this null default, checkNeedLogin opens nothing but still reports that login is
        // needed.
        return null;
    }

    /**
     * 启动页的 Activity 类（应用的 LAUNCHER 入口）
     */
    public Class getLaunchActivityClass() {
        // Gets the package's launcher intent; it is null when the package has no launcher
        // activity.
        Intent it = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (it == null || it.getComponent() == null) {
            return null;
        }
        try {
            // Loads the launcher activity's class by its component class name.
            return Class.forName(it.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * 未登录时打开登录页并返回 true，调用方应停止当前操作；已登录返回 false
     */
    public boolean checkNeedLogin(Context context) {
        if (isLoggedIn()) {
            return false;
        }
        Class loginClass = getLoginActivityClass();
        if (loginClass != null) {
            // A null context falls back to the Application.
            Context c = context != null ? context : this;
            Intent intent = new Intent(c, loginClass);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK;
            // without it Android throws.
            if (!(c instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            c.startActivity(intent);
        }
        // Returns true even when no login page is set, so callers still stop.
        return true;
    }

    // ---------------- 联系人 ----------------

    /**
     * 缓存中的联系人，没有时返回 null
     */
    public CloudContact getCachedContact(long contactId) {
        return null;
    }

    /**
     * 从服务器刷新自己的资料
     */
    public void refreshSelfContact() {
    }

    // ---------------- 推送 ----------------

    private SharedPreferences prefs() {
        // Opened on each call; the framework keeps one SharedPreferences instance per file name.
        return getSharedPreferences(SP_ACCOUNT, MODE_PRIVATE);
    }

    public String getPushServiceProvider() {
        return prefs().getString(KEY_PUSH_PROVIDER, "");
    }

    public void setPushServiceProvider(String provider) {
        // apply updates memory at once and writes to disk in the background.
        prefs().edit().putString(KEY_PUSH_PROVIDER, provider).apply();
    }

    public void updatePushToken(String token) {
        // The push token and the channel id share one key, so getToken returns whichever was
        // written last.
        updateChannelId(token);
    }

    /**
     * 保存推送通道 id
     */
    public void updateChannelId(String channelId) {
        prefs().edit().putString(KEY_PUSH_TOKEN, channelId).apply();
    }

    public String getToken() {
        return prefs().getString(KEY_PUSH_TOKEN, "");
    }

    // ---------------- 页面生命周期钩子（AbsBaseActivity 调用） ----------------

    public boolean isFinishIntercepted() {
        return false;
    }

    public void handleInterceptedFinish() {
    }

    public void onActivityFinish(AbsBaseActivity activity) {
        // The default goToMainIfRoot does nothing, so a subclass must override it for this to have
        // any effect.
        goToMainIfRoot(activity);
    }

    /**
     * 关闭的是栈底页面时打开主界面
     */
    public void goToMainIfRoot(Activity activity) {
    }

    public void notifyFinished(AbsBaseActivity activity) {
    }

    public boolean handleBackPressed(AbsBaseActivity activity) {
        return false;
    }

    public void onActivityPause(AbsBaseActivity activity) {
    }

    public void refreshState() {
    }

    public void afterPause() {
    }

    public void onActivityResume(AbsBaseActivity activity) {
        // Each resume passes the activity to attachActivity, which is empty by default.
        attachActivity(activity);
    }

    public void attachActivity(AbsBaseActivity activity) {
    }

    public void onResumeCheck() {
    }

    public void onResumeSync() {
        // Syncs only while signed in; the default syncNow does nothing.
        if (isLoggedIn()) {
            syncNow();
        }
    }

    public void syncNow() {
    }

    public void onResumeRefresh() {
    }

    public void afterResume(AbsBaseActivity activity) {
    }

    // ---------------- 后台上传 ----------------

    public void addUploadTask(BaseUploadInBackgroundEntity entity) {
    }

    public void cancelUploadTask(BaseUploadInBackgroundEntity entity) {
    }

    // ---------------- 账号相关设置 ----------------

    /**
     * 本机的用户标识：未登录（如第三方登录后绑定手机）时代替账号发给服务器，第一次取时生成
     */
    public String getUserKey() {
        // Created once and stored, so the key stays the same across restarts until app data is
        // cleared.
        String key = prefs().getString(KEY_USER_KEY, "");
        if (TextUtils.isEmpty(key)) {
            // A UUID has 36 characters with 4 dashes, so the key is 32 hex characters.
            key = UUID.randomUUID().toString().replace("-", "");
            prefs().edit().putString(KEY_USER_KEY, key).apply();
        }
        return key;
    }

    /**
     * 账号类型，取自登录返回的 data.userType；1 可编辑文章标签
     */
    public int getUserType() {
        // Queries the provider again on each call with no caching. It returns 0 when there is no
        // row, no info, no "data" object or an error; for example info {"data":{"userType":1}}
        // gives 1.
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(LoginInfoContract.getLoginInfoUri(this), null,
                    "current=?", new String[]{"1"}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return 0;
            }
            String info = cursor.getString(cursor.getColumnIndex("info"));
            JSONObject data = TextUtils.isEmpty(info) ? null : new JSONObject(info).optJSONObject("data");
            return data == null ? 0 : data.optInt("userType");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 账号开启了 AI 分身（登录返回的 robotFlag 为 1）
     */
    public boolean isAiRobotEnabled() {
        // Goes through getAccountInfo, so it never sees null; before login it reads the flag of
        // the empty AccountInfo.
        return getAccountInfo().getRobotFlag() == 1;
    }

    /**
     * 服务器上的企业认证已清除，本地资料同步清空
     */
    public void clearEnterpriseInfo() {
        CloudContact cc = getCurrentContact();
        if (cc != null) {
            // Only clears the in-memory contact; nothing is written here.
            cc.setEnterpriseJsonStr("");
        }
    }

    // ---------------- 钱包 ----------------

    /**
     * 记录最近一次取到的钱包余额：bean 为豆余额，withdrawable 为可提现的币
     */
    public void setWalletBalance(double bean, double withdrawable) {
        // Both values are overwritten together; there is no partial update.
        this.beanBalance = bean;
        this.withdrawableBalance = withdrawable;
    }

    public double getBeanBalance() {
        return beanBalance;
    }

    public double getWithdrawableBalance() {
        return withdrawableBalance;
    }

    // ---------------- 应用配置（AppConfigController 把服务器下发的配置保存在 sp_app_config/config） ----------------

    private JSONObject appConfig() {
        // Read and parsed on every getter call, so changes saved to the config show up right away.
        String s = getSharedPreferences(SP_APP_CONFIG, MODE_PRIVATE).getString("config", "");
        if (!TextUtils.isEmpty(s)) {
            try {
                return new JSONObject(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returned when the config is missing or bad, so each getter falls back to its opt
        // default.
        return new JSONObject();
    }

    /**
     * 启动页是否请求开屏广告，配置中没有时请求
     */
    public boolean isShowAd() {
        // Defaults to true when the key is absent.
        return appConfig().optBoolean("showAd", true);
    }

    /**
     * 客服账号 id，0 表示没有配置
     */
    public long getCustomerServiceId() {
        // optLong returns 0 when the key is missing.
        return appConfig().optLong("customerServiceId");
    }

    /**
     * 选择联系人时默认的机构 id，0 表示不限
     */
    public long getOfficeId() {
        return appConfig().optLong("officeId");
    }

    /**
     * 分享号多页面是否允许左右滑动切换
     */
    public boolean isScrollEnabled() {
        // Defaults to true when the key is absent.
        return appConfig().optBoolean("scrollEnabled", true);
    }

    /**
     * 收到语音后的处理方式：0 自动转成文字
     */
    public int getVoicePlayMode() {
        // optInt gives 0 when the key is missing, which means voice is converted to text
        // automatically.
        return appConfig().optInt("voicePlayMode");
    }

    /**
     * 备注页的记录自动识别：0 开启
     */
    public int getAutoRecognize() {
        return appConfig().optInt("autoRecognize");
    }

    /**
     * 按扩展名取文件图标地址；配置中的图标表为 fileIconTypes:[{"type":"pdf","icon":"http..."}]，没有时返回空串
     */
    public String getFileIconUrl(String extension) {
        JSONArray list = appConfig().optJSONArray("fileIconTypes");
        // An empty extension or a missing icon table skips the loop, and "" is returned.
        for (int i = 0; list != null && !TextUtils.isEmpty(extension) && i < list.length(); i++) {
            JSONObject jo = list.optJSONObject(i);
            if (jo != null) {
                FileIconType type = new FileIconType(jo);
                // Matching ignores case, so "PDF" finds an entry whose suffix is "pdf"; the first
                // match wins.
                if (extension.equalsIgnoreCase(type.getSuffix())) {
                    return type.getIcon();
                }
            }
        }
        // No entry matched.
        return "";
    }

    // ---------------- 连接与语音 ----------------

    /**
     * 当前是否有可用网络
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // A missing service or no active network gives false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 重新建立消息通道（由应用子类实现）
     */
    public void reconnect() {
    }

    /**
     * 通话中不能开始语音输入
     */
    public boolean isVoiceInputRestricted(Context context) {
        // Uses the caller's context, not the Application.
        android.media.AudioManager am = (android.media.AudioManager) context.getSystemService(AUDIO_SERVICE);
        if (am == null) {
            return false;
        }
        int mode = am.getMode();
        // MODE_IN_CALL covers phone calls and MODE_IN_COMMUNICATION covers VoIP-style calls; any
        // other mode allows voice input.
        return mode == android.media.AudioManager.MODE_IN_CALL
                || mode == android.media.AudioManager.MODE_IN_COMMUNICATION;
    }

    // ---------------- 页面状态 ----------------

    /**
     * 列表中正在自动播放的视频
     */
    public void setCurrentVideo(View video) {
        this.currentVideo = video;
    }

    /**
     * 聊天页打开时定位到的第一条未读 IM
     */
    public void setLocatedImId(long imId) {
        this.locatedImId = imId;
    }

    /**
     * 新建了单聊会话（由应用子类刷新会话列表）
     */
    public void onThreadCreated() {
    }

    /**
     * 某条 IM 已在数据库中修改：通知 IM 和会话列表刷新
     */
    public void notifyImChanged(long imId, long peerId, long groupId, long topicId) {
        // The ids are not used; the provider is notified as a whole.
        IMContentProvider.notifyImChanged();
    }

    /**
     * 列表里显示用的文字，默认原样返回
     */
    public String toDisplayText(String text) {
        return text;
    }

    // ---------------- 其它 ----------------

    /**
     * 用 newView 替换 root 中指定 id 的子 View
     */
    public void replaceViewById(View root, int viewId, View newView) {
    }

    // ---------------- 界面与消息钩子（由应用子类实现） ----------------

    public void autoFitText(TextView tv, int defaultLines, float maxSizeSp, float minSizeSp, int granularity) {
    }

    /**
     * 提示条文字：限制宽度，左右/上下留白（像素），最多显示 maxLines 行，超出以省略号结尾
     */
    public void setupTipsText(TextView tv, int maxWidth, int paddingH, int paddingV, int maxLines) {
        // Width and padding are raw pixels; left and right padding share paddingH, and top and
        // bottom share paddingV.
        tv.setMaxWidth(maxWidth);
        tv.setPadding(paddingH, paddingV, paddingH, paddingV);
        tv.setMaxLines(maxLines);
        tv.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * 截取关键词附近的文字，默认原样返回
     */
    public CharSequence ellipsizeAroundKeyword(CharSequence full, String keyWord, int maxViewWidth) {
        return full;
    }

    public void bindNameView(CusAutoSizeNameAndRelationDegreeView nameView, long accountId, CusAutoSizeNameAndRelationDegreeView.TailStyle... options) {
    }

    public void bindView(View view, long id) {
    }

    public void openPage(Context context, String value, long id, boolean flag) {
    }

    public void openRelationPage(Context context, int releType, String from, String sourceModelUstr, String relateTag) {
    }

    public void openIntimatePage(long intimateId, long closetId) {
    }

    public void openContact(CloudContact cc) {
    }

    public void openContactPage(long hisId) {
    }

    public void openContactDetail(Activity activity, CloudContact cc, int reqCode, boolean needFinish) {
    }

    public void openContactChat(Activity activity, CloudContact cc) {
    }

    public String getContactDisplayName(CloudContact cc) {
        // Returns "" for a null contact.
        return cc == null ? "" : cc.getName();
    }

    public String convertUrl(String url) {
        return url;
    }

    public void notifyRefresh(long hisId, long intimateHisId) {
    }

    /**
     * 把 IM 转成列表显示用的对象，默认原样返回
     */
    public Object toDisplayIm(Object o) {
        return o;
    }

    public void addDisplayMessage(Object o) {
    }

    public void handleOutgoingIm(Object imObj) {
    }

    public void saveDownloadedFilePath(String result, String contactId) {
    }

    public int getMessageBadge() {
        // The badge and unread counts all default to 0 until a subclass overrides them.
        return 0;
    }

    public int getNotificationBadge() {
        return 0;
    }

    public int getTotalUnreadCount() {
        return 0;
    }

    public void setHomeTitle(long homeId, String title) {
    }
}
