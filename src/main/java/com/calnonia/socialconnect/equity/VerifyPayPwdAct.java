/*
 * Asks for the current payment password before a protected change, then moves on to the screen
 * chosen by the int extra "type". The stored password is read together with the extras and given
 * to psdView through verifyPassword, which reports back through onPasswordError or onInputSuccess.
 * On success, mode selects which EquityNavigator screen follows, and this activity closes so it is
 * not left behind the next screen. Input comes only from the custom VirtualKeyboardView.
 */
package com.calnonia.socialconnect.equity;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.widget.view.PayPsdInputView;
import com.calnonia.socialconnect.R;

import java.lang.reflect.Method;

public class VerifyPayPwdAct extends AbsBaseActivity implements View.OnClickListener {
	private Topbar topBar;
	private PayPsdInputView psdView;
	private TextView descText;
	private VirtualKeyboardView keyboardView;
	private String titleText = "";
	private String tipText = "";
	/**
	 * Read from EquityPasswordStore in readIntentExtras, before initViews hands it to psdView.
	 */
	private String savedPwd = "";

	private int mode = 0; //0 设置密码；1修改密码；2忘记密码； 3开启手势密码；   4修改手势密码; 5忘记手势密码;  6 开启指纹支付

	@Override
	protected int getLayoutId2() {
		return R.layout.equity_act_set_pay_pwd;
	}

	@Override
	protected void readIntentExtras(Bundle extras) {
		if (extras != null) {
			// If the extra is missing, mode stays 0; a correct password in that mode opens nothing
			// and just closes the screen.
			mode = extras.getInt("type");
		}
		savedPwd = EquityPasswordStore.getPayPwd(activity);
	}

	@Override
	protected void initViews(View rootView) {
		topBar = (Topbar) findView(R.id.topbar);
		descText = (TextView) findView(R.id.tv_desc);
		psdView = (PayPsdInputView) findView(R.id.psdView);
		keyboardView = (VirtualKeyboardView) findView(R.id.virtualKeyboardView);

		descText.setText(buildTipText());
		topBar.setTitle(buildTitleText());

		topBar.setIcons(0, 0, 0);
		topBar.setTexts("", "", "");
		topBar.setmListener(new Topbar.TopbarListener() {

			@Override
			public void onLeftClick(View v) {
			}

			@Override
			public void onBackClick(View v) {
				finish();
			}

			@Override
			public void onRightClick(View v) {
			}
		});

		psdView.verifyPassword(true, savedPwd, new PayPsdInputView.PayPsdInputListener() {

			@Override
			public void onInputChanged(String arg0) {
			}

			@Override
			public void onPasswordError() {
				showToast("密码不正确");
				// Clears the field so the next attempt starts empty; the prompt stays the one
				// chosen by mode.
				psdView.setText("");
				descText.setText(buildTipText());
			}

			@Override
			public void onInputSuccess(String s) {
				// Modes 0 and 2, and any value above 5, open no next screen; for example, mode 4
				// opens gesture verification with type 4.
				if (mode == 0) {

				} else if (mode == 1) {
					EquityNavigator.openSetPayPwd(activity, 1);
				} else if (mode == 2) {

				} else if (mode == 3) {
					EquityNavigator.openGestureEdit(activity, 3);
				} else if (mode == 4) {
					EquityNavigator.openGestureVerify(activity, 4);
				} else if (mode == 5) {
					EquityNavigator.openGestureEdit(activity, 5);
				}
				// Runs for every mode, so this screen closes once the password is accepted.
				finish();
			}
		});

		initKeyboard();
	}

	private void initKeyboard() {
		// Same keyboard setup as in SetPayPwdAct: the system keyboard is hidden and turned off on
		// focus by reflection, and a failure is only printed.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// 聚焦时不弹出系统软键盘，改用自定义键盘
		try {
			Class<EditText> cls = EditText.class;
			Method setShowSoftInputOnFocus;
			setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus",
					boolean.class);
			setShowSoftInputOnFocus.setAccessible(true);
			setShowSoftInputOnFocus.invoke(psdView, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		psdView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				keyboardView.show();
			}
		});

		keyboardView.setInputView(psdView);
		keyboardView.setListener(new VirtualKeyboardView.KeyInputListener() {

			@Override
			public void onKeyInput(String value) {
				// The keyboard sends the full text; moving the cursor to the end keeps later keys
				// appending.
				psdView.setText(value);
				Editable etext = psdView.getText();
				int position = etext.length();
				psdView.setSelection(position);
			}
		});
	}

	private String buildTitleText() {
		if (mode == 0) {
			titleText = "设置交易密码";
		} else if (mode == 1) {
			titleText = "修改交易密码";
		} else if (mode == 2) {
			titleText = "忘记密码";
		} else if (mode == 3) {
			titleText = "开启手势密码";
		} else if (mode == 4) {
			titleText = "修改手势密码";
		} else if (mode == 5) {
			titleText = "忘记手势密码";
		} else if (mode == 6) {
			titleText = "开启指纹支付";
		}
		return titleText;
	}

	private String buildTipText() {
		// Only mode 1 asks for the old password; every other mode asks for the payment password to
		// confirm identity.
		if (mode == 1) {
			tipText = "请输入原密码";
		} else {
			tipText = "请输入交易密码，以验证身份";
		}
		return tipText;
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
	}

}
