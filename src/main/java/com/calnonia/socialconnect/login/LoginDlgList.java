/*
 * Shows the entry screen for signing in or registering: a top bar with a close arrow, a register
 * link, two express-login links and two agreement texts. Tappable spans in those texts open the
 * service terms and the privacy policy, both read from bundled assets. The register link hands off
 * to LoginHandler, while both express-login links go through goExpressLogin, which picks the next
 * screen from values saved in shared preferences. Third-party sign-in arrives through the
 * BaseLogin.LoginListener callbacks: onLoginSuccess stores openId and loginType,
 * startThirdPartyLogin sends them to the server behind a loading dialog, and handleLoginResponse
 * saves the account and opens the main screen when the reply has ok set.
 */
package com.calnonia.socialconnect.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.LoadingDialog;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.SharedPrefsUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import app.account.LoginHandler;
import app.logging.Logger;
import auth.BaseLogin;
import http.ResponseCallback;
import analytics.Analytics;
import ui.statusbar.StatusBarHelper;

import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

/*
 *Description: 登录,注册列表
 */
public class LoginDlgList extends AbsBaseActivity implements View.OnClickListener, BaseLogin.LoginListener {
	private TextView regText;
	private TextView loginText;
	private TextView loginGoText;
	private TextView agreeText;
	private TextView agreePrivacyText;

	// 三方登陆成功后保存资料用
	private String openId;
	/**
	 * Set together with openId in onLoginSuccess, before startThirdPartyLogin reads them, and read
	 * again when the server reply is saved, so both fields describe the same sign-in.
	 */
	private int loginType;
	/**
	 * Static, so the value read by the last instance that received extras is what any other code
	 * sees, even after this screen is gone.
	 */
	public static String clearTopActivity;

	@Override
	public boolean isFinishEnabled() {
		return false;
	}

	@Override
	public void onLoginFailed(int source) {
		Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show();
	}


	@Override
	protected void setupStatusBar() {
		StatusBarHelper.setStatusBarColor2(this, getResources().getColor(R.color.public_bg_color_f8f8f8), 0);
	}
	@Override
	protected void initViews(android.view.View parent) {
		initTopBar(parent);
		// Order matters: initViews binds agreeText and agreePrivacyText, which the two text setup
		// calls below write to, so running those calls first would hit null fields.
		initViews();
		initAgreementText();
		initPrivacyText();
		
		String msg = getIntent().getStringExtra("msg");
		if (StringUtil.isNotBlank(msg)) {
			ToastUtil.showShort(msg);
		}
	}

	public String readAssetText(String fileName) {
		String assetContent = "";
		try {
			// Reads the whole asset in one read, sizing the buffer from available(); any
			// exception, such as a missing asset, is printed and the empty string is returned, so
			// the dialog then shows no text.
			InputStream inputStream = getResources().getAssets().open(fileName);
			int size = inputStream.available();
			byte[] buffer = new byte[size];
			inputStream.read(buffer);
			assetContent = new String(buffer, "UTF-8");
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return assetContent;
	}



	public void initAgreementText() {
		String allStr = "请阅读并同意" +
				"《云朵朵平台服务使用协议》" +
				"";
		try {
			SpannableString sp = new SpannableString(allStr);
			// The span starts after the six-character prompt and covers the 13 characters of the
			// bracketed title, so in this 19-character string it runs from index 6 to 19, exactly
			// the whole title.
			sp.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
                    showTermsDialog();
				}
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(getResources().getColor(R.color.public_txt_color_6a70f8));
					ds.setUnderlineText(false);
				}
			}, (allStr.indexOf("《云朵朵平台服务使用协议》")), (allStr.indexOf("《云朵朵平台服务使用协议》")) + 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			// LinkMovementMethod is needed for ClickableSpan.onClick to fire at all; the
			// transparent highlight hides the tap background.
			agreeText.setHighlightColor(getResources().getColor(R.color.transparent));
			agreeText.setMovementMethod(LinkMovementMethod.getInstance());
			agreeText.setText(sp);
		} catch (Exception e) {
			e.printStackTrace();
			agreeText.setText(allStr);
		}
	}

	public void initPrivacyText() {
		String allStr =  "" +
				"、《用户隐私协议》" +
				"";
		try {
			SpannableString sp = new SpannableString(allStr);
			// Here the span starts at index 0 and its length of 9 covers the leading list mark
			// plus the bracketed title, so the whole string is clickable.
			sp.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					showPrivacyDialog();
				}
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(getResources().getColor(R.color.public_txt_color_6a70f8));
					ds.setUnderlineText(false);
				}
			}, (allStr.indexOf("、《用户隐私协议》")), (allStr.indexOf("、《用户隐私协议》")) + 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			agreePrivacyText.setHighlightColor(getResources().getColor(R.color.transparent));
			agreePrivacyText.setMovementMethod(LinkMovementMethod.getInstance());
			agreePrivacyText.setText(sp);
		} catch (Exception e) {
			e.printStackTrace();
			agreePrivacyText.setText(allStr);
		}
	}

	@Override
	protected void readIntentExtras(Bundle extras) {
		super.readIntentExtras(extras);
		if (extras != null) {
			// Reads from the activity intent rather than the bundle passed in, and keeps the
			// previous value when extras are null.
			clearTopActivity = getIntent().getStringExtra("BUNDLE_KEY_CLEAR_TOP_ACTIVITY");
		}
	}

	private void showTermsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// The asset is read again on every tap; the OK listener adds nothing to the dialog's
		// default dismiss.
		builder.setMessage(readAssetText("terms_of_service.txt"));
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	private void showPrivacyDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(readAssetText("terms_of_service_privacy.txt"));
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}
	@Override
	protected int getLayoutId2() {
		return R.layout.act_login_with_list;
	}

	private void initData() {
	}

	private void goExpressLogin()
	{
		String user = SharedPrefsUtil.getStringPrefWithDefault(activity, "MOBILE",
				"MOBILE_KEY", "");
		String password = SharedPrefsUtil.getStringPrefWithDefault(activity, "PASSWORD",
				"PASSWORD_KEY", "");

		boolean editNameIsLogin = SharedPrefsUtil.getBooleanRaw(activity, "EDIT_NAME_ISLOGIN" + user,
				"EDIT_NAME_ISLOGIN_KEY");
		// With the per-number flag false and a saved mobile, RegQC3InfoActivity opens only if a
		// password is also saved; a saved mobile with an empty password opens nothing. A set flag
		// or no saved mobile goes to LoginDlg instead.
		if (!editNameIsLogin && !StringUtil.isBlank(user)) {
			if (!editNameIsLogin && StringUtil.isNotBlank(user) && StringUtil.isNotBlank(password)) {
				Intent i = new Intent(activity, RegQC3InfoActivity.class);
				i.putExtra("intent_arg_reg_mobile", user);
				i.putExtra("intent_arg_reg_password", password);
				startActivity(i);
			}
		}
		else {
			Intent i = new Intent(activity, LoginDlg.class);
			startActivity(i);

			Analytics.getInstance().onEvent_Deprecated("clk_mine_mobileLogin");
		}

	}

	private void initViews() {
		regText = (TextView) findView(R.id.tv_reg);
		loginText = (TextView) findView(R.id.tv_login);
		loginGoText = (TextView) findView(R.id.tv_login_go);
		agreeText = (TextView) findView(R.id.tv_agree);
		agreePrivacyText = (TextView) findView(R.id.tv_agree_privacy);

		authLayout = (LXauthBottomLayout) findView(R.id.login_reg_auth_layout);
		regText.setOnClickListener(this);
		loginText.setOnClickListener(this);
		loginGoText.setOnClickListener(this);
		initListeners();
		initData();
	}

	private void initTopBar(View parent) {
		TopBarForMultiFunc topbar = (TopBarForMultiFunc) parent.findViewById(R.id.topbar);
		ImmersionBar.setTitleBar(this,topbar);

		topbar.setTitleList("登录");
		topbar.fitTitleToRight();
		topbar.setTransparentBackground();

		topbar.showLeftArrow(R.drawable.close_square_black);

		topbar.setListener(new TopBarForMultiFunc.TopBarListener() {
			@Override
			public void onAction(int source) {
				// 99: 左侧关闭按钮
				if(source == 99) {
					finish();
				}

			}

			@Override
			public void onLogoClick() {
			}

			@Override
			public void onMoodClick() {
			}

			@Override
			public void onTitleClick(int index) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_reg:
			Analytics.getInstance().trackEvent(activity, "clk_login_register");
			LoginHandler.openRegMobile(activity);
			Analytics.getInstance().onEvent_Deprecated("clk_mine_reg");

			break;

		case R.id.tv_login:
		{
			Analytics.getInstance().trackEvent(activity, "clk_login_express");
			goExpressLogin();

		}
			break;

		case R.id.tv_login_go:
		{
			Analytics.getInstance().trackEvent(activity, "clk_login_express");
			goExpressLogin();
		}
		break;

		default:
			break;
		}
	}

	private LXauthBottomLayout authLayout;
	private LoadingDialog loadingDialog;
	private void initListeners() {

	}

	@Override
	public void onDestroy() {
		// The dialog is dismissed and the field cleared only while it is still showing; the
		// callbacks in startThirdPartyLogin check the field for null before dismissing.
		Dialog dialog = this.loadingDialog;
		if (dialog != null && dialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		if (authLayout != null) {
			authLayout.release();
		}
		super.onDestroy();
	}

	@Override
	public void onLoginSuccess(String openId, int loginType) {
		if (StringUtil.isBlank(openId)) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			Logger.showToast(activity, "获取授权信息失败");
			return;
		}
		this.openId = openId;
		this.loginType = loginType;

		startThirdPartyLogin();
	}

	private void startThirdPartyLogin() {
		// Each attempt replaces the field with a new dialog, and whichever callback fires
		// dismisses the one the field holds at that moment.
		loadingDialog = new LoadingDialog(activity, "正在登录");
		loadingDialog.show();
		HashMap params = BaseLogin.getThirdUserInfo(activity, openId, loginType);
		String thirdLogo = (String) params.get("thirdLogo");
		String thirdName = (String) params.get("thirdName");
		String thirdGender = (String) params.get("thirdGender");
		Logger.debug("login", "thirdLogo = " + thirdLogo + ",thirdName=" + thirdName + ",thirdGender=" + thirdGender);

		// Maps the provider's gender text to a number: 男 gives 1, 女 gives 2, and anything else,
		// null included, gives 0.
		int gender = "男".equals(thirdGender) ? 1 : "女".equals(thirdGender) ? 2 : 0;

		LoginHandler.oauthLogin(openId, loginType, "", "", thirdLogo, thirdName, gender, new ResponseCallback() {
			@Override
			public void onFailure(Object context, HTTPException error) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Logger.showNetError(activity);
			}

			@Override
			public void onSuccess(Object context, String response) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				handleLoginResponse(response);
			}
		});
	}

	private void handleLoginResponse(String result) {
		try {
			JSONObject js = new JSONObject(result);

			js.optLong("code");
			boolean ok = js.optBoolean("ok");
			String msg = js.optString("msg");

			// On ok the account is saved under the stored openId and loginType with an empty
			// password, the main screen opens and this one finishes; otherwise the server's msg is
			// shown and the screen stays.
			if (ok) {
				LoginHandler.saveAccount(activity, openId, "", js, loginType);
				LoginHandler.goToMainAct(activity);
				activity.finish();
			}else {
				Logger.showToast(activity, msg);
			}

		} catch (Exception e) {
			// A reply that is not JSON shows a generic error and leaves the screen open.
			Logger.showToast(activity, "未知错误");
		}
	}
}
