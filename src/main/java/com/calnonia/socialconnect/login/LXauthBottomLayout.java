/*
 * Shows a strip of third-party login buttons and drives an OAuth sign-in from the button tap to
 * the next screen. A tap picks an auth type (11 or 2), builds a BaseLogin through LoginFactory
 * with this view as its listener, and starts it. onLoginSuccess stores the returned id and type,
 * then startOauthLogin gathers the third-party profile and token and calls
 * LoginHandler.oauthLogin. handleLoginResult routes the reply to verification, mobile binding or
 * the main screen. The fields oauthId, oauthType, progressDialog and authHelper are shared across
 * these steps, and release tears down the dialog and the running login.
 */
package com.calnonia.socialconnect.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import account.AccountManager;
import app.account.LoginHandler;
import install.AppInstallChecker;
import app.login.LoginFactory;
import app.logging.Logger;
import auth.BaseLogin;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.widget.view.LoadingDialog;
import com.calnonia.socialconnect.R;
import com.calnonia.util.SharedPrefsUtil;
import com.calnonia.util.StringUtil;
import http.ResponseCallback;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 新登录和注册页面 第三方授权登录 底部View
 */
public class LXauthBottomLayout extends LinearLayout implements BaseLogin.LoginListener {
    /**
     * A new dialog is created in each startOauthLogin. It is dismissed by the request callbacks,
     * by onLoginSuccess when the id is blank, or by release.
     */
    private LoadingDialog progressDialog;
    private BaseLogin authHelper;
    /**
     * Set in onLoginSuccess before startOauthLogin reads them; oauthType is checked again when the
     * result is routed.
     */
    private String oauthId;
    private int oauthType;
    private Activity activity;

    public LXauthBottomLayout(Context context) {
        super(context);
        // The context must be an Activity or this cast throws; the view later starts and finishes
        // activities through it.
        activity = (Activity) context;
        initViews();
    }

    public LXauthBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        initViews();
    }

    private void initViews() {
        boolean isInEditMode = isInEditMode();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with this view as the root, so the button ids looked up below resolve inside
        // the inflated layout.
        inflater.inflate(R.layout.cus_view_login_reg_auth_layout, this);
        findViewById(R.id.tv_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 11 starts only when AppInstallChecker.isWeixinInstalled passes; otherwise a
                // toast appears and no helper is built. The type 2 button below has no such check.
                if (AppInstallChecker.isWeixinInstalled(activity)) {
                    // Each tap replaces authHelper, so release stops only the most recent attempt.
                    authHelper = LoginFactory.create(LXauthBottomLayout.this.activity, 11, LXauthBottomLayout.this);
                    authHelper.startLogin();
                } else {
                    Logger.showToast(activity,
                            activity.getString(R.string.weixin_uninstall));
                }
            }
        });
        findViewById(R.id.tv_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authHelper = LoginFactory.create(LXauthBottomLayout.this.activity, 2, LXauthBottomLayout.this);
                authHelper.startLogin();
            }
        });
    }

    private void startOauthLogin() {
        progressDialog = new LoadingDialog(activity, "正在登录");
        progressDialog.show();
        HashMap param = BaseLogin.getThirdUserInfo(activity, oauthId, oauthType);
        String thirdLogo = (String) param.get("thirdLogo");
        String thirdName = (String) param.get("thirdName");
        String thirdGender = (String) param.get("thirdGender");
        String oauthToken = BaseLogin.getOauthToken(activity, oauthId, oauthType);
        String oauthAppKey = BaseLogin.getAppKey(oauthType);

        Logger.debug("login", "thirdLogo = " + thirdLogo + ",thirdName=" + thirdName + ",thirdGender=" + thirdGender);
        // Gender code sent to the server: 1 for "男", 2 for "女", and 0 for anything else, including
        // a null or missing value.
        int gender = 0;
        if ("男".equals(thirdGender)) {
            gender = 1;
        } else if ("女".equals(thirdGender)) {
            gender = 2;
        }
        // Both callbacks dismiss the dialog before reacting; the null check is needed because
        // release may already have cleared it.
        LoginHandler.oauthLogin(oauthId, oauthType, oauthToken, oauthAppKey, thirdLogo, thirdName, gender, new ResponseCallback() {
            @Override
            public void onFailure(Object sender, HTTPException e) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Logger.showNetError(activity);
            }

            @Override
            public void onSuccess(Object sender, String output) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                handleLoginResult(output);
            }
        });
    }

    private void handleLoginResult(String output) {
        String errorMSg = "";
        try {
            JSONObject json = new JSONObject(output);
            boolean isok = json.optBoolean("ok");
            errorMSg = json.optString("msg");
            JSONObject data = json.optJSONObject("data");
            // Returns with the server message only when ok is false and data is absent. If data is
            // present, the invitation code below is stored first and ok is tested afterwards.
            if (!isok && data == null) {
                Logger.showToast(activity, errorMSg);
                return;
            }
            int loginStatus = data.optInt("loginStatus");
            String apiCode = data.optString("apiCode");
            String mobile = data.optString("mobile");
            String childRegCode = data.optString("childRegCode");
            // The "CODE_NAME" prefs are wiped and then rewritten with childRegCode under
            // INVITATION_CODE, so only the latest reply's code is kept, whatever the ok flag says.
            SharedPrefsUtil.clearPrefs(activity, "CODE_NAME");
            SharedPrefsUtil.putStringCommit(activity, "CODE_NAME", "INVITATION_CODE", childRegCode);
            if (isok) {
                // Branch order matters. A status of 2 with a mobile wins first. With type 11,
                // status 2 and mobile "", this branch is skipped and the binding branch runs. With
                // type 2 and a blank mobile, the normal save-and-enter branch runs.
                if (loginStatus == 2 && StringUtil.isNotBlank(mobile)) {
                    AccountManager.getInstance().getAccountInfo().setApiCode(apiCode);
                    Intent intent = new Intent(activity, LoginVerificationAct.class);
                    intent.putExtra("mobile", mobile);
                    intent.putExtra("password", "");
                    intent.putExtra("json", json.toString());
                    activity.startActivity(intent);
                    activity.finish();
                } else if (oauthType == 11 && (StringUtil.isBlank(mobile) || mobile.equals("null"))) {//微信登录之后，返回为空需要进行绑定手机号
                    AccountManager.getInstance().getAccountInfo().setApiCode(apiCode);
                    Intent intent = new Intent(activity, BindOauthMobileAct1.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("inviteCode", "");
                    bundle.putString("lockedCode", "");
                    bundle.putInt("defendFlag", 0);
                    bundle.putString("oauthId", oauthId);
                    bundle.putInt("oauthType", oauthType);
                    bundle.putString("json", json.toString());
                    bundle.putString("title", "绑定手机号码");
                    bundle.putString("phone", "");
                    bundle.putString("safeCode", "");
                    intent.putExtras(bundle);
                    // Unlike the other two branches, this one leaves the host activity open.
                    activity.startActivity(intent);
                } else {
                    // The account is saved with oauthId as the identifier and an empty password
                    // before the main screen opens and the host finishes.
                    LoginHandler.saveAccount(activity, oauthId, "", json, oauthType);
                    LoginHandler.goToMainAct(activity);
                    activity.finish();
                }
            } else {
                Logger.showToast(activity, errorMSg);
            }
        } catch (Exception e) {
            Logger.showToast(activity, "未知错误");
        }
    }

    @Override
    public void onLoginFailed(int errorCode) {
        Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show();
    }

    public void release() {
        // Only a dialog that is still showing is dismissed and dropped; the auth helper is stopped
        // whenever one exists.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (authHelper != null) {
            authHelper.stopLogin();
        }
    }

    @Override
    public void onLoginSuccess(String id, int type) {
        // A blank id counts as a failed authorisation: any dialog left from an earlier attempt is
        // dismissed and no server login is made.
        if (StringUtil.isBlank(id)) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Logger.showToast(activity, "获取授权信息失败");
        } else {
            this.oauthId = id;
            this.oauthType = type;
            startOauthLogin();
        }
    }
}
