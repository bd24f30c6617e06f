/*
 * Base for third-party logins, with type 2 as QQ and 11 as WeChat. Subclasses run the
 * authorization and save the token and profile into one private SharedPreferences file, under keys
 * built from the login type and openId. Static readers take the same keys back, so getOauthToken
 * and getThirdUserInfo work without a login instance.
 */
package auth;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.HashMap;

import app.constants.AppUrls;

/**
 * 第三方登录（QQ=2、微信=11）的基类：子类发起授权，拿到 openId 后保存令牌和用户资料，再通知 listener。
 */
public abstract class BaseLogin {
    private static final String SP_NAME = "third_login_info";

    protected Context context;
    protected LoginListener listener;

    public interface LoginListener {
        void onLoginSuccess(String openId, int loginType);

        void onLoginFailed(int loginType);
    }

    public BaseLogin(Context context, LoginListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 发起授权
     */
    public abstract void startLogin();

    /**
     * 结束本次登录，释放回调
     */
    public abstract void stopLogin();

    /**
     * For example, 2 gives "QQ", 11 gives "微信", and any other code, including 0, gives the
     * phone-number label.
     */
    public static String getTypeName(int loginType) {
        switch (loginType) {
            case 2:
                return "QQ";
            case 11:
                return "微信";
            default:
                return "手机号";
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    protected void saveAccessToken(String openId, String accessToken, int loginType) {
        // The key for WeChat openId "abc" is "token_11_abc", so a token is stored per login type
        // and per account.
        prefs(context).edit().putString("token_" + loginType + "_" + openId, accessToken).apply();
    }

    /**
     * @param userInfo 第三方返回的用户资料 JSON
     */
    protected void saveUserInfo(String openId, String userInfo, int loginType) {
        prefs(context).edit().putString("user_" + loginType + "_" + openId, userInfo).apply();
    }

    public static String getOauthToken(Context context, String openId, int loginType) {
        // Returns "" when no token was saved for that type and openId.
        return prefs(context).getString("token_" + loginType + "_" + openId, "");
    }

    public static String getAppKey(int loginType) {
        // Only WeChat has an app key here; QQ and every other type get "".
        return loginType == 11 ? AppUrls.wechatAppId : "";
    }

    /**
     * 保存的第三方资料：thirdLogo、thirdName、thirdGender（"男"/"女"/""）
     */
    public static HashMap getThirdUserInfo(Context context, String openId, int loginType) {
        HashMap<String, String> map = new HashMap<String, String>();
        String s = prefs(context).getString("user_" + loginType + "_" + openId, "");
        try {
            // Missing saved data parses as "{}", so the map still gets every key with empty
            // values.
            JSONObject jo = new JSONObject(s.length() == 0 ? "{}" : s);
            map.put("thirdName", jo.optString("nickname"));
            if (loginType == 11) {
                map.put("thirdLogo", jo.optString("headimgurl"));
                int sex = jo.optInt("sex");
                // WeChat sex 1 maps to male and 2 to female; 0 or a missing value maps to "".
                map.put("thirdGender", sex == 1 ? "男" : sex == 2 ? "女" : "");
            } else {
                String logo = jo.optString("figureurl_qq_2");
                // Prefers figureurl_qq_2 and falls back to figureurl_qq_1 when it is empty.
                map.put("thirdLogo", logo.length() > 0 ? logo : jo.optString("figureurl_qq_1"));
                map.put("thirdGender", jo.optString("gender"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
