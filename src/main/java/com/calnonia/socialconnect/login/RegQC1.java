/*
 * First registration step: the user enters a mobile number, requests an SMS code and confirms it,
 * and the resulting safe code is passed to RegQC2. Both the get-code text and the next button
 * first request READ_PHONE_STATE with their own request codes, and onRequestPermissionsResult2
 * then calls the base class's requestSmsCode or loginBySmsCode. This class supplies the overridden
 * hooks for validation (checkMobile, checkAuthCode), the requests (requestSms, performLogin) and
 * the responses (onSmsSent, onLoginResult). Countdown callbacks restyle the get-code text, and the
 * agreement checkbox enables the next button and gates submission.
 */
package com.calnonia.socialconnect.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import app.account.BaseSmsAuthActivity;
import app.account.LoginHandler;

import http.ResponseCallback;

import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.util.StringUtil;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @Description: 用户注册短信验证第一步
 */
public class RegQC1 extends BaseSmsAuthActivity {
	private TextView tvLogin;
    private LoginEditLayout mobileLayout,authCodeLayout;
    private CheckBox agreeCheck;
    private TextView agreeText;
    private Button nextButton;
    private Topbar topbar;



    /**
     * Passes the mobile as typed, untrimmed, together with the safe code. This screen is not
     * finished, so going back from RegQC2 returns here.
     */
    private void openNextStep(String safeCode) {
    	Intent securityCodeSetupAct = new Intent(activity,
    			RegQC2.class);
    	securityCodeSetupAct.putExtra("intent_arg_reg_mobile", mobileLayout.getEditText().getText().toString());
    	securityCodeSetupAct.putExtra("intent_arg_reg_authcode", safeCode);
    	startActivity(securityCodeSetupAct);
    }

    // 弹出用户协议详情
    private void showTermsDialog(){
    	AlertDialog.Builder dialog=new AlertDialog.Builder(activity);
        dialog.setMessage(readAssetText("terms_of_service.txt"));
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }
    
    // 读取asset路径下面的文件内容
    public String readAssetText(String path){
        String content="";
        try {
            InputStream is = getResources().getAssets().open(path);
            int lenght = is.available();
            byte[]  buffer = new byte[lenght];
            is.read(buffer);
            content = new String(buffer, "UTF-8");
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;

    }

    @Override
    protected void initViews(View contentView) {
    	topbar=((Topbar) findView(R.id.topbar));
        nextButton=((Button) findView(R.id.regGoon));
        mobileLayout=((LoginEditLayout) findView(R.id.cv_single_mobile));
        authCodeLayout=((LoginEditLayout)findView(R.id.cv_single_authcode));
        agreeText=((TextView) findView(R.id.tv_agree));
        agreeCheck=((CheckBox) findView(R.id.cb_agree));
        tvLogin=((TextView)findView(R.id.tv_login));
        // setupViews runs before setupListeners, and the agreement listener is attached there.
        setupViews();
        setupListeners();

    }

	@Override
	public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permissions,
			boolean[] grantResults) {
		// Nothing happens when any permission is denied, and true is returned either way. Code
		// 2001 comes from the next button and code 2002 from the get-code text.
		if (allPermissionsGranted(grantResults)) {
        	if (requestCode == 2001) {
        		if(agreeCheck.isChecked()) {
        		loginBySmsCode(mobileLayout.getEditText(), authCodeLayout.getEditText());
        		} else {
        			showToast("未同意用户协议");
        		}
            } else if (requestCode == 2002) {
            	// The flag is set before the SMS request; onLoginResult resets it when a code is
            	// rejected.
            	smsRequested = true;
                requestSmsCode(mobileLayout.getEditText());
            }
        }
		return true;
	}

    /**
     * The span covers only the bracketed title. The prefix "同意" is 2 characters and the title is
     * 13, so the span runs from index 2 to 15.
     */
    public void setupAgreementText(){

        String str_agree = "同意"+"《友接接平台服务使用协议》"+"";
        try {
            SpannableString spanStr = new SpannableString(str_agree);
            spanStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    showTermsDialog();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.public_txt_color_6a70f8));
                    ds.setUnderlineText(false); //取消下划线
                }
            }, str_agree.indexOf("《友接接平台服务使用协议》"), str_agree.indexOf("《友接接平台服务使用协议》")+"《友接接平台服务使用协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The transparent highlight and LinkMovementMethod are what make the span clickable
            // without a coloured flash. If building the span throws, plain text without a link is
            // shown instead.
            agreeText.setHighlightColor(getResources().getColor(R.color.transparent)); //设置点击后后景颜色
            agreeText.setMovementMethod(LinkMovementMethod.getInstance());
            agreeText.setText(spanStr);
        } catch (Exception e) {
            e.printStackTrace();
            agreeText.setText(str_agree);
        }
    }

    public void setupListeners() {
    	topbar.setTitle("注册");
    	topbar.setmListener(new Topbar.TopbarListener() {
			
			@Override
			public void onRightClick(View rightButton) {

			}
			
			@Override
			public void onMiddleClick(View centerButton) {
				
				
			}
			
			@Override
			public void onBackClick(View backButton) {
				finish();
			}
		});
    	
    	// Switching to the login screen also finishes this one, so back does not return to
    	// registration.
    	tvLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			Intent login = new Intent(activity,
					LoginDlg.class);
			startActivity(login);
			finish();
			}
		});

        // 下一步
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission goes through the permission request; the actual login starts in
                // onRequestPermissionsResult2.
                requestPermissionsWithCode(2001, IPermissionEnum.PERMISSION.READ_PHONE_STATE);
            }
        });


        // 获取验证码
        authCodeLayout.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissionsWithCode(2002, IPermissionEnum.PERMISSION.READ_PHONE_STATE);
            }
        });

    }

    /**
     * Sets up icons, hints and the initial get-code style. The next button's enabled state follows
     * the checkbox, but only from the first change; until then the layout's own state applies.
     */
    public void setupViews() {

    	authCodeLayout.setIcon(R.drawable.login_icon_code);
    	mobileLayout.setIcon(R.drawable.login_icon_phone);
    	authCodeLayout.getEditText().setHint(R.string.input_authcode_hint);
    	authCodeLayout.getEditText().setHint(R.string.input_authcode_hint);
    	authCodeLayout.setRightImg(R.drawable.bg_login_get_code_bg);
    	authCodeLayout.getRightText().setTextColor(getResources().getColor(R.color.public_txt_color_6a70f8));
    	authCodeLayout.setRightText("获取验证码");

        // 用户协议
        setupAgreementText();
        agreeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    nextButton.setEnabled(true);
                    nextButton.setBackgroundResource(R.drawable.btn_login_reg_bgd);
                } else {
                    nextButton.setEnabled(false);
                    nextButton.setBackgroundResource(R.drawable.btn_group_black_un_click_bgd);
                }
            }
        });
    }

    @Override
    public boolean isFinishEnabled() {
        return false;
    }

    @Override
    public void onLoginResult(String response) {
        dismissTipDialog();
        try {
            JSONObject json = new JSONObject(response);
            boolean ok = json.optBoolean("ok");
            String msg = json.optString("msg");
            // On success the countdown stops before moving on to step 2. On failure the entered
            // code is cleared and smsRequested is reset.
            if (ok) {
                stopCountdown();//登录成功停止计时
                openNextStep(json.optJSONObject("data").optString("safeCode"));
            } else {
                showToast(msg);
                authCodeLayout.getEditText().setText("");
                smsRequested = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showToast(R.string.reg_info_error);
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_login_reg_qc_1;
    }

	/**
	 * Fills in a code received by SMS, puts the cursor at its end and submits at once if the
	 * agreement box is checked.
	 */
	@Override
	public void onSmsCodeReceived(String authCode) {
		authCodeLayout.getEditText().setText(authCode);
        // The cursor goes to the end of the filled code, so the index equals the code's length.
        authCodeLayout.getEditText().setSelection(authCode.length());
        if (agreeCheck.isChecked()) {
        loginBySmsCode(mobileLayout.getEditText(), authCodeLayout.getEditText());
        } else {
        	showToast("未同意用户协议");
        }
	}

	@Override
	public void onBackPressed() {//返回键

        finish();
	}

	@Override
	public void onSmsSent(String response) {
		dismissTipDialog();
        try {
            String mobile = mobileLayout.getEditText().getText().toString();
            JSONObject json = new JSONObject(response);
            boolean ok = json.optBoolean("ok");
            long errorCode  = json.optLong("code");
            String msg= json.optString("msg");
            if (ok) {
            	authCodeLayout.getEditText().requestFocus();
                startCountdown();//获取短信成功
                showToast(R.string.authcode_sended);
            } else {
                showToast(msg);
                stopCountdown();//短信获取失败取消计时
            }
        } catch (JSONException e) {
            showToast(R.string.reg_info_error);
            stopCountdown();//短信获取失败取消计时
        }
	}
    @Override
    public void onCountdownStart() {
    }

    @Override
    public void onCountdownFinished() {
    	// Restores the enabled style from setupViews, but the label now reads "发送验证码" instead of
    	// the initial "获取验证码".
    	authCodeLayout.setRightText("发送验证码");
    	authCodeLayout.getRightText().setEnabled(true);
    	authCodeLayout.setRightImg(R.drawable.bg_login_get_code_bg);
        authCodeLayout.getRightText().setTextColor(getResources().getColor(R.color.public_txt_color_6a70f8));
    }

    @Override
    public void showCountdown(int seconds) {
        authCodeLayout.getRightText().setEnabled(false);
        authCodeLayout.setRightText(String.format(getString(R.string.resend_authcode_not_line), seconds));
        authCodeLayout.setRightImg(R.drawable.bg_login_get_code_again_bg);
        authCodeLayout.getRightText().setTextColor(getResources().getColor(R.color.public_txt_color_666666));
    }

    @Override
    public boolean checkAuthCode(EditText authCodeEditText) {
        // A blank code shows a toast, moves focus to the code field and stops the submission.
        if (StringUtil.isBlank(authCodeEditText.getText().toString())) {
            showToast(R.string.authritycode_cant_empty);
            authCodeLayout.getEditText().requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public boolean checkMobile(EditText mobileEditText) {
        String mobile = mobileEditText.getText().toString();
        // A blank number moves focus to the mobile field, while a number that
        // LoginHandler.isValidMobile rejects only shows a toast.
        if (StringUtil.isBlank(mobile)) {
            showToast(R.string.input_mobile);
            mobileLayout.getEditText().requestFocus();
            return false;
        } else if (!LoginHandler.isValidMobile(mobile)) {
            showToast(R.string.moible_noncompliant);
            return false;
        }
        return true;
    }

    @Override
    public void performLogin(ResponseCallback responseCallback) {
        // Mobile and code are sent untrimmed, with the callback supplied by the caller.
        String mobile = mobileLayout.getEditText().getText().toString();;
        String dynamicKey = authCodeLayout.getEditText().getText().toString();
        LoginHandler.confirmRegisterSafeCode(activity,mobile,dynamicKey,responseCallback);

    }

    @Override
    public void requestSms(ResponseCallback responseCallback) {
    	// Requests the registration SMS for the mobile as typed.
    	String mobile = mobileLayout.getEditText().getText().toString();
        LoginHandler.sendRegisterSafeCode(mobile,responseCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
