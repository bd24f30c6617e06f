/*
 * Second step of mobile registration: it takes the mobile number and auth code from the launching
 * intent, collects a password and registers the account. Tapping the register button first
 * requests phone-state permission with code 2001. Once that is granted, the password is checked
 * and sent with the auth code in a register request. If the reply is ok, the screen logs in with
 * the same mobile and password, saves the account and opens the profile-completion screen. Any
 * other reply sends the user back to mobile-number entry. The mobile, password and authCode fields
 * are shared across these callbacks.
 */
package com.calnonia.socialconnect.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.account.LoginHandler;
import analytics.Analytics;
import http.ResponseCallback;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.util.StringUtil;
import logging.Logger;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class RegQC2 extends AbsBaseActivity {

	private LoginEditLayout mobileLayout, passwordLayout;

	private Topbar topbar;
	private TextView agreeText, loginLink;
	private Button regGoonButton;

	/**
	 * nickName and recommendCode go into the register request unchanged, as empty strings.
	 * password is set only in validatePasswordAndRegister, and every later step reads that value.
	 */
	private String mobile, password, nickName = "", authCode;
	private int gender = 0;
	private String recommendCode = "";

	private String defaultAvatarPath = "/upload/common/male_DefaultLogo_1.png";

	@Override
	protected void readIntentExtras(Bundle savedInstanceState) {
		// Both extras are null if the launching intent did not put them under these keys.
		mobile = getIntent().getStringExtra("intent_arg_reg_mobile");
		authCode = getIntent().getStringExtra("intent_arg_reg_authcode");
	}

	@Override
	protected int getLayoutId2() {
		return R.layout.act_login_reg_qc_2;
	}

	@Override
	protected void initViews(View view) {
		topbar = (Topbar) findView(R.id.topbar);
		regGoonButton = (Button) findView(R.id.regGoon);
		mobileLayout = (LoginEditLayout) findView(R.id.cv_single_mobile);
		passwordLayout = (LoginEditLayout) findView(R.id.cv_single_authcode);
		agreeText = (TextView) findView(R.id.tv_agree);
		loginLink = (TextView) findView(R.id.tv_login);

		initInputViews();
		initListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Finishing here removes this screen from the back stack, so back from the next screen does
	 * not return to it.
	 */
	private void goToPerfectInformation() {
		Intent intent = new Intent(activity, RegPerfectInformationAct.class);
		intent.putExtra("intent_arg_reg_mobile", mobile);
		intent.putExtra("intent_arg_reg_password", password);
		startActivity(intent);
		finish();
	}

	/**
	 * code stays 0 unless the reply parses. For example, {"ok":false,"code":1002} shows the login
	 * error with 1002. Unparsable text, or an exception from saving the account, shows it with 0
	 * unless code was already read.
	 */
	private void handleRegisterResponse(String response) {
		boolean regSuccess = false;
		int code = 0;
		try {
			JSONObject obj = new JSONObject(response);
			code = obj.optInt("code");
			boolean ok = obj.optBoolean("ok");
			String msg = obj.optString("msg");
			if (ok) {
				LoginHandler.saveAccountToDb(activity, mobile, password, obj, 0, true);
				goToPerfectInformation();
				// The flag is set only after saving and navigating both return, so an exception in
				// either still leads to the error dialog.
				regSuccess = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!regSuccess) {
			LoginDlg.showLoginError(activity, mobile, password, code, "");
		}
	}

	/**
	 * Handles the register reply. Only "ok": true moves on to the login step.
	 */
	private void handleRegResult(String response) {
		boolean isDataToVerify = false;
		try {
			JSONObject json = new JSONObject(response);
			boolean ok = json.optBoolean("ok");
			String msg = json.optString("msg");
			if (ok) {
				isDataToVerify = true;
				requestRegister(activity);
			} else {
				Logger.showMessage(activity, msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.showMessage(activity, "注册失败 服务器返回格式有误");
		}

		// Both a false ok (after showing the server msg) and a JSON error (after showing the
		// format message) send the user back to the mobile registration screen.
		if (!isDataToVerify) {
			LoginHandler.openRegMobile(activity);
		}
	}

	private void showTermsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// The dialog shows the whole terms file. The message is empty if reading the asset failed.
		builder.setMessage(readAssetText("terms_of_service.txt"));
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	private void doRegister() {
		showWaitDialog();
		LoginHandler.regMobileWithSafeCode(mobile, password, nickName, gender, "", "", recommendCode, "", authCode, false, new ResponseCallback() {
			@Override
			public void onSuccess(Object target, String data) {
				dismissTipDialog();
				handleRegResult(data);
				// The event is logged whenever the HTTP call succeeds, even if the reply body has
				// ok false.
				Analytics.getInstance().onEvent_Deprecated("clk_mine_reg_success");
			}

			@Override
			public void onFailure(Object target, HTTPException e) {
				dismissTipDialog();
				Logger.showNetworkError(activity);
			}
		});
	}

	private void validatePasswordAndRegister() {
		// The password is trimmed, so leading and trailing spaces are neither validated nor sent.
		password = passwordLayout.getEditText().getText().toString().trim();
		if (StringUtil.isEmpty(password)) {
			showToast("请设置密码");
			passwordLayout.getEditText().requestFocus();
		} else if (!LoginHandler.isValidPassword(password)) {
			showToast("密码不符合规范");
		} else {
			doRegister();
		}
	}

	@Override
	public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permissions,
			boolean[] grantResults) {
		// 2001 matches the request made by the register button. If any permission is denied,
		// nothing happens and no message is shown. true is returned for every request code.
		if (requestCode == 2001) {
			if (allPermissionsGranted(grantResults)) {
				validatePasswordAndRegister();
			}
		}
		return true;
	}

	// 读取assets中的文本文件
	public String readAssetText(String fileName) {
		String json = "";
		try {
			InputStream is = getResources().getAssets().open(fileName);
			// The buffer size comes from available() and is filled by a single read call, then
			// decoded as UTF-8. Any exception returns the empty string.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			json = new String(buffer, "UTF-8");
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	// 注册同意协议显示
	public void initAgreementText() {
		String string = "注册后即表示你同意" + "《示例通平台服务使用协议》" + "";
		try {
			SpannableString info = null;
			info = new SpannableString(string);
			info.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View v) {
					showTermsDialog();
				}

				public void updateDrawState(TextPaint tp) {
					super.updateDrawState(tp);
					tp.setColor(getResources().getColor(R.color.public_txt_color_6a70f8));
					tp.setUnderlineText(false);
				}
			}, string.indexOf("《示例通平台服务使用协议》"), string.indexOf("《示例通平台服务使用协议》") + 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// A transparent highlight removes the tinted background on tap. LinkMovementMethod is
			// what lets the ClickableSpan receive touches.
			agreeText.setHighlightColor(getResources().getColor(R.color.transparent));
			agreeText.setMovementMethod(LinkMovementMethod.getInstance());
			agreeText.setText(info);
		} catch (Exception e) {
			e.printStackTrace();
			// If building the span fails, the same sentence is shown as plain text with no link.
			agreeText.setText(string);
		}
	}

	public void initListeners() {
		topbar.setTitle("注册");
		topbar.setmListener(new Topbar.TopbarListener() {

			@Override
			public void onMiddleClick(View v) {

			}

			@Override
			public void onBackClick(View v) {
				finish();
			}

			@Override
			public void onRightClick(View v) {
			}
		});

		loginLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, LoginDlg.class);
				startActivity(intent);
				finish();
			}
		});

		// 注册按钮点击
		regGoonButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Registration does not start here. It continues in onRequestPermissionsResult2
				// once the permission result arrives.
				requestPermissionsWithCode(2001, IPermissionEnum.PERMISSION.READ_PHONE_STATE);
			}
		});

		passwordLayout.getRightText().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The current transformation method decides the toggle direction, and the
				// right-hand icon is switched to match.
				boolean isHideMode = passwordLayout.getEditText().getTransformationMethod() instanceof PasswordTransformationMethod;
				if (isHideMode) {
					// 显示密码
					passwordLayout.setRightImg(R.drawable.login_icon_reg_show_pwd);
					passwordLayout.getEditText().setTransformationMethod(new SingleLineTransformationMethod());
					// The caret is moved to the end of the text so the user can keep typing after
					// the switch.
					passwordLayout.getEditText().setSelection(passwordLayout.getEditText().getText() != null ? passwordLayout.getEditText().getText().length() : 0);
				} else {
					// 隐藏密码
					passwordLayout.setRightImg(R.drawable.login_icon_reg_hide_pwd);
					passwordLayout.getEditText().setTransformationMethod(new PasswordTransformationMethod());
					passwordLayout.getEditText().setSelection(passwordLayout.getEditText().getText() != null ? passwordLayout.getEditText().getText().length() : 0);
				}
			}
		});

	}

	@Override
	public void onBackPressed() {
		finish();
	}

	public void initInputViews() {

		passwordLayout.setIcon(R.drawable.login_icon_password);
		mobileLayout.setIcon(R.drawable.login_icon_phone);

		mobileLayout.getEditText().setText(mobile);
		passwordLayout.getEditText().setHint(R.string.input_authcode_hint);
		// This hint replaces the resource hint set just above.
		passwordLayout.getEditText().setHint("设置密码（6-20位密码，仅限字母和数字）");
		passwordLayout.setRightImg(R.drawable.login_icon_reg_hide_pwd);
		passwordLayout.setPasswordMode();
		passwordLayout.getEditText().requestFocus();

		initAgreementText();
	}

	/**
	 * Logs in with the credentials just registered. Its reply goes to handleRegisterResponse, and
	 * a network failure shows an error through the given context.
	 */
	protected void requestRegister(final Context context) {
		LoginHandler.loginWithPassword(mobile, password, new ResponseCallback() {
			@Override
			public void onSuccess(Object target, String data) {
				handleRegisterResponse(data);
			}

			@Override
			public void onFailure(Object target, HTTPException e) {
				Logger.showNetworkError(context);
			}

		});
	}

}
