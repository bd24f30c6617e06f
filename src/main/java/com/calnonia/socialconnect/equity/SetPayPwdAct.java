/*
 * Has the user enter a new payment password twice on a custom on-screen keyboard, then stores it.
 * The int extra "type" changes only the title and prompt texts. step records whether the first
 * entry or the confirming entry is expected, and each password-listener callback updates step and
 * redraws the prompt. When the input view reports a match, the password is saved through
 * EquityPasswordStore, an Intent with the pay-success action is posted on the event bus, and the
 * activity closes.
 */
package com.calnonia.socialconnect.equity;

import android.content.Intent;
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

public class SetPayPwdAct extends AbsBaseActivity implements View.OnClickListener {
	private Topbar topBar;
	private PayPsdInputView psdView;
	private TextView descText;
	private VirtualKeyboardView keyboardView;
	private String titleText = "";
	private String tipText = "";

	/**
	 * 0 while the first entry is expected, 1 while the confirmation is expected; buildTipText
	 * reads it.
	 */
	private int step = 0;
	private int type = 0; //0 设置密码；1修改密码；2忘记密码； 3开启手势密码；   4修改手势密码; 5忘记手势密码; 6 开启指纹支付

	@Override
	protected int getLayoutId2() {
		return R.layout.equity_act_set_pay_pwd;
	}

	@Override
	protected void readIntentExtras(Bundle extras) {
		if (extras != null) {
			// If the "type" extra is missing, getInt returns 0, so the screen shows the
			// set-password texts.
			type = extras.getInt("type");
		}
	}

	@Override
	protected void initViews(View rootView) {
		topBar = (Topbar) findView(R.id.topbar);
		descText = (TextView) findView(R.id.tv_desc);
		psdView = (PayPsdInputView) findView(R.id.psdView);
		keyboardView = (VirtualKeyboardView) findView(R.id.virtualKeyboardView);

		// Depends on type and step, so readIntentExtras must have run first; step is still 0 here,
		// so the first-entry prompt is shown.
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

		psdView.setPasswordListener("", new PayPsdInputView.PasswordListener() {

			@Override
			public void onInputFinished(String arg0) {
				// The first full entry becomes the value the second entry is compared with. The
				// field is cleared so the same view can take the confirmation.
				psdView.setmComparePassword(arg0);
				psdView.setText("");
				step = 1;
				descText.setText(buildTipText());
			}

			@Override
			public void onDifferent() {
				showToast("两次密码输入不同");
				// Clearing the compare value and returning to step 0 restarts the whole two-entry
				// sequence.
				psdView.setmComparePassword("");
				psdView.setText("");
				step = 0;
				descText.setText(buildTipText());
			}

			@Override
			public void onEqual(String arg0) {
				// The password is saved before the success event is posted and before the screen
				// finishes.
				EquityPasswordStore.savePayPwd(activity, arg0);
				Intent intent = new Intent("com.calnonia.socialconnect.equity.set.pay.success");
				eventBus.post(intent);
				finish();
			}
		});

		initKeyboard();
	}

	private void initKeyboard() {
		// Hides the system keyboard for this window, so digits arrive only through keyboardView.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// 聚焦时不弹出系统软键盘，改用自定义键盘
		try {
			Class<EditText> cls = EditText.class;
			Method setShowSoftInputOnFocus;
			// Looks up the EditText method by reflection and turns it off for psdView, so focusing
			// the field does not raise the system keyboard. Any failure is only printed, and the
			// custom keyboard is still wired up below.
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
				// The keyboard passes the whole new text, not a single key. The field is replaced
				// and the cursor moved to the end so later keys append.
				psdView.setText(value);
				Editable etext = psdView.getText();
				int position = etext.length();
				psdView.setSelection(position);
			}
		});
	}

	private String buildTitleText() {
		// A type outside 0–6 keeps the last titleText, which starts empty.
		if (type == 0) {
			titleText = "设置交易密码";
		} else if (type == 1) {
			titleText = "修改交易密码";
		} else if (type == 2) {
			titleText = "忘记密码";
		} else if (type == 3) {
			titleText = "开启手势密码";
		} else if (type == 4) {
			titleText = "修改手势密码";
		} else if (type == 5) {
			titleText = "忘记手势密码";
		} else if (type == 6) {
			titleText = "开启指纹支付";
		}
		return titleText;
	}

	private String buildTipText() {
		if (type == 0) {
			tipText = step == 0 ? "为了你的资金安全，请设置交易密码" : "请再次输入";
		} else if (type == 1) {
			tipText = step == 0 ? "请输入新密码" : "请再次输入新密码";
		} else if (type == 2) {
			tipText = step == 0 ? "请设置交易密码" : "请再次输入";
		} else {
			// Types 3 and above reuse the same two prompts as type 1.
			tipText = step == 0 ? "请输入新密码" : "请再次输入新密码";
		}
		return tipText;
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
	}

}
