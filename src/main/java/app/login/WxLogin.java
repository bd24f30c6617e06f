/*
 * Runs a WeChat OAuth login as a two-stage state machine shared by onEvent and onSuccess.
 * startLogin hands off to AppInstallChecker.requestWechatAuth, and the auth code comes back as an
 * Intent on the EventBus, which sets step 11 and requests the access token. The token response
 * stores the tokens and open ID, moves to step 12 and requests user info, again with this object
 * as the callback. The step field tells the two responses apart, and a zero errcode on the second
 * one saves the profile and reports success with type 11.
 */
package app.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.constants.AppUrls;

import com.calnonia.core.http.HTTPException;
import com.calnonia.util.StringUtil;

import auth.BaseLogin;

import http.HttpCallback;
import http.HttpClient;
import http.RequestParams;

import tools.AppInstallChecker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class WxLogin extends BaseLogin implements HttpCallback {

    /**
     * Current request stage: 11 while the token response is awaited and 12 for the user-info
     * response; onSuccess ignores any other value, including the initial 0.
     */
    private int step;

    private String accessToken;
    private String refreshToken;
    private String openId;

    public WxLogin(Context context, LoginListener listener) {
        super(context, listener);
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

    }

    @Override
    public void onFailure(Object handle, HTTPException e) {
        // An HTTP failure at either stage ends the login as failed.
        listener.onLoginFailed(11);
    }


    @Override
    public void startLogin() {
        AppInstallChecker.requestWechatAuth(context);
    }

    @Override
    public void stopLogin() {
        EventBus.getDefault().unregister(this);
    }


    public void requestAccessToken(String code, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.put("appid", AppUrls.wechatAppId);
        params.put("secret", AppUrls.wechatAppSecret);
        params.put("code", code);
        params.put("grant_type", "authorization_code");
        HttpClient.request("https://api.weixin.qq.com/sns/oauth2/access_token", params, callback);
    }

    public void requestUserInfo(String accessToken, String openId, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.put("openid", openId);
        params.put("access_token", accessToken);
        HttpClient.request("https://api.weixin.qq.com/sns/userinfo", params, callback);
    }

    @Override
    public void onSuccess(Object handle, String response) {
        Log.v("TAG", "response received, step == " + step);
        try {
            switch (step) {
                // 获取 access_token
                case 11: {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString does not throw on a missing key, so an error reply at this stage
                    // still goes on to step 12.
                    accessToken = jsonObject.optString("access_token");
                    refreshToken = jsonObject.optString("refresh_token");
                    openId = jsonObject.optString("openid");
                    // The step must change before requestUserInfo, because that response comes
                    // back through this same onSuccess.
                    step = 12;
                    saveAccessToken(openId, accessToken, 11);
                    requestUserInfo(accessToken, openId, this);
                }
                break;
                // 获取用户信息
                case 12: {
                    if (StringUtil.isNotBlank(response)) {
                        JSONObject obj = new JSONObject(response);
                        // optLong gives 0 when errcode is absent, so a normal profile reply
                        // without an errcode counts as success.
                        if (obj.optLong("errcode") == 0) {
                            int wxType = 11;
                            saveUserInfo(openId, response, wxType);
                            listener.onLoginSuccess(openId, wxType);
                        } else {
                            listener.onLoginFailed(11);
                        }
                    }
                }
                break;
            }
        } catch (Exception e) {
            // JSON parse errors are reported to the listener as a failure with type 11.
            e.printStackTrace();
            listener.onLoginFailed(11);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if ("com.tixa.plugin.login.thirdLogin_WX".equals(action)) {
                Bundle bundle = intent.getBundleExtra("key_auth_data");
                // The auth code is read from a bundle extra; a blank code starts no request and
                // reports no outcome.
                String token = bundle.getString("_wxapi_sendauth_resp_token");
                if (StringUtil.isNotBlank(token)) {
                    step = 11;
                    requestAccessToken(token, this);
                }
            }
        }
    }
}
