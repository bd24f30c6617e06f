/*
 * Wraps the server's account endpoints and the local steps around login and logout. Most public
 * methods fill a RequestParams with form fields, often with the device's mobileId and deviceName,
 * and hand it to HttpClient with the caller's callback, so results arrive only through that
 * callback. After the server accepts a login, saveAccountToDb marks the account as current in the
 * login-info content provider, installs it in AccountManager and starts background loads of cloud
 * contacts and user settings. onLoginSuccess or enterMainAct then opens MainActivity or closes the
 * screens above a pending one. logout3 clears the local account state and stores the last account
 * in shared preferences, where getPassport reads it back.
 */
package app.account;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.calnonia.core.controller.ActivityStack;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.model.AccountInfo;
import com.calnonia.core.model.BaseContact;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.Contact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.activity.MainActivity;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.CalendarDbHelper;
import com.calnonia.socialconnect.login.LoginDlgList;
import com.calnonia.socialconnect.login.reg.RegMobileActivity;
import com.calnonia.socialconnect.util.PushUtil;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.ChatBackgroundManager;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.Md5Util;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.SharedPrefsUtil;
import com.calnonia.util.StringUtil;

import analytics.Analytics;
import app.constants.AppInfo;
import app.constants.AppUrls;
import app.constants.NotificationSettings;
import auth.BaseLogin;
import http.HttpCallback;
import http.HttpClient;
import http.HttpKeys;
import http.RequestParams;
import http.ResponseCallback;
import logging.Logger;
import account.AccountManager;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members. Each endpoint URL is AppUrls.apiHost followed by an account or
 * interest path, so a change to apiHost moves all of them at once.
 */
public abstract class LoginHandler {
    public static final String loginUrl = AppUrls.apiHost + "account/login";
    public static final String oauthLoginUrl = AppUrls.apiHost + "account/oauthLogin";
    public static final String bindAccountUrl = AppUrls.apiHost + "account/bindAccount";
    public static final String changePasswordUrl = AppUrls.apiHost + "account/changePassword";
    public static final String bindThirdPartUrl = AppUrls.apiHost + "account/bindThridPartAccount";
    public static final String unbindThirdPartUrl = AppUrls.apiHost + "account/unbindThridPartAccount";
    public static final String confirmBindSafeCodeUrl = AppUrls.apiHost + "account/confirmBindSafeCode";
    public static final String modifyMobileUrl = AppUrls.apiHost + "account/modifyMobileNum";
    public static final String sendBindSafeCodeUrl = AppUrls.apiHost + "account/sendBindSafeCode";
    public static final String sendModifyBindSafeCodeUrl = AppUrls.apiHost + "account/sendModifyBindSafeCode";
    public static final String logoutUrl = AppUrls.apiHost + "account/logout";
    public static final String confirmResetPwdSafeCodeUrl = AppUrls.apiHost + "account/confirmRestPwdSafeCode";
    public static final String resetPasswordUrl = AppUrls.apiHost + "account/resetPassword";
    private static final String sendResetPwdSafeCodeUrl = AppUrls.apiHost + "account/sendResetPwdSafeCode";
    private static final String sendRegisterSafeCodeUrl = AppUrls.apiHost + "account/sendRegisterSafeCode";
    private static final String confirmRegisterSafeCodeUrl = AppUrls.apiHost + "account/confirmRegistorSafeCode";
    private static final String regMobileUrl = AppUrls.apiHost + "account/regMobile";
    public static boolean loginReady = true;
    /**
     * Chinese text saying the identity authentication has expired and asking the user to log in
     * again.
     */
    public static String expiredTip = "你的身份认证已过期，请重新登录";
    public static boolean sessionExpired = false;

    private static final String checkFollowUrl = AppUrls.apiHost + "account/checkFollow";
    private static final String checkFollowDoUrl = AppUrls.apiHost + "account/checkFollowDo";
    private static final String sendDependLoginSafeCodeUrl = AppUrls.apiHost + "account/sendDependLoginSafeCode";
    private static final String defendConfirmUrl = AppUrls.apiHost + "account/defendConfirm";
    private static final String getChildInterestUrl = AppUrls.apiHost + "interest/getChildInterest";
    private static final String setAccountConfigUrl = AppUrls.apiHost + "account/setAccountConfig";
    private static final String getAccountConfigsUrl = AppUrls.apiHost + "account/getAccountConfigs";
    public static final String checkMobileIdUrl = AppUrls.apiHost + "account/checkMobileId";

    /**
     * Sends the new mobile number with its code. The server's answer reaches the caller only
     * through callback.
     */
    public static void modifyMobile(String mobile, String code, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("mobile", mobile);
        rp.putString("code", code);
        HttpClient.request(LoginHandler.modifyMobileUrl, rp, callback);
    }

    //注册接口
    public static void regMobileWithSafeCode(String mobile, String pwd
            , String realName, int sex, String year, String month, String logo
            , String inviteCode, String safeCode, boolean encryptFlag, ResponseCallback callback) {
        // Registers with the SMS safe code and an invite code. The month goes under the key
        // monthday and sex goes as gender. Unlike regMobileWithRegCode, no regCode or
        // clientVersion is sent.
        RequestParams rp = new RequestParams();
        rp.putString("name", realName);
        rp.putString("mobile", mobile);
        rp.putString("password", pwd);
        rp.putString("year", year);
        rp.putString("monthday", month);
        rp.putString("logo", logo);
        rp.putInt("gender", sex);
        rp.putString("inviteCode", inviteCode);
        rp.putInt("clientType", 1);
        // If reading the mobile id throws, neither mobileId nor deviceName is added. If only the
        // model lookup throws, mobileId stays. An empty OS model is replaced by 未知设备, Chinese for
        // unknown device. The other device-info blocks in this class follow the same pattern.
        try {
            rp.putString("mobileId", KeyboardUtil2.getMobileId(AccountManager.getInstance()));
            rp.putString("deviceName", StringUtil.isNotEmpty(KeyboardUtil2.getOsModel(AccountManager.getInstance())) ?
                    KeyboardUtil2.getOsModel(AccountManager.getInstance()) : "未知设备");

        } catch (Exception e) {
            e.printStackTrace();

        }
        rp.putString("safeCode", safeCode);
        rp.putInt("channelId", AppInfo.getChannelCode());
        rp.putString("batchId", "B1001");
        HttpClient.request(regMobileUrl, rp, callback);
    }


    //注册接口
    public static void regMobileWithRegCode(String mobile, String pwd
            , String safeCode
            , String regCode
            , String realName, int sex, String year, String month, String logo
            , int clientVersion//客户端版本
            , ResponseCallback callback) {
        // Posts to the same endpoint as regMobileWithSafeCode, but carries regCode and
        // clientVersion and no inviteCode.
        RequestParams rp = new RequestParams();
        rp.putString("mobile", mobile);
        rp.putString("password", pwd);
        rp.putString("safeCode", safeCode);
        rp.putString("regCode", regCode);

        rp.putString("name", realName);
        rp.putString("year", year);
        rp.putString("monthday", month);
        rp.putString("logo", logo);
        rp.putInt("gender", sex);
        rp.putInt("clientType", 1);
        try {
            rp.putString("mobileId", KeyboardUtil2.getMobileId(AccountManager.getInstance()));
            rp.putString("deviceName", StringUtil.isNotEmpty(KeyboardUtil2.getOsModel(AccountManager.getInstance())) ?
                    KeyboardUtil2.getOsModel(AccountManager.getInstance()) : "未知设备");

        } catch (Exception e) {
            e.printStackTrace();

        }

        rp.putInt("clientVersion", clientVersion);
        rp.putInt("channelId", AppInfo.getChannelCode());
        rp.putString("batchId", "B1001");
        HttpClient.request(regMobileUrl, rp, callback);
    }

    public static void resetPassword(String mobile, String safeCode
            , String password, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        // Concatenating with "" turns each argument into a String, so a null argument is sent as
        // the text null rather than being left out.
        rp.putString("mobile", "" + mobile);
        rp.putString("safeCode", "" + safeCode);
        rp.putString("password", "" + password);
        // This call sits outside any try block, so a failure while reading the mobile id
        // propagates to the caller before any request is made.
        rp.putString("mobileId", KeyboardUtil2.getMobileId(AccountManager.getInstance()));
        HttpClient.request(LoginHandler.resetPasswordUrl, rp, callback);
    }

    public static void sendBindSafeCode(String mobile, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("mobile", mobile);
        rp.putString("mobileId", KeyboardUtil2.getMobileId(AccountManager.getInstance()));
        HttpClient.request(LoginHandler.sendBindSafeCodeUrl, rp, callback);
    }

    /**
     * Sends an empty parameter set. The reply is delivered only to callback.
     */
    public static void sendDependLoginSafeCode(ResponseCallback callback) {
        RequestParams rp = new RequestParams();
        HttpClient.request(LoginHandler.sendDependLoginSafeCodeUrl, rp, callback);
    }

    public static void sendModifyBindSafeCode(String mobile, String captcha, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("mobile", mobile);
        // The captcha argument is sent under the key safeCode.
        rp.putString("safeCode", captcha);
        HttpClient.request(LoginHandler.sendModifyBindSafeCodeUrl, rp, callback);
    }

    public static void sendResetPwdSafeCode(String mobile, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("mobile", mobile);
        rp.putString("mobileId", KeyboardUtil2.getMobileId(AccountManager.getInstance()));
        HttpClient.request(LoginHandler.sendResetPwdSafeCodeUrl, rp, callback);
    }

    public static void setAccountConfig(String name, String value, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        // The config name travels as prefix. getAccountConfigs reads values back by a list of such
        // prefixes.
        rp.putString("prefix", name);
        rp.putString("value", value);
        HttpClient.request(LoginHandler.setAccountConfigUrl, rp, callback);
    }

    /**
     * 保存即将登录的帐号信息
     */
    public static void saveJustLoginInfo(Context ctx, int authType, String passport, String nickName, String logp) {
        // All four values go into the just_login_info preferences file. getPassport reads the
        // passport back. Both saveAccountToDb and logout3 write here.
        SharedPrefsUtil.putString(ctx, "just_login_info", "just_login_user_name", nickName);
        SharedPrefsUtil.putString(ctx, "just_login_info", "just_login_user_logp", logp);
        SharedPrefsUtil.putInt(ctx, "just_login_info", "just_login_user_auth_type", authType);
        SharedPrefsUtil.putString(ctx, "just_login_info", "just_login_user_passport", passport);
    }

    /**
     * 打开登录界面
     */
    public static void openLoginList(Context ctx) {
        Intent intent = new Intent();
        // Opens LoginDlgList with no extras or flags. goToLoginWithMsg, by contrast, also finishes
        // every tracked activity first.
        intent.setClass(ctx, LoginDlgList.class);
        ctx.startActivity(intent);
    }

    /**
     * 进入手机注册界面
     */
    public static void openRegMobile(Context context) {
        Intent it = new Intent(context, RegMobileActivity.class);
        Bundle data = new Bundle();
        // Both codes start empty, so the registration screen opens with no preset invite or locked
        // code.
        data.putString("lockedCode", "");
        data.putString("inviteCode", "");
        it.putExtras(data);
        context.startActivity(it);
    }

    /**
     * 加载联系人接口
     */
    private static void loadCloudContacts(final Context context) {
        // Fetches the follow list for the current account id. A failure reply is ignored and
        // nothing is stored.
        CloudContactHelper.requestFollowList(context, AccountManager.getInstance().getAccountId(), new HttpCallback() {

            @Override
            public void onSuccess(Object obj, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    long code = json.optLong("code");
                    boolean ok = json.optBoolean("ok");
                    String msg = json.optString("msg");
                    if (ok) {
                        final HashMap<Long, BaseContact> map = new HashMap<Long, BaseContact>();
                        final HashMap<Long, CloudContact> cmap = new HashMap<Long, CloudContact>();
                        JSONArray ja = JsonReflector.getValue(response, "list", JSONArray.class);
                        if (ja != null && ja.length() >= 0) {
                            // Entries are keyed by account id, so a repeated id keeps only its
                            // last entry. cmap holds the parsed CloudContact objects, which are
                            // what gets saved.
                            for (int i = 0; i < ja.length(); i++) {
                                CloudContact cloudContact = CloudContact.toCloudContact(ja.optJSONObject(i));
                                BaseContact con = new Contact(cloudContact, null);
                                map.put(con.getAccountId(), con);
                                cmap.put(con.getAccountId(), cloudContact);
                            }
                        }
                        // The save runs on a new thread so the write does not block the thread
                        // that delivered the response. The account id is read again when that
                        // thread runs.
                        new Thread() {
                            @Override
                            public void run() {
                                CloudContactHelper.saveCloudContactMap(context,
                                        AccountManager.getInstance().getAccountId(), cmap);
                            }
                        }.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object obj, HTTPException e) {
            }

        });

    }


    public static boolean isValidPassword(String pwd) {
        // Accepts 6 to 18 characters drawn from letters, digits and @!#$%^&*.~. For example,
        // abc123 matches, abc12 is too short, and abc 123 fails on the space. The pattern is
        // compiled on every call, and a null pwd makes matcher throw NullPointerException.
        String _patternPwdStr = "^[\\@A-Za-z0-9\\!\\#\\$\\%\\^\\&\\*\\.\\~]{6,18}$";// 密码允许这些字符
        Pattern _pwdReg = Pattern.compile(_patternPwdStr);// 密码匹配格式
        Matcher _matcher = _pwdReg.matcher(pwd);
        return _matcher.matches();
    }

    public static boolean isValidMobile(String mobile) {
        // Requires exactly eleven digits beginning with 1. So 12345678901 matches, while
        // 22345678901 and the ten-digit 1234567890 do not. Spaces or dashes also fail.
        String _patternMobileStr = "^[1][0-9]{10}$";// 手机号码匹配格式
        Pattern _mobileReg = Pattern.compile(_patternMobileStr);
        Matcher _matcher = _mobileReg.matcher(mobile);
        return _matcher.matches();
    }


    public static boolean isValidStrongPassword(String pwd) {
        // Uses the same character set as isValidPassword but requires 8 to 20 characters. So
        // abc123 passes isValidPassword yet fails here, while abc12345 passes both.
        String _patternPwdStr = "^[\\@A-Za-z0-9\\!\\#\\$\\%\\^\\&\\*\\.\\~]{8,20}$";// 密码允许这些字符
        Pattern _pwdReg = Pattern.compile(_patternPwdStr);// 密码匹配格式
        Matcher _matcher = _pwdReg.matcher(pwd);
        return _matcher.matches();
    }

    public static void oauthLogin(String oauthId, int oauthType, String oauthToken, String accountType, String logo, String name, int gender, HttpCallback callback) {
        // Third-party login sends the provider's id, type and token together with the profile
        // name, logo and gender supplied by the caller.
        RequestParams rp = new RequestParams();
        rp.putString("oauthId", oauthId);
        rp.putInt("oauthType", oauthType);
        rp.putString("oauthToken", oauthToken);
        rp.putString("accountType", accountType);
        try {
            rp.putString("mobileId", KeyboardUtil2.getMobileId(AccountManager.getInstance()));
            rp.putString("deviceName", StringUtil.isNotEmpty(KeyboardUtil2.getOsModel(AccountManager.getInstance())) ?
                    KeyboardUtil2.getOsModel(AccountManager.getInstance()) : "未知设备");

        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the other device-info blocks, this one still sets the fallback deviceName
            // when reading throws, so the request always carries a deviceName.
            rp.putString("deviceName", "未知设备");

        }
        rp.putInt("channelId", AppInfo.getChannelCode());
        rp.putString("batchId", "B1001");
        rp.putString("name", name);
        rp.putString("logo", logo);
        rp.putInt("gender", gender);
        HttpClient.request(LoginHandler.oauthLoginUrl, rp, callback);
    }

    public static void bindAccount(Context context, String mobile, String password
            , String confirmPwd, String safeCode, int autoLogin, String inviteCode, String lockedCode, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("mobile", mobile);
        rp.putString("password", password);
        rp.putString("confirmPwd", confirmPwd);
        rp.putString("safeCode", safeCode);
        // The user key is added only while the local account id is 0. Once an id exists, the key
        // is left out.
        if (AccountManager.getInstance().getAccountId() == 0) {
            rp.putString(HttpKeys.USER_KEY, AccountManager.getInstance().getUserKey());
        }


        try {
            rp.putString("mobileId", KeyboardUtil2.getMobileId(AccountManager.getInstance()));
            rp.putString("deviceName", StringUtil.isNotEmpty(KeyboardUtil2.getOsModel(AccountManager.getInstance())) ? KeyboardUtil2.getOsModel(AccountManager.getInstance()) : "未知设备");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The autoLogin argument is sent as defendFlag.
        rp.putInt("defendFlag", autoLogin);
        rp.putString("inviteCode", inviteCode);
        rp.putString("lockedCode", lockedCode);
        HttpClient.request(LoginHandler.bindAccountUrl, rp, callback);
    }

    public static void changePassword(String password, String confirmPwd, String safeCode, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        // No mobile or device fields are added. Both passwords and the safe code are sent exactly
        // as given.
        rp.putString("password", password);
        rp.putString("confirmPwd", confirmPwd);
        rp.putString("safeCode", safeCode);
        HttpClient.request(LoginHandler.changePasswordUrl, rp, callback);
    }


    public static void checkFollow(String mobile, ResponseCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("mobile", mobile);
        HttpClient.request(LoginHandler.checkFollowUrl, rp, callback);
    }

    public static void checkFollowDo(Context context, String mobile, String accountIds, ResponseCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("mobile", mobile);
        // accountIds is passed through as a single string. This method neither builds nor checks
        // its format.
        rp.putString("accountIds", accountIds);

        try {
            rp.putString("mobileId", KeyboardUtil2.getMobileId(AccountManager.getInstance()));
            rp.putString("deviceName", StringUtil.isNotEmpty(KeyboardUtil2.getOsModel(AccountManager.getInstance())) ?
                    KeyboardUtil2.getOsModel(AccountManager.getInstance()) : "未知设备");

        } catch (Exception e) {
            e.printStackTrace();

        }
        HttpClient.request(LoginHandler.checkFollowDoUrl, rp, callback);
    }

    public static void confirmRegisterSafeCode(Context context, String phone, String code, ResponseCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("mobile", phone);
        rp.putString("code", code);
        // The mobile id comes from the context argument instead of AccountManager. requestDirect
        // is used instead of request, as in sendRegisterSafeCodeLocked.
        rp.putString("mobileId", KeyboardUtil2.getMobileId(context));
        HttpClient.requestDirect(LoginHandler.confirmRegisterSafeCodeUrl, rp, callback);
    }


    /**
     * 二次登陆提交验证码的接口
     */
    public static void confirmDefend(Context context, String safeCode, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        // The second-login safe code is sent under the key code, together with the device fields.
        params.putString("code", safeCode);


        try {
            params.putString("mobileId", KeyboardUtil2.getMobileId(AccountManager.getInstance()));
            params.putString("deviceName", StringUtil.isNotEmpty(KeyboardUtil2.getOsModel(AccountManager.getInstance())) ?
                    KeyboardUtil2.getOsModel(AccountManager.getInstance()) : "未知设备");

        } catch (Exception e) {
            e.printStackTrace();

        }
        HttpClient.request(LoginHandler.defendConfirmUrl, params, callback);
    }

    /**
     * Both accountId and mobileId come from the caller here, unlike the methods that read the
     * mobile id themselves.
     */
    public static void checkMobileId(long accountId, String mobileId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("accountId", accountId);
        rp.putString("mobileId", mobileId);
        HttpClient.request(LoginHandler.checkMobileIdUrl, rp, callback);
    }

    public static void sendRegisterSafeCode(String phone, HttpCallback callback) {
        // Delegates with an empty lockedCode. sendRegisterSafeCodeLocked adds that field only when
        // StringUtil.isNotEmpty accepts it.
        sendRegisterSafeCodeLocked(phone, "", callback);
    }

    public static void sendRegisterSafeCodeLocked(String phone, String lockedCode, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("mobile", phone);
        if (StringUtil.isNotEmpty(lockedCode)) {
            rp.putString("lockedCode", lockedCode);
        }
        rp.putString("mobileId", KeyboardUtil2.getMobileId(AccountManager.getInstance()));
        // Marks the request with the noNeedMobileParam flag and sends it through requestDirect.
        // HttpClient decides what both mean.
        rp.addFlag("noNeedMobileParam");
        HttpClient.requestDirect(LoginHandler.sendRegisterSafeCodeUrl, rp, callback);
    }

    public static void confirmBindSafeCode(String mobile, String code, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("mobile", mobile);
        rp.putString("code", code);
        HttpClient.request(LoginHandler.confirmBindSafeCodeUrl, rp, callback);
    }


    /**
     * Sends only mobile and code, with no device fields, as confirmBindSafeCode also does.
     */
    public static void confirmResetPwdSafeCode(String phone, String code, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("mobile", phone);
        rp.putString("code", code);
        HttpClient.request(LoginHandler.confirmResetPwdSafeCodeUrl, rp, callback);
    }


    public static void goToMainAct(Context context) {
        // Passes null data, so MainActivity, if it is started, receives no extras.
        enterMainAct(context, null);
    }

    /**
     * 进入主界面
     */
    public static void enterMainAct(final Context context, Intent data) {
        // A null context is logged and the call returns, so no analytics, refresh or login event
        // happens either.
        if (context == null) {
            Log.e("lx", "enterMainAct context is null !!!");
            return;
        }
        // Analytics, the application refresh and the login-success event all run before any screen
        // change, whichever branch follows.
        Analytics.getInstance().onLogin(AccountManager.getInstance());
        GroupApplication.getInstance().refreshAfterLogin();
        Intent eventIt = new Intent("com.calnonia.action.login.success");
        EventBus.getDefault().post(eventIt);

        // With no pending activity (or one that is no longer open), MainActivity is started and the
        // extras of data are copied over. Otherwise no new screen opens. After 500 ms the tip dialog is dismissed if the
        // context is an AbsBaseActivity, and the pending activity is finished and cleared.
        if (TextUtils.isEmpty(LoginDlgList.clearTopActivity) || !ActivityStack.getInstance().hasActivity(LoginDlgList.clearTopActivity)) {
            Intent mainIt = new Intent(context, MainActivity.class);
            if (data != null) {
                mainIt.putExtras(data);
            }
            ActivityLauncher.startActivityFromContext(context, mainIt);
        } else { //延迟关闭等待中的界面
            AccountManager.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (context instanceof AbsBaseActivity) {
                        ((AbsBaseActivity) context).dismissTipDialog();
                    }
                    // Clearing the static target afterwards makes the next call take the
                    // MainActivity branch, unless a new target is set first.
                    ActivityStack.getInstance().finishAboveTarget(LoginDlgList.clearTopActivity);
                    LoginDlgList.clearTopActivity = null;
                }
            }, 500);
        }
    }

    /**
     * 账号已保存后完成登录：关闭等待框和登录页，进入主界面
     */
    public static void onLoginSuccess(Context context) {
        // The dialog is dismissed first and the activity is finished last, after goToMainAct has
        // used it as the context to start MainActivity.
        if (context instanceof AbsBaseActivity) {
            ((AbsBaseActivity) context).dismissTipDialog();
        }
        goToMainAct(context);
        if (context instanceof AbsBaseActivity) {
            ((AbsBaseActivity) context).finish();
        }
    }

    /**
     * prefixs is a comma-separated list of config names, as loadUserSettings passes it.
     */
    public static void getAccountConfigs(String prefixs, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("prefixs", prefixs);
        HttpClient.request(LoginHandler.getAccountConfigsUrl, rp, callback);
    }


    private static void loadUserSettings(final Context context) {
        getAccountConfigs("bgImageFlag,msgSound,unApnsFlag",
                new HttpCallback() {

                    @Override
                    public void onSuccess(Object obj, String response) {
                        try {
                            // Each value comes back under its name joined to the account id with
                            // an underscore. For account 42, for example, the key read is
                            // bgImageFlag_42. A missing value becomes an empty string before it is
                            // stored.
                            String s0 = JsonReflector.getValue(response, "bgImageFlag_" +
                                    AccountManager.getInstance().getAccountId() + "", String.class);
                            s0 = s0 == null ? "" : s0;
                            ChatBackgroundManager.getInstance().saveBackground(0, 0, s0);
                            String msgSound = JsonReflector.getValue(response, "msgSound_" +
                                    AccountManager.getInstance().getAccountId() + "", String.class);
                            msgSound = msgSound == null ? "" : msgSound;
                            // The stored sound file name is turned into a sound name before it is
                            // saved in the notification settings.
                            NotificationSettings.setMessageSound(context, SoundNames.fileToSoundName(msgSound));
                        } catch (Exception e) {
                            // A failure after saveBackground leaves the new background saved but
                            // the message sound unchanged.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object obj, HTTPException e) {
                    }
                });
    }

    public static String getPassport(Context ctx) {
        // Returns the passport last written through saveJustLoginInfo.
        return SharedPrefsUtil.getString(ctx, "just_login_info", "just_login_user_passport");
    }

    /**
     * The password is sent as its MD5 hash. If hashing throws, the plain password is put in its
     * place. If reading the device info throws, any of mobileId or deviceName already set before the
     * throw stay in the request.
     */
    private static RequestParams buildLoginParams(String name, String pwd, String random) {
        // random is sent unchanged. loginWithPassword passes an empty string for it.
        RequestParams rp = new RequestParams();
        rp.putString("mobileOrEmail", name);
        rp.putString("random", random);
        rp.putInt("branch", 2);
        try {
            rp.putString("password", Md5Util.md5Lower(pwd));
        } catch (Exception e) {
            // The fallback runs only when hashing itself failed.
            e.printStackTrace();
            rp.putString("password", pwd);
        }
        try {
            rp.putString("mobileId", KeyboardUtil2.getMobileId(AccountManager.getInstance()));
            rp.putString("deviceName", StringUtil.isNotEmpty(KeyboardUtil2.getOsModel(AccountManager.getInstance())) ?
                    KeyboardUtil2.getOsModel(AccountManager.getInstance()) : "未知设备");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rp;
    }

    public static void goToLogin(Context context) {
        // Opens the login screen with an empty message.
        goToLoginWithMsg(context, "");
    }

    /**
     * 跳转至登录界面
     */
    public static void goToLoginWithMsg(Context context, String msg) {
        if (context == null) {
            Logger.error("login", "goLoginActAndShowErroMsg context is null!!!");
            return;
        }
        // Every tracked activity is finished before the login screen starts, so the login screen
        // is the only tracked screen left open.
        ActivityStack.getInstance().finishAll();
        Intent it = new Intent();
        it.setClass(context, LoginDlgList.class);
        it.putExtra("msg", msg);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context.
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing LoginDlgList in the task.
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
    }

    /**
     * 单独走登陆接口的方法loginWithPassword
     */
    public static void loginWithPassword(final String name, String pwd, HttpCallback callback) {
        // Behaves like loginWithRandom with an empty random value.
        loginWithRandom(name, pwd, "", callback);
    }

    /**
     * 密码登陆
     */
    public static void loginWithRandom(final String name, String pwd, String random, HttpCallback callback) {
        // The response reaches only callback. Saving the account afterwards, for example through
        // saveAccount, is left to the caller.
        RequestParams rp = buildLoginParams(name, pwd, random);
        HttpClient.request(LoginHandler.loginUrl, rp, callback);
    }

    /**
     * 保存登录的账号
     */
    public static int saveAccount(Context context, String name, String pwd, JSONObject info, int autoLogin) {
        // Always passes isRouteLogin as false.
        return saveAccountToDb(context, name, pwd, info, autoLogin, false);
    }

    /**
     * 保存登陆的账号和密码
     */
    public static int saveAccountToDb(final Context ctx, String name, String pwd, JSONObject info, int autoLogin, boolean isRouteLogin) {
        Cursor cursor = null;
        try {
            //清除之前账号的当前标记
            ContentValues values = new ContentValues(1);
            // Clears current on every row first, so after the insert or update below only rows of
            // this username are marked current.
            values.put("current", 0);
            ctx.getContentResolver().update(LoginInfoContract.getLoginInfoUri(ctx), values, "current =1 ", null);
            //查询数据库查看当前的用户是否存在，如果不存在就插入一条，存在则更新
            cursor = ctx.getContentResolver().query(LoginInfoContract.getLoginInfoUri(ctx), null, "username=? ", new String[]{name}, null);

            ContentValues value = new ContentValues();
            value.put("username", name);
            value.put("autologin", 1);
            value.put("savepass", 1);
            value.put("info", info.toString());
            value.put("current", 1);
            value.put("authType", autoLogin);//登录类型
            if (cursor.getCount() == 0) {
                ctx.getContentResolver().insert(LoginInfoContract.getLoginInfoUri(ctx), value);
            } else {
                ctx.getContentResolver().update(LoginInfoContract.getLoginInfoUri(ctx),
                        value, "username=? ", new String[]{name});
            }
            // name serves as both passport and nickname, and the logo is left empty.
            saveJustLoginInfo(ctx, autoLogin, name, name, "");
            AccountInfo ai = new AccountInfo(ctx, name, pwd, info);
            // The account is installed in AccountManager before analytics reads its account id, so
            // onSignIn receives the new id.
            AccountManager.getInstance().setAccountInfo(ai, "LoginHandler.loginDB");
            Analytics.getInstance().onSignIn(BaseLogin.getTypeName(autoLogin), AccountManager.getInstance().getAccountId() + "");
        } catch (Exception e) {
            // An exception is printed but does not stop the method. With or without a cursor, the
            // contact and settings loads still start and 1 is returned, so every return gives 1.
            e.printStackTrace();
            if (cursor == null) {
                loadCloudContacts(ctx);//加载通信录联系人，然后加入缓存
                loadUserSettings(ctx);
                return 1;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        loadCloudContacts(ctx);//加载通信录联系人，然后加入缓存
        loadUserSettings(ctx);
        return 1;
    }

    public static void logout3(Context context) {
        // Push is unregistered before the login check, so it happens even when no account is
        // logged in.
        PushUtil.unregisterPush(context);

        if (!AccountManager.getInstance().isLoggedIn()) {
            Logger.error("login", "LoginHandler logOut is already logout return!!!");
            return;
        }
        try {
            GroupApplication.getInstance().getMessageCounter().logout(context);
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels every notification this app has posted.
            notificationManager.cancelAll();

            // Reads the row still marked current, before the flag is cleared below, to get the
            // last username and its login type. With no such row, the name stays empty and the
            // type stays 0.
            Cursor cursor = context.getContentResolver().query(LoginInfoContract.getLoginInfoUri(context), null, "current=?", new String[]{"1"}, null);

            int autoLogin = 0;
            String lastUserName = "";
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.getCount() > 0) {
                    cursor.moveToPosition(0);
                    lastUserName = cursor.getString(cursor.getColumnIndex("username"));
                    autoLogin = cursor.getInt(cursor.getColumnIndex("authType"));
                }
            }
            cursor.close();


            //保存上一次登陆的帐号
            saveJustLoginInfo(context, autoLogin, lastUserName, AccountManager.getInstance().getUserName(),
                    AccountManager.getInstance().getLogo());

            // The account is cleared only after saveJustLoginInfo, which still needs
            // AccountManager's user name and logo.
            AccountManager.getInstance().clearAccount();
            GroupApplication.getInstance().resetAccount();
            ContentValues values = new ContentValues(1);
            values.put("current", 0);
            // Unmarks the current row, so no account is current after logout.
            context.getContentResolver().update(LoginInfoContract.getLoginInfoUri(context), values, "current = 1", null);

            EventBus.getDefault().post(new Intent("com.calnonia.action.logout.success"));
            Analytics.getInstance().onSignOff();
            CalendarDbHelper.clear();
        } catch (Exception e) {
            // Only the message is logged, and every step after the one that threw is skipped.
            Logger.error("login", e.getMessage());
        }
    }

    /**
     * 网络注销登录接口
     */
    public static void logoutFromNet(long accountId, HttpCallback callback) {
        // An id of 0 or less is logged and dropped without ever calling callback.
        if (accountId <= 0) {
            Logger.error("login", "logoutFromNet args invalid!!!");
            return;
        }
        RequestParams rp = new RequestParams();
        rp.putLong("accountId", accountId);
        rp.putString("mobileId", KeyboardUtil2.getMobileId(AccountManager.getInstance()));
        HttpClient.request(LoginHandler.logoutUrl, rp, callback);
    }
}
