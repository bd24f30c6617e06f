/*
 * Runs the first registration screen as two steps in one activity: a phone-number step and an
 * SMS-code step, with authcodeSent recording which one is showing. Next on the phone step
 * validates the number and asks the server to send a code. On success, onSmsSent sets
 * authcodeSent, fades to the code step and starts the resend countdown. Next on the code step, or
 * an auto-received SMS, submits mobile plus code. onLoginResult then opens Reg2 with the mobile
 * and the server's safe code. The overridden hooks (requestSms, performLogin, checkMobile,
 * checkAuthCode, the countdown callbacks) supply this screen's fields and messages to the
 * inherited request and countdown logic.
 */
package com.calnonia.socialconnect.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonia.socialconnect.R;
import com.calnonia.util.StringUtil;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.BaseSmsAuthActivity;
import app.account.LoginHandler;
import analytics.Analytics;
import http.ResponseCallback;

public class Reg1 extends BaseSmsAuthActivity {

	private LoginTopbar topbar;
	private TextView agreeText;
	private Button nextButton;
	private TextView sendCodeText;
	private ImageView logoImage;
	private TextView hintText;
	private TextView loginText;
	private LoginEditLayout authcodeLayout;
	private LoginEditLayout mobileLayout;
	private LXauthBottomLayout authBottomLayout;

	/**
	 * true=当前已发送验证码，正在等待验证码；false=未发送验证码
	 */
	private boolean authcodeSent = false;

	/**
	 * Reg2 reads these two extra keys in readIntentExtras. The mobile is taken from the field at
	 * the time of the call.
	 */
	private void navigateToReg2(String authCode) {
		Intent intent = new Intent(activity, Reg2.class);
		intent.putExtra("intent_arg_reg_mobile", mobileLayout.getEditText().getText().toString());
		intent.putExtra("intent_arg_reg_authcode", authCode);
		startActivity(intent);
	}

	private void initExtras() {
	}

	/**
	 * authcodeSent is cleared and the countdown stopped at once, before the fade. During the 1000
	 * ms animation, back and Next already behave as on the phone step. The views only swap when
	 * applyPhoneStepLayout runs at the end of the fade.
	 */
	private void animateToPhoneStep() {
		authcodeSent = false;
		stopCountdown();
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator traUpAnimator = ObjectAnimator.ofFloat(sendCodeText, "alpha", 1F, 0F);
		traUpAnimator.setInterpolator(new AccelerateInterpolator());
		traUpAnimator.setDuration(1000);

		ObjectAnimator traDownAnimator = ObjectAnimator.ofFloat(hintText, "alpha", 0F, 1F);
		traDownAnimator.setInterpolator(new AccelerateInterpolator());
		traDownAnimator.setDuration(1000);
		set.play(traUpAnimator).with(traDownAnimator);
		set.start();
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				//动画结束时运行
				applyPhoneStepLayout();
				super.onAnimationEnd(animation);
			}
		});
	}

	/**
	 * This is the reverse fade, hint out and code text in. authcodeSent is not set here; onSmsSent
	 * sets it before calling this method.
	 */
	private void animateToAuthcodeStep() {
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator traUpAnimator = ObjectAnimator.ofFloat(hintText, "alpha", 1F, 0F);
		traUpAnimator.setInterpolator(new AccelerateInterpolator());
		traUpAnimator.setDuration(1000);

		ObjectAnimator traDownAnimator = ObjectAnimator.ofFloat(sendCodeText, "alpha", 0F, 1F);
		traDownAnimator.setInterpolator(new AccelerateInterpolator());
		traDownAnimator.setDuration(1000);
		set.play(traUpAnimator).with(traDownAnimator);
		set.start();
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// 动画结束时运行
				applyAuthcodeStepLayout();
				super.onAnimationEnd(animation);
			}
		});
	}

	/**
	 * The OK handler is empty, so the button only closes the dialog. If the asset can't be read,
	 * the dialog message is the empty string from readAssetText.
	 */
	private void showAgreementDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(readAssetText("terms_of_service.txt"));
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.show();
	}

	/**
	 * Clearing smsRequested here, together with the code-step views being hidden, stops an SMS
	 * that arrives late from being auto-submitted on the phone step.
	 */
	private void applyPhoneStepLayout() {
		hintText.setVisibility(View.VISIBLE);
		authcodeLayout.setVisibility(View.GONE);
		logoImage.setImageResource(R.drawable.icon_reg_phone);
		sendCodeText.setVisibility(View.GONE);
		sendCodeText.setText("");
		smsRequested = false;
	}

	/**
	 * sendCodeText starts disabled with a placeholder text. From then on, showCountdown and
	 * onCountdownFinished control its text and whether it can be clicked.
	 */
	private void applyAuthcodeStepLayout() {
		hintText.setVisibility(View.GONE);
		authcodeLayout.setVisibility(View.VISIBLE);
		sendCodeText.setVisibility(View.VISIBLE);
		logoImage.setImageResource(R.drawable.icon_reg_code);
		sendCodeText.setText("正在获取...");
		sendCodeText.setEnabled(false);
	}

	@Override
	protected void initViews(View mainView) {
		topbar = (LoginTopbar) findView(R.id.cv_topbar);
		agreeText = (TextView) findView(R.id.tv_agree);
		nextButton = (Button) findView(R.id.regGoon);
		sendCodeText = (TextView) findView(R.id.tv_show);
		logoImage = (ImageView) findView(R.id.iv_logo);
		hintText = (TextView) findView(R.id.tv_hite);
		loginText = (TextView) findView(R.id.tv_login);
		authcodeLayout = (LoginEditLayout) findView(R.id.cv_single_authcode);
		mobileLayout = (LoginEditLayout) findView(R.id.cv_single_mobile);
		authBottomLayout = (LXauthBottomLayout) findView(R.id.login_reg_auth_layout);
		// These calls run after every view field above is assigned, because setupViews and
		// bindListeners use those fields directly.
		setupViews();
		bindListeners();
		afterBind();
	}

	/**
	 * Sizes one buffer from available(), fills it with a single read and decodes it as UTF-8. If
	 * anything throws, the stack trace is printed and the empty starting value is returned
	 * instead.
	 */
	public String readAssetText(String fileName) {
		String text = "";

		try {
			InputStream myInput = getResources().getAssets().open(fileName);
			//得到输入流后获得流里面内容的大小
			byte[] bytes = new byte[myInput.available()];
			myInput.read(bytes);
			text = new String(bytes, "UTF-8");
			myInput.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return text;
	}

	public void setupAgreementText() {
		// The link phrase starts at index 14 of this 21-character sentence. The span below covers
		// indices 14 to 20, exclusive, so the closing bracket is not part of the link.
		String allString = "点击\"下一步\"即表示你同意《" + "用户许可协议" + "》";

		try {
			SpannableString privacyStr = new SpannableString(allString);
			privacyStr.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					// The same link logs a different analytics event depending on which step is on
					// screen.
					if (authcodeSent) {
						Analytics.getInstance().onEvent(activity,"clk_register_authcode_user_agreement");
					} else {
						Analytics.getInstance().onEvent(activity,"clk_register_user_agreement");
					}
					showAgreementDialog();
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(getResources().getColor(R.color.public_txt_color_222222));
					ds.setUnderlineText(true);
				}
			}, privacyStr.toString().indexOf("用户许可协议"), privacyStr.toString().indexOf("用户许可协议") + "用户许可协议".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			// The transparent highlight hides the tap flash on the link. LinkMovementMethod is
			// what lets the ClickableSpan receive touches at all.
			agreeText.setHighlightColor(getResources().getColor(R.color.transparent));
			agreeText.setMovementMethod(LinkMovementMethod.getInstance());
			agreeText.setText(privacyStr);
		} catch (Exception e) {
			e.printStackTrace();
			// If building the span fails, the fallback shows the same sentence as plain,
			// non-clickable text.
			agreeText.setText(allString);
		}
	}

	public void bindListeners() {
		// This uses the same rule as onBackPressed. On the code step it returns to the phone step;
		// on the phone step it closes the screen.
		topbar.getLeftImg().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (authcodeSent) {
					animateToPhoneStep();
				} else {
					finish();
				}
			}
		});

		mobileLayout.getEditText().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		authcodeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		loginText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing here takes this screen off the back stack, so backing out of the login
				// screen does not land on registration.
				startActivity(new Intent(activity, LoginDlg.class));
				finish();
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// authcodeSent decides what Next does. On the phone step it requests an SMS; on
				// the code step it submits the typed code.
				if (!authcodeSent) {
					Analytics.getInstance().onEvent(activity, "clk_register_edit_phone_next");
					requestSmsCode(mobileLayout.getEditText());
				} else {
					Analytics.getInstance().onEvent(activity, "clk_register_authcode_next");
					loginBySmsCode(mobileLayout.getEditText(), authcodeLayout.getEditText());
                }
			}
		});
		// sendCodeText doubles as the resend link. A disabled view gets no clicks, so this handler
		// only runs after onCountdownFinished has re-enabled it.
		sendCodeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.getInstance().onEvent(activity, "clk_register_authcode_again");
				// Setting smsRequested to true lets an incoming SMS be handled again after a
				// resend.
				smsRequested = true;
				requestSmsCode(mobileLayout.getEditText());
			}
		});
	}

	public void setupViews() {
		authcodeLayout.setIcon(R.color.transparent);
		mobileLayout.setIcon(R.color.transparent);
		authcodeLayout.getEditText().setHint(R.string.input_authcode_hint);
		topbar.getRightText().setVisibility(View.INVISIBLE);
		setupAgreementText();
		initExtras();
	}

	public void afterBind() {
	}

	@Override
	public void onLoginResult(String response) {
		// The wait dialog is dismissed before parsing, so it closes on success, on rejection and
		// on a malformed reply.
		dismissTipDialog();

		try {
			JSONObject json = new JSONObject(response);
			boolean success = json.optBoolean("ok");
			String message = json.optString("msg");
			// Success stops the countdown and forwards data.safeCode. Reg2 later sends it with the
			// registration request.
			if (success) {
				stopCountdown();
				JSONObject data = json.optJSONObject("data");
				String verCode = data.optString("safeCode");
				navigateToReg2(verCode);
			} else {
				// On rejection the code field is emptied, ready for a new code to be typed or
				// filled in from an SMS.
				showToast(message);
				authcodeLayout.getEditText().setText("");
				smsRequested = false;
			}
		} catch (JSONException e) {
			// 服务器返回的格式有问题
			e.printStackTrace();
			showToast(R.string.reg_info_error);
		}

	}

	@Override
	protected int getLayoutId2() {
		return R.layout.act_login_reg_1;
	}

	@Override
	public void onSmsCodeReceived(String smsCode) {
		// Puts the code in the field with the cursor after its last character, then submits at
		// once without waiting for Next.
		authcodeLayout.getEditText().setText(smsCode);
		authcodeLayout.getEditText().setSelection(smsCode.length());

		loginBySmsCode(mobileLayout.getEditText(), authcodeLayout.getEditText());
	}

	@Override
	public void onSmsSent(String response) {
		dismissTipDialog();
		try {
			String phone = mobileLayout.getEditText().getText().toString();
			JSONObject json = new JSONObject(response);
			boolean success = json.optBoolean("ok");
			long errCode = json.optLong("code");
			String message = json.optString("msg");
			// Only a successful send moves to the code step and starts the countdown. A failure
			// stays on the phone step and shows the server's msg.
			if (success) {
				authcodeSent = true;
				animateToAuthcodeStep();
				startCountdown();
				showToast(R.string.authcode_sended);
			} else {
				stopCountdown();
				showToast(message);
			}
		} catch (JSONException e) {
			// A reply that is not valid JSON is treated like a failed send: an error toast and no
			// countdown.
			showToast(R.string.reg_info_error);
			stopCountdown();
		}
	}

	@Override
	public void onCountdownStart() {
	}

	@Override
	public void onCountdownFinished() {
		sendCodeText.setText(R.string.send_authcode);
		sendCodeText.setEnabled(true);
	}

	@Override
	public void showCountdown(int secondsLeft) {
		// With secondsLeft at 42, the resend string is formatted with 42. The view stays disabled,
		// so no second request can be made while counting.
		sendCodeText.setText(String.format(getString(R.string.resend_authcode_not_line), secondsLeft));
		sendCodeText.setEnabled(false);
	}

	@Override
	public boolean checkAuthCode(EditText codeEditText) {
		String inputCode = codeEditText.getText().toString();
		// Whichever EditText is passed in, focus moves to this screen's code field.
		if (StringUtil.isBlank(inputCode)) {
			showToast(R.string.authritycode_cant_empty);
			authcodeLayout.getEditText().requestFocus();
			return false;
		}
		return true;
	}

	@Override
	public boolean checkMobile(EditText mobileEditText) {
		String phone = mobileEditText.getText().toString();
		// Blank input is checked first, so an empty field gets the enter-mobile prompt rather than
		// the format error. The format check does not move focus.
		if (StringUtil.isBlank(phone)) {
			showToast(R.string.input_mobile);
			mobileLayout.getEditText().requestFocus();
			return false;
		}
		if (!LoginHandler.isValidMobile(phone)) {
			showToast(R.string.moible_noncompliant);
			return false;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		if (authcodeSent) {
			animateToPhoneStep();
		} else {
			finish();
		}
	}

	@Override
	public void onDestroy() {
		// The null check covers the case where the screen is destroyed before initViews has
		// assigned this field.
		if (authBottomLayout != null) {
			authBottomLayout.release();
		}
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

	@Override
	public void performLogin(ResponseCallback cb) {
		// Both values are read when the call is made. The code sent is whatever the field holds,
		// including a code placed there by onSmsCodeReceived.
		String mobile = mobileLayout.getEditText().getText().toString();
		String authcode = authcodeLayout.getEditText().getText().toString();
		LoginHandler.confirmRegisterSafeCode(activity, mobile, authcode, cb);
	}

	@Override
	public void requestSms(ResponseCallback cb) {
		// Sends the number as currently typed. Validation happens in checkMobile, not here.
		String mobile = mobileLayout.getEditText().getText().toString();
		LoginHandler.sendRegisterSafeCode(mobile, cb);
	}

}
