/*
 * Runs the first screen of the change-bound-phone flow: it shows the bound number and asks for the
 * account password before the user may pick a new one. readIntentExtras takes the phone, defend
 * flag and third-party login fields from the launching bundle. If no phone arrived, it skips this
 * screen and opens BindOauthMobileAct1 at once with an empty safe code. Otherwise the continue
 * button opens a password dialog and PasswordVerifier checks the password on the server.
 * handleVerifyResponse then forwards the returned safeCode, with the same extras, to
 * BindOauthMobileAct1 and closes this activity.
 */
package com.calnonia.socialconnect.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonia.core.http.HTTPException;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.LXDialog_Password;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.GroupLocalContactActivity;
import com.calnonia.util.StringUtil;

import app.account.PasswordVerifier;
import http.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class BindOauthMobileAct0 extends AbsBaseActivity {
    private Button goonButton;
    public TextView contactButton;
    /**
     * Starts as the change-binding title and is replaced in readIntentExtras when no phone
     * arrives; it is forwarded as the next screen's title.
     */
    private String title = "修改绑定";
    public Topbar topbar;
    public ImageView bindIcon;
    public TextView phoneText;
    /**
     * Read from the bundle and passed along unchanged; BindOauthMobileAct2 acts on it only when it
     * equals 1.
     */
    private int defendFlag;
    private String phone;
    private String oauthId = "";//用于第三方登录绑定手机号
    private int oauthType;//用于第三方登录绑定手机号
    private String json = "";//用于第三方登录绑定手机号
    LXDialog_Password passwordDialog;
    /**
     * Filled on the dialog's positive click and kept so that handleVerifyResponse can hand it to
     * PwdAuthCodeAct.
     */
    String password = "";

    @Override
    protected void readIntentExtras(Bundle bundle) {
        // A null bundle leaves phone null, so the blank check below sends the user straight to the
        // bind step.
        if (bundle != null) {
            phone = bundle.getString("phone");
            defendFlag = bundle.getInt("defendFlag");
            oauthId = bundle.getString("oauthId");
            oauthType = bundle.getInt("oauthType");
            json = bundle.getString("json");
        }
        // A blank phone means there is nothing to change, so the password check is skipped;
        // openBindMobileStep also finishes this activity.
        if(StringUtil.isBlank(phone)) {
            title = "绑定手机号码";
            this.openBindMobileStep(title, phone, "", oauthId, oauthType, json);
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_login_find_bind_0;
    }

    @Override
    protected void initViews(View rootView) {
        goonButton = (Button) findView(R.id.btn_goon);
        contactButton = (TextView) findView(R.id.btn_contact);
        topbar = (Topbar) findView(R.id.topbar);
        bindIcon = (ImageView) findView(R.id.iv_bind);
        phoneText = (TextView) findView(R.id.tv_phone);
        setupViews();
    }

    public void setupViews() {
        topbar.setTitle("手机号");
        topbar.getLine().setVisibility(View.VISIBLE);
        phoneText.setText("你的手机号:" + phone);

        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View view) {

            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onRightClick(View view) {

            }
        });

        goonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPasswordDialog();
            }
        });

        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BindOauthMobileAct0.this, GroupLocalContactActivity.class));
            }
        });

    }

    /**
     * Puts extras under the keys that BindOauthMobileAct1.readIntentExtras reads; defendFlag comes
     * from the field, not a parameter. Finishing afterwards removes this screen, so back from the
     * next step does not return here.
     */
    private void openBindMobileStep(final String title, final String phone, final String safeCode, final String oauthId, final int oauthType, final String json) {
        Intent intent = new Intent(activity, BindOauthMobileAct1.class);
        intent.putExtra("title", title);
        intent.putExtra("phone", phone);
        intent.putExtra("safeCode", safeCode);
        intent.putExtra("defendFlag", defendFlag);
        intent.putExtra("oauthId", oauthId);
        intent.putExtra("oauthType", oauthType);
        intent.putExtra("json", json);
        startActivity(intent);
        finish();
    }

    private void showPasswordDialog() {
        // A new dialog is built on each tap, and the field holds the latest one so that
        // onPositiveClick reads the right text.
        passwordDialog = new LXDialog_Password(activity, "验证原密码", "为保障你的数据安全，修改绑定前请填写原密码。");
        passwordDialog.getEditText().setVisibility(View.VISIBLE);
        passwordDialog.setListener(new LXDialog_Password.PasswordDialogListener() {
            @Override
            public void onPositiveClick() {
                password = passwordDialog.getText();
                // Blank input stops here with a toast, and no request is sent.
                if (StringUtil.isBlank(password)) {
                    showToast("请输入密码");
                    return;
                }
                PasswordVerifier.verifyPassword(password, new HttpCallback() {
                    @Override
                    public void onFailure(Object tag, HTTPException error) {
                        // Both callbacks dismiss the tip dialog before reporting, so none is left
                        // on screen after either outcome.
                        dismissTipDialog();
                        showToast(R.string.net_error);
                    }

                    @Override
                    public void onSuccess(Object tag, String rspTxt) {
                        dismissTipDialog();
                        handleVerifyResponse(rspTxt);
                    }
                });
            }

            @Override
            public void onNegativeClick() {
            }
        });
        passwordDialog.show();
    }

    /**
     * Reads ok, msg, code and data.safeCode from the reply. For example,
     * {"ok":true,"data":{"safeCode":"x"}} opens the next step with safeCode "x".
     * {"ok":false,"code":-2,"msg":"m"} starts PwdAuthCodeAct and shows "m". A reply without "code"
     * gives optLong 0, so only msg is shown.
     */
    public void handleVerifyResponse(String rspTxt) {
        try {
            JSONObject jsonObject = new JSONObject(rspTxt);
            boolean ok = jsonObject.optBoolean("ok");
            String msg = jsonObject.optString("msg");
            long code = jsonObject.optLong("code");
            if (ok) {
                JSONObject data = jsonObject.optJSONObject("data");
                String safeCode = data.optString("safeCode");//验证账户后，安全码会返回给客户端，用于后续请求
                openBindMobileStep(title, phone, safeCode, oauthId, oauthType, json);
            } else {
                // For code -2 the failure message is still shown after PwdAuthCodeAct is started.
                if (code == -2) {
                    Intent intent = new Intent(activity, PwdAuthCodeAct.class);
                    intent.putExtra("password", password);
                    activity.startActivity(intent);
                }
                showToast(msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Text that is not JSON ends in the generic unknown-error toast, and the user stays on
            // this screen.
            showToast(R.string.unkonw_error);
        }
    }
}
