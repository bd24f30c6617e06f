/*
 * Screen that asks for the text shown in a server-generated image before a password action goes
 * through. The image is fetched on a background thread and handed back to the UI through
 * imageHandler messages, and tapping the hint fetches a new one. The confirm button sends the
 * password from the launching intent together with the typed code. The JSON reply then decides
 * whether the screen closes or stays open for another attempt.
 */
package com.calnonia.socialconnect.login;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.PasswordVerifier;
import app.constants.AppUrls;
import app.logging.Logger;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.util.StringUtil;
import http.HttpCallback;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import account.AccountManager;

public class PwdAuthCodeAct extends com.calnonia.core.widget.activity.AbsBaseActivity{

	private ImageView codeImage;
	private EditText codeInput;

	/**
	 * True while a download runs; set on the UI thread in loadAuthCode and cleared only by
	 * imageHandler, so repeated taps on the hint do not start parallel downloads.
	 */
	private boolean loading = false;

	private String password;
	/**
	 * Message 1001 carries the decoded drawable and 1002 switches to the failure image; both end
	 * the loading state so a new image can be requested.
	 */
	private Handler imageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
                case 1001:
                    Drawable drawable = (Drawable) msg.obj;
                    codeImage.setImageDrawable(drawable);
                    loading = false;
                    break;
                case 1002:
                    codeImage.setImageResource(R.drawable.login_authocode_image_fail);
                    loading = false;
                    break;
                default:
                    break;
            }


            super.handleMessage(msg);

        };

    };

	private void loadAuthCode() {
		if (loading) {
			return;
		}
		loading = true;
		// Built on each call from the current api code, so a reload after a wrong entry asks the
		// server for a fresh image.
		final String codeUrl = AppUrls.BASE_URL + "account/getRandomImageByAid?apiCode="
				+ AccountManager.getInstance().getApiCode();
		Log.v("login", "downAuthCode");

		Runnable loadImageRunn = new Runnable() {
			@Override
			public void run() {

				Drawable d = downloadDrawable(codeUrl);

				if (d != null) {

					Message msg = imageHandler.obtainMessage(1001, d);
					msg.sendToTarget();

				} else {
					imageHandler.obtainMessage(1002).sendToTarget();

				}
			}
		};

		// The network fetch runs off the UI thread; its result reaches the views only through
		// imageHandler messages.
		Thread loadImageThread = new Thread(loadImageRunn);

		loadImageThread.start();

	}

	private void setupViews() {
		Topbar topbar = (Topbar) findView(R.id.topbar);

        topbar.setTitle("验证");
		topbar.setTexts("", "",getResources().getString(R.string.ok));

        topbar.setmListener(new Topbar.TopbarListener(){
            @Override
            public void onMiddleClick(View btn) {

            }

            @Override
            public void onRightClick(View btn) {
				verifyCode();
            }

            @Override
            public void onBackClick(View btn) {
                finish();
            }
        });
		codeInput = (EditText) findView(R.id.edit);
		codeImage = (ImageView) findView(R.id.image);

		TextView hintText = (TextView) findView(R.id.hintText);
		hintText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadAuthCode();
			}
		});
		loadAuthCode();
	}

	@Override
	protected void initViews(View view){
		setupViews();
	}

	/**
	 * Returns null for a blank URL, a null stream or any exception during fetch or decode; the
	 * stream is closed even if decoding throws.
	 */
	public Drawable downloadDrawable(String url) {

		if (StringUtil.isBlank(url)) {
			return null;
		}
		try {
			URL m = new URL(url);
			InputStream i = (InputStream) m.getContent();
			if (i != null) {
				Drawable d;
				try {
					d = Drawable.createFromStream(i, "src");
				} finally {
					i.close();
				}
				return d;
			}

		} catch (Exception e) {

		}

		return null;

	}

	/**
	 * Three outcomes: ok shows success and closes; code -3 clears the input, loads a new image and
	 * stays open for another try; any other error shows the server message and closes. Unparsable
	 * data shows a generic error and leaves the screen open.
	 */
	public void handleVerifyResponse(String data) {
		try {	
			JSONObject json = new JSONObject(data);
			boolean ok = json.optBoolean("ok");
			String mess = json.optString("msg");
			long code = json.optLong("code");
			if (ok) {
				showToast("验证成功");//验证完成
				finish();
			} else {
				if (code == -3) {
					codeInput.setText("");
					loadAuthCode();
					Logger.showToast(activity,
							getString(R.string.login_authcode_error));//验证码错误
					return;
				} else {
					showToast(mess);
					finish();
					return;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			showToast(R.string.unkonw_error);//未知错误
		}
	}

	public void verifyCode() {
		String code = codeInput.getText().toString();
		// A blank entry is rejected locally, without a request.
		if (StringUtil.isBlank(code)) {
			showToast(R.string.authritycode_cant_empty);//验证码不能为空
			return;
		}
		showWaitDialog();
		// The wait dialog shown above is dismissed in both callbacks, on a server reply and on a
		// network failure.
		PasswordVerifier.verifyPasswordWithRandom(password, code,
				new HttpCallback() {
					@Override
					public void onSuccess(Object tag, String data) {
						dismissTipDialog();
						handleVerifyResponse(data);
					}

					@Override
					public void onFailure(Object tag, HTTPException e) {
						dismissTipDialog();
                        showToast(R.string.net_error);//网络错误
					}
				});
	}

	@Override
	protected void readIntentExtras(Bundle bundle){
		// Reads the extra from getIntent() rather than from the bundle argument.
		password = getIntent().getStringExtra("password");
	}

	@Override
	protected int getLayoutId2() {
		return R.layout.act_login_authcode;
	}
}
