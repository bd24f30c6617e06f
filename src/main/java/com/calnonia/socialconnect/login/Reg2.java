/*
 * Runs the profile step of registration: nickname, password, gender and an optional avatar for the
 * mobile and safe code passed in from Reg1. Tapping the avatar opens a picker; its result goes to
 * a cropper, and the cropped path becomes avatarPath. Submitting validates the fields. If an
 * avatar was chosen, it is uploaded first to get avatarUrl; otherwise a default path is used. The
 * account is then registered with the safe code. A successful registration logs in with the same
 * mobile and password, saves the account and opens Reg3. A failed registration goes back to mobile
 * registration.
 */
package com.calnonia.socialconnect.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.flaviofaria.kenburnsview.KenBurnsView;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.plugin.widget.view.clipview.ClipImageAct;
import com.calnonia.plugin.widget.view.selectphoto.widget.PicSelectAct;
import com.calnonia.socialconnect.R;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.PathConfig;
import com.calnonia.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.LoginHandler;
import analytics.Analytics;
import http.HttpCallback;
import http.HttpClient;
import http.ResponseCallback;
import logging.Logger;

public class Reg2 extends AbsBaseActivity {
	private String nickname, mobile, password,authCode;
	private int gender = 1;//默认是1： 1=男 
	/**
	 * avatarPath stays null until a cropped image returns. avatarUrl is filled before each submit,
	 * either from the upload reply or from defaultAvatarPath.
	 */
	private String avatarPath, avatarUrl = "";
	private String defaultAvatarPath = "/upload/common/male_DefaultLogo_1.png";
	private Button submitButton;
	private LoginEditLayout nicknameLayout;
	private LoginEditLayout  passwordLayout;
	private LoginTopbar topbar;
	private KenBurnsView  bgView; //背景图
	private CircularImage avatarImage; //头像
	private ImageView addAvatarImage ; //添加头像
	private RadioGroup genderGroup;//性别
	
	/**
	 * Reg3 is started with no extras, and this screen is not finished.
	 */
	private void openReg3() {
		Intent in = new Intent();
		in.setClass(activity, Reg3.class);
		startActivity(in);
	}

	private void initSubViews() {
	}

	private void bindListeners() {
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.getInstance().onEvent(activity, "clk_register_complete");
				validateAndRegister();
			}
		});
		nicknameLayout.getRightText().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nicknameLayout.getEditText().setText("");
			}
		});
		passwordLayout.getRightText().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the field is masked, it switches to visible text and the show icon; otherwise
				// it switches back to masked with the hide icon.
				if (passwordLayout.getEditText().getTransformationMethod() instanceof PasswordTransformationMethod) {
					passwordLayout.setRightImg(R.drawable.login_icon_reg_show_pwd);
					passwordLayout.getEditText().setTransformationMethod(new SingleLineTransformationMethod());
					// Resets the selection so the cursor stays after the last character once the
					// transformation changes.
					passwordLayout.getEditText().setSelection(passwordLayout.getEditText().getText() == null ? 0
							: passwordLayout.getEditText().getText().length());
				} else {
					passwordLayout.setRightImg(R.drawable.login_icon_reg_hide_pwd);
					passwordLayout.getEditText().setTransformationMethod(new PasswordTransformationMethod());
					passwordLayout.getEditText().setSelection(passwordLayout.getEditText().getText() == null ? 0
							: passwordLayout.getEditText().getText().length());
				}
			}
		});
		avatarImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the avatar and the add icon open the same picker with request 7015.
				// onActivityResult continues from there to cropping.
				Intent in = new Intent(activity, PicSelectAct.class);
				PathConfig.setPageSize(1);
				startActivityForResult(in, 7015);//启动选图页面的CODE
			}
		});
		addAvatarImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(activity, PicSelectAct.class);
				PathConfig.setPageSize(1);
				startActivityForResult(in, 7015);//启动选图页面的CODE
			}
		});
		genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group,int checkedId) {
				// rb_boy maps to 1 and rb_girl to 2. Any other checked id leaves gender as it was.
				int id = group.getCheckedRadioButtonId();
				if (id == R.id.rb_boy) {// 选择的是男
					gender = 1;
				} else if (id == R.id.rb_girl) {
					// 选择的是女
					gender = 2;
				}
			}
		});
	}

	/**
	 * loggedIn stays false on ok=false and on any exception. Either way the error dialog is shown
	 * with errCode, which is still 0 if parsing failed before the code was read.
	 */
	private void handleLoginResponse(String response) {
		int errCode = 0;
		boolean loggedIn = false;
		try {
			JSONObject json = new JSONObject(response);
			errCode = json.optInt("code");
			boolean success = json.optBoolean("ok");
			String errMsg = json.optString("msg");
			if (success) {
				// The account is stored before Reg3 opens, using the mobile and password that were
				// just registered.
				LoginHandler.saveAccountToDb(activity, mobile, password, json, 0, true);
				openReg3();
				loggedIn = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!loggedIn) {
			LoginDlg.showLoginError(activity, mobile, password, errCode, "");
		}
	}

	private void handleRegisterResponse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			boolean success = json.optBoolean("ok");
			String msg = json.optString("msg");
			if (success) {
				//注册成功，直接进行登录
				loginAfterRegister(activity);
				return;
			}
			Logger.showMessage(activity, msg);
		} catch (JSONException e) {
			// 服务器返回的格式有问题
			e.printStackTrace();
			Logger.showMessage(activity, "注册失败 服务器返回格式有误");
		}
		// Reached after an ok=false reply or a malformed one. In both cases the message is shown
		// first, then the user is sent back to mobile registration.
		LoginHandler.openRegMobile(activity);
	}

	private void setupViews() {
		nicknameLayout.setIcon(R.color.transparent);
		nicknameLayout.getEditText().setHint("设置昵称");
		nicknameLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);

		passwordLayout.setIcon(R.color.transparent);
		passwordLayout.getEditText().setHint("设置密码");
		passwordLayout.setRightImg(R.drawable.login_icon_reg_hide_pwd);
		{
			passwordLayout.setPasswordMode();
			// The password field is prefilled only when the password field holds non-blank text; a
			// null or blank value leaves it empty.
			if (StringUtil.isNotBlank(password)) {
				passwordLayout.getEditText().setText(password);
			}
		}
		topbar.getRightText().setVisibility(View.INVISIBLE);
		topbar.getLeftImg().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The wait dialog shown here is dismissed in both callbacks. On success, the raw body goes to
	 * handleRegisterResponse.
	 */
	private void submitRegister() {
		showWaitDialog();
		// avatarUrl has been set just before this call: either the uploaded path or the default.
		LoginHandler.regMobileWithSafeCode(mobile, password, nickname, gender, "", "", avatarUrl, "",authCode, false, new ResponseCallback() {
			@Override
			public void onSuccess(Object oResult, String response) {
				dismissTipDialog();
				handleRegisterResponse(response);
			}

			@Override
			public void onFailure(Object oErrCode, HTTPException exception) {
				dismissTipDialog();
				Logger.showNetworkError(activity);
			}
		});
	}
	/**
	 * 启动剪切图片
	 *
	 * @param context
	 *            上下文
	 */
	public static void startClipImage(Activity context, Fragment fr, String imagePath, int code) {
		// Opens the cropper on imagePath with scaling and a 1:1 aspect. When fr is given, the
		// launch goes through the fragment, so the result comes back to it instead of to the
		// activity.
		Intent in = new Intent(context, ClipImageAct.class);
		in.putExtra("image-path", imagePath);
		in.putExtra("scale", true);
		in.putExtra("aspectX", 1);
		in.putExtra("aspectY", 1);
		if (fr != null) {
			fr.startActivityForResult(in, code);
		} else {
			context.startActivityForResult(in, code);
		}

	}
	/**
	 * Registration only continues if the upload succeeds. Every failure path shows a toast and
	 * stops without registering.
	 */
	private void uploadAvatar() {
		showWaitDialog();
		try {
			HttpClient.upload(ImageUrlUtil.getUploadUrl(2, 1, 1), avatarPath, new HttpCallback() {
				@Override
				public void onSuccess(Object oResult, String response) {
					dismissTipDialog();
					try {
						JSONObject json = new JSONObject(response);
						boolean success = json.optBoolean("ok");
						String msg = json.optString("msg");
						if (success) {
							JSONObject dt = json.optJSONObject("data");
							// The server's data.filePath becomes avatarUrl. submitRegister then
							// shows its own wait dialog.
							avatarUrl = JsonReflector.extractValue(dt, "filePath", String.class);
							submitRegister();
						} else {
							//不成功，说明失败
							showToast("头像上传失败");

						}


					} catch (JSONException e) {
						// 服务器返回的格式有问题
						e.printStackTrace();
						showToast("头像上传失败");

					}
				}

				@Override
				public void onFailure(Object oErrCode, HTTPException exception) {
					dismissTipDialog();
					showToast("头像上传失败");
				}
			}, null);
		} catch (IOException e) {
			// If the upload can't even start, the dialog is dismissed here, because neither
			// callback will run.
			e.printStackTrace();
			dismissTipDialog();
			showToast("头像上传失败");
		}
	}
	/**
	 * 检查密码
	 */
	private void validateAndRegister() {
		// Both values are trimmed before the checks. A password made only of spaces counts as
		// blank.
		nickname = nicknameLayout.getEditText().getText().toString().trim();
		password = passwordLayout.getEditText().getText().toString().trim();

		if (StringUtil.isBlank(nickname)) {
			showToast("请设置昵称");
			return;
		}
		if (StringUtil.isBlank(password)) {
			showToast("请设置密码");
			passwordLayout.getEditText().requestFocus();
			return;
		}
		if (!LoginHandler.isValidPassword(password)) {
			showToast("密码不符合规范");
			return;
		}
		// The length limit is checked after the password checks. A trimmed 11-character nickname
		// is rejected; 10 passes.
		if (nickname.length() > 10) {
			showToast( "昵称不能超过十个字");
			return;
		}
		if (gender <= 0) {
			gender = 1;
		}
		// Without a chosen avatar the default path is sent directly; otherwise the upload result
		// supplies it.
		if (StringUtil.isBlank(avatarPath)) {
			avatarUrl = defaultAvatarPath;
			submitRegister();
		} else {
			uploadAvatar();
		}
	}
	@Override
	protected void initViews(View mainView) {
		// setupViews and bindListeners run after every view field is assigned, because both use
		// these fields directly.
		submitButton = (Button) findView(R.id.regGoon);
		nicknameLayout = (LoginEditLayout) findView(R.id.cv_single_username);
		passwordLayout = (LoginEditLayout) findView(R.id.cv_single_password);
		topbar = (LoginTopbar) findView(R.id.cv_topbar);
		bgView = (KenBurnsView) findView(R.id.iv_main_bg);
		avatarImage = (CircularImage) findView(R.id.cv_headLogo);
		addAvatarImage= (ImageView) findView(R.id.tv_add);
		genderGroup = (RadioGroup) findView(R.id.rb_gender);
		setupViews();
		initSubViews();
		bindListeners();
	}
	/**
	 * Logs in with the mobile and password stored by validateAndRegister. context is only used for
	 * the network-error message.
	 */
	protected void loginAfterRegister(final Context context) {
		LoginHandler.loginWithPassword(mobile, password, new ResponseCallback() {
			@Override
			public void onSuccess(Object oResult, String response) {
				handleLoginResponse(response);
			}

			@Override
			public void onFailure(Object oErrCode, HTTPException exception) {
				Logger.showNetworkError(context);
			}
		});
	}
	@Override
	protected void readIntentExtras(Bundle args) {
		// The password extra may be absent, in which case password is null until
		// validateAndRegister reads the field.
		mobile = getIntent().getStringExtra("intent_arg_reg_mobile");
		password = getIntent().getStringExtra("intent_arg_reg_password");
		authCode = getIntent().getStringExtra("intent_arg_reg_authcode");
	}
	@Override
	protected int getLayoutId2() {
		return R.layout.act_login_reg_2;
	}
	@Override
	public void onActivityResult(int reqCode, int resCode, Intent data) {
		// A cancelled or failed result is ignored for every request code.
		if (resCode != RESULT_OK) {
			return;
		}
		switch (reqCode) {
			// The cropper replies under 7012, the request code startClipImage is given below.
			case 7012:
			case 7011:
			{
				if (data != null) {
					String tempFilePath = data.getStringExtra("image-path");
					Log.v("test", "PHOTO_CROP path =" + tempFilePath);
					if (StringUtil.isNotBlank(tempFilePath)) {
						avatarPath = tempFilePath.startsWith("file://") ? tempFilePath : "file://" + tempFilePath;
						ImageLoader.getInstance().display(activity, avatarImage,avatarPath);
					}
				}else{
					Logger.showMessage(activity, "拍照错误，请重试");
				}
			}
			break;
			case 7014:
			{
				break;
			}
			case 7015:
			{
				if (data != null) {
				// Only the first picked image is used, and it is sent to the cropper rather than
				// shown directly.
				ArrayList<String> imageList = data.getStringArrayListExtra("images_strlist");
				if (imageList != null && !imageList.isEmpty()) {
					String tempFilePath = imageList.get(0);
					Log.v("test", "PHOTO_CROP tempFilePath111 =" + tempFilePath);
					startClipImage(activity, null, tempFilePath, 7012);
				} else {
					Logger.showMessage(activity, "拍照错误，请重试");
				}
				}else{
					Logger.showMessage(activity, "拍照错误，请重试");
				}
				break;
			}
			default:
				// Any other request code shows a generic parameter-error message.
				Logger.showMessage(activity, "参数异常");

		}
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
