/*
 * Runs a login step that asks for an image captcha. It downloads the image for the mobile number
 * from the previous screen, lets the user refresh it under a rate limit, and submits the typed
 * code with the stored mobile and password. downloadAuthCode fetches on a background thread and
 * posts the result to handler. handler updates codeImage and clears the downloading flag that
 * blocks overlapping fetches. submitAuthCode calls LoginHandler.loginWithRandom and either saves
 * the account and moves on, or passes the server code to handleLoginError, which picks the next
 * screen.
 */
package com.calnonia.socialconnect.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import account.AccountManager;
import app.account.LoginHandler;
import app.constants.AppUrls;
import app.logging.Logger;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;
import http.ResponseCallback;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class LoginAuthCodeAct extends LoginDlg {

    private String mobile2;
    private String password2;
    private EditText codeInput;
    private ImageView codeImage;
    /**
     * True from the start of a fetch until handler receives its result. Any downloadAuthCode call
     * in that window returns at once.
     */
    private boolean downloading = false;


    /**
     * Rate-limit state for refresh taps: the start of the current 60-second window and the number
     * of taps counted in it.
     */
    private long requestStartTime;
    private int requestCount = 0;

    @Override
    protected int getLayoutId2() {
        return R.layout.act_login_authcode;
    }

    @Override
    protected void initViews(View view) {
        initViews();
    }

    private void initViews() {
        Topbar topbar = (Topbar) findView(R.id.topbar);
        topbar.setTitle("输入验证码");
        topbar.setTexts("", "", getResources()
                .getString(R.string.ok));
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
                submitAuthCode();
            }
        });

        codeInput = (EditText) findView(R.id.edit);
        codeImage = (ImageView) findView(R.id.image);
        final TextView textView = (TextView) findView(R.id.hintText);
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first tap opens the window and fetches; the unconditional fetch at the end
                // then returns at once because downloading is already true. From the tenth tap
                // inside 60 s a toast is shown and nothing is fetched. For example, tap 10 at 30 s
                // is refused, while a tap at 70 s resets the count to 0 and fetches, so the next
                // tap opens a new window.
                requestCount++;

                if (requestCount == 1) {
                    requestStartTime = System.currentTimeMillis();
                    downloadAuthCode();
                }
                if (requestCount >= 10 && (System.currentTimeMillis() - requestStartTime) < 60 * 1000) {
                    ToastUtil.showShort("请求过于频繁，请稍候再尝试");
                    return;
                }
                if ((System.currentTimeMillis() - requestStartTime) > 60 * 1000) {
                    requestCount = 0;
                }
                downloadAuthCode();
            }
        });

        // Loads the first image as soon as the views are set up.
        downloadAuthCode();
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        // Both values feed every captcha download and login request on this screen.
        mobile2 = getIntent().getStringExtra("mobile");
        password2 = getIntent().getStringExtra("password");
    }

    private void handleLoginError(long code) {
        // Outcomes by server code. -1 shows passport_password_error, reopens LoginDlg and closes
        // this screen. -7 empties the input and fetches a new image while staying here. -101 opens
        // LoginMsgDialogAct with a message. 2 opens Reg2 with the mobile as "phoneStr" and closes.
        // Any other code is shown in a toast after "CODE:".
        if (code == -1) {
            Logger.showToast(activity, getString(R.string.passport_password_error));
            Intent intent = new Intent(activity, LoginDlg.class);
            activity.startActivity(intent);
            finish();
        } else if (code == -7) {
            codeInput.setText("");
            downloadAuthCode();
            Logger.showToast(activity, getString(R.string.login_authcode_error));
        } else if (code == -101) {
            Intent intent = new Intent(activity, LoginMsgDialogAct.class);
            intent.putExtra("msg", "你的帐号存在违规情况，已做“冻结”账户处理。");
            startActivity(intent);
        } else if (code == 2) {
            Intent intent = new Intent(activity, Reg2.class);
            intent.putExtra("phoneStr", mobile2);
            activity.startActivity(intent);
            finish();
        } else {
            Logger.showToast(activity, getString(R.string.login_faile) + " CODE:" + code);
        }
    }

    private void showCodeErrorDialog() {
        // Shown only when the code field is blank; its OK button just dismisses it.
        final InputDialog dialog = new InputDialog(activity, R.style.transparentFrameWindowStyle);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_show_code_error, null);
        TextView tvOk = (TextView) dialogView.findViewById(R.id.tv_ok);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * 下载验证码
     */
    private void downloadAuthCode() {
        if (downloading) {
            return;
        }
        downloading = true;
        String codeUrl = "";
        try {
            // The mobile is URL-encoded as GBK. If that charset is unsupported, codeUrl stays
            // empty, loadDrawable returns null for a blank URL, and the fail image is shown.
            codeUrl = AppUrls.apiHostSlash + "account/getRandomImage?mobileOrEmail=" + URLEncoder.encode(mobile2, "GBK");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        final String url = codeUrl;
        Log.v("login", "downAuthCode codeUrl=" + codeUrl);
        // The network read happens off the main thread. The result goes to handler as
        // RESULT_DOWNLOAD_AUTHOCODE_IMAGE with the drawable as obj, or as
        // RESULT_DOWNLOAD_AUTHOCODE_IMAGE_FAIL.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Drawable drawable = loadDrawable(url);
                if (drawable != null) {
                    handler.obtainMessage(RESULT_DOWNLOAD_AUTHOCODE_IMAGE, drawable).sendToTarget();
                } else {
                    handler.obtainMessage(RESULT_DOWNLOAD_AUTHOCODE_IMAGE_FAIL).sendToTarget();
                }
            }
        }).start();
    }

    private static final int RESULT_DOWNLOAD_AUTHOCODE_IMAGE = 1001;
    private static final int RESULT_DOWNLOAD_AUTHOCODE_IMAGE_FAIL = 1002;

    /**
     * Built without an explicit looper, so it is bound to the thread that creates the activity and
     * touches codeImage there. Both cases clear downloading so that a later fetch can run.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESULT_DOWNLOAD_AUTHOCODE_IMAGE:
                    Drawable drawable = (Drawable) msg.obj;
                    codeImage.setImageDrawable(drawable);
                    downloading = false;
                    break;
                case RESULT_DOWNLOAD_AUTHOCODE_IMAGE_FAIL:
                    codeImage.setImageResource(R.drawable.login_authocode_image_fail);
                    downloading = false;
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public Drawable loadDrawable(String imageUrl) {
        // Returns null for a blank URL, a null stream or any exception. The stream is closed in
        // finally even when decoding throws.
        if (StringUtil.isBlank(imageUrl)) {
            return null;
        }
        try {
            URL url = new URL(imageUrl);
            InputStream inputStream = (InputStream) url.getContent();
            if (inputStream != null) {
                Drawable drawable;
                try {
                    drawable = Drawable.createFromStream(inputStream, "src");
                } finally {
                    inputStream.close();
                }
                return drawable;
            }
        } catch (Exception e) {
            // a failed download is reported as a missing image
        }
        return null;
    }

    public void submitAuthCode() {
        // Sent exactly as typed; a blank entry opens the error dialog and no request is made.
        final String code = codeInput.getText().toString();
        if (StringUtil.isBlank(code)) {
            showCodeErrorDialog();
            return;
        }
        showWaitDialog();
        LoginHandler.loginWithRandom(mobile2, password2, code, new ResponseCallback() {
            @Override
            public void onFailure(Object sender, HTTPException e) {
                dismissTipDialog();
                Logger.showNetError(activity);
            }

            @Override
            public void onSuccess(Object sender, String output) {
                dismissTipDialog();
                try {
                    JSONObject json = new JSONObject(output);
                    // This code is read in every case but is used only when ok is false.
                    long code = json.optLong("code");
                    boolean isok = json.optBoolean("ok");
                    String errormsg = json.optString("msg");
                    JSONObject data = json.optJSONObject("data");
                    if (isok) {
                        int loginStatus = data.optInt("loginStatus");
                        String apiCode = data.optString("apiCode");
                        // Status 2 saves the account and opens LoginVerificationAct with the
                        // mobile, password and whole reply; any other status saves and enters the
                        // main screen. Both paths close this screen.
                        if (loginStatus == 2) {
                            AccountManager.getInstance().getAccountInfo().setApiCode(apiCode);
                            LoginHandler.saveAccount(activity, mobile2, password2, json, 0);
                            Intent intent = new Intent(activity, LoginVerificationAct.class);
                            intent.putExtra("mobile", mobile2);
                            intent.putExtra("password", password2);
                            intent.putExtra("json", json.toString());
                            startActivity(intent);
                        } else {
                            AccountManager.getInstance().getAccountInfo().setApiCode(apiCode);
                            LoginHandler.saveAccount(activity, mobile2, password2, json, 0);
                            LoginHandler.goToMainAct(activity);
                        }
                        LoginAuthCodeAct.this.finish();
                    } else {
                        handleLoginError(code);
                    }
                } catch (Exception e) {
                    // If handling throws, for example because the reply is not JSON, the raw
                    // output is tried as a number. Non-numeric text leaves 0, which
                    // handleLoginError shows as the generic failure with "CODE:0".
                    long code = 0;
                    try {
                        code = Long.parseLong(output);
                    } catch (NumberFormatException e1) {

                    }
                    LoginDlg.showLoginError(activity, mobile2, password2, code, "");
                    handleLoginError(code);
                }
            }
        });
    }

}
