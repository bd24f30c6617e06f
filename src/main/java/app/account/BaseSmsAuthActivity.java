/*
 * Shared logic for phone-number screens that log in, register or confirm with an SMS code. Public
 * entry points validate EditText fields, show a wait dialog and delegate the network call to the
 * subclass's performLogin or requestSms, routing the raw response to onLoginResult or onSmsSent.
 * Requesting a code arms an SMS receiver, registered in initLayout and removed in onReleased, that
 * can pass the code on automatically. It also resets a per-second countdown, driven by a Handler,
 * that reports each remaining value through showCountdown.
 */
package app.account;

import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;

import com.calnonia.core.http.HTTPException;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;
import com.calnonia.util.StringUtil;
import http.ResponseCallback;
import logging.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseSmsAuthActivity extends AbsBaseActivity {

    /**
     * Held so onReleased can unregister the same instance that initLayout registered.
     */
    private SmsReceiver smsReceiver;

    /**
     * Each run sends one tick message, and tickCountdown reposts this task a second later, which
     * forms the countdown chain.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdownHandler.sendEmptyMessage(101000);
        }
    };

    /**
     * Seconds per countdown, copied into countdownRemaining by resetCountdown, so a subclass
     * change applies to the next request.
     */
    public int countdownTotal = 60;
    private int countdownRemaining = 60;

    // Counts one second down per tick and stops the countdown once it runs out
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Ticks are ignored once the activity is finishing, which also ends the chain because
            // no new task is posted.
            if (isFinishing()) {
                return;
            }
            if (message.what == 101000) {
                countdownRemaining--;
                // With a total of 60, the first tick shows 59 and the sixtieth shows 0. The next
                // tick drops the value to -1 and stops the countdown, which also calls
                // onCountdownFinished.
                if (countdownRemaining >= 0) {
                    tickCountdown();
                } else {
                    stopCountdown();
                }
            }
            super.handleMessage(message);
        }
    };

    /**
     * Set only when a code request passes validation; until then extractSmsCode ignores incoming
     * SMS.
     */
    public boolean smsRequested = false;

    // Picks the last 4-6 digit number from an incoming SMS that mentions the app name
    public void extractSmsCode(String smsText) {
        try {
            // The text must contain both the app name resource and the fixed keyword, so unrelated
            // messages that contain digits are skipped.
            if (smsRequested && smsText.contains(activity.getString(R.string.app_name))
                    && smsText.contains("验证码")) {
                Matcher matcher = Pattern.compile("[0-9]{4,6}").matcher(smsText);
                String code = "";
                // Every match overwrites code, so a text with 1234 and then 567890 yields 567890,
                // and a run of eight digits yields only its first six.
                while (matcher.find()) {
                    code = matcher.group(0);
                    Logger.debug("sms", "find code " + code);
                }
                if (StringUtil.isNotBlank(code)) {
                    onSmsCodeReceived(code);
                }
            }
        } catch (Exception e) {
            // Any failure, including a null text, is printed and dropped here, so it does not
            // propagate to the receiver callback.
            e.printStackTrace();
        }
    }

    /**
     * Validates the number, then the code, stopping at the first failure so only one prompt
     * appears, before calling the subclass's performLogin.
     */
    public void loginBySmsCode(EditText mobileEdit, EditText smsEdit) {
        if (checkMobile(mobileEdit) && checkAuthCode(smsEdit)) {
            showWaitDialog();
            performLogin(new ResponseCallback() {
                @Override
                public void onFailure(Object errCode, HTTPException ex) {
                    dismissTipDialog();
                    Logger.toast(activity, getString(R.string.net_error));
                }

                @Override
                public void onSuccess(Object arg0, String result) {
                    // The wait dialog is not closed on success here, so onLoginResult receives the
                    // raw response with the dialog still showing.
                    onLoginResult(result);
                }
            });
        }
    }

    public void submitRegistration(EditText mobileEdit,
                                   EditText codeEdit,
                                   EditText passwordEdit,
                                   EditText confirm) {
        // The checks run in field order and short-circuit; the confirm field is only checked for
        // being filled.
        if (checkMobile(mobileEdit) && checkAuthCode(codeEdit) && checkPasswordValid(passwordEdit)
                && checkPasswordFilled(confirm)) {
            showWaitDialog();
            performLogin(new ResponseCallback() {
                @Override
                public void onFailure(Object errCode, HTTPException ex) {
                    dismissTipDialog();
                    Logger.toast(activity, getString(R.string.net_error));
                }

                @Override
                public void onSuccess(Object arg0, String result) {
                    onLoginResult(result);
                }
            });
        }
    }

    /**
     * Validates only the code field, and on success halts the countdown before handing over the
     * result.
     */
    public void submitAuthCode(String s, EditText smsEdit) {
        if (checkAuthCode(smsEdit)) {
            showWaitDialog();
            performLogin(new ResponseCallback() {
                @Override
                public void onFailure(Object errCode, HTTPException ex) {
                    dismissTipDialog();
                    Logger.toast(activity, getString(R.string.net_error));
                }

                @Override
                public void onSuccess(Object arg0, String result) {
                    stopCountdown();
                    onLoginResult(result);
                }
            });
        }
    }

    /**
     * Sets smsRequested and resets the countdown before the request goes out; resetCountdown does
     * not start ticking, which is left to startCountdown.
     */
    public void requestSmsCode(EditText mo) {
        if (checkMobile(mo)) {
            smsRequested = true;
            showWaitDialog();
            resetCountdown();
            requestSms(new ResponseCallback() {
                @Override
                public void onFailure(Object errCode, HTTPException ex) {
                    dismissTipDialog();
                    Logger.toastNetworkError(activity);
                    // Stopping here triggers onCountdownFinished, so the subclass is told the
                    // countdown ended after a failed request.
                    stopCountdown();
                }

                @Override
                public void onSuccess(Object arg0, String result) {
                    onSmsSent(result);
                }
            });
        }
    }

    /**
     * Checks only that the mobile string is not blank before calling performLogin; a blank one
     * does nothing and shows no prompt.
     */
    public void loginWithPassword(String mobile) {
        if (StringUtil.isNotBlank(mobile)) {
            showWaitDialog();
            performLogin(new ResponseCallback() {
                @Override
                public void onFailure(Object errCode, HTTPException ex) {
                    dismissTipDialog();
                    Logger.toast(activity, getString(R.string.net_error));
                }

                @Override
                public void onSuccess(Object arg0, String result) {
                    onLoginResult(result);
                }
            });
        }
    }

    /**
     * Same flow as requestSmsCode but for a raw string; an invalid number is rejected with no
     * toast and no focus change.
     */
    public void requestSmsCodeByNumber(String mo) {
        if (LoginHandler.isValidMobile(mo)) {
            smsRequested = true;
            showWaitDialog();
            resetCountdown();
            requestSms(new ResponseCallback() {
                @Override
                public void onFailure(Object errCode, HTTPException ex) {
                    dismissTipDialog();
                    Logger.toastNetworkError(activity);
                    stopCountdown();
                }

                @Override
                public void onSuccess(Object arg0, String result) {
                    onSmsSent(result);
                }
            });
        }
    }

    abstract public void onLoginResult(String result);

    abstract public void onCountdownStart();

    abstract public void performLogin(ResponseCallback cb);

    abstract public void requestSms(ResponseCallback cb);

    abstract public void onSmsSent(String result);

    abstract public void showCountdown(int i);

    abstract public void onCountdownFinished();

    abstract public void onSmsCodeReceived(String code);

    /**
     * Notifies the subclass first, then refills countdownRemaining from countdownTotal.
     */
    private void resetCountdown() {
        this.onCountdownStart();
        this.countdownRemaining = this.countdownTotal;
    }

    @Override
    public void onReleased() {
        // Unregisters the receiver registered in initLayout; this assumes initLayout has already run.
        unregisterReceiver(smsReceiver);
    }

    public void stopCountdown() {
        // Removes only a pending delayed task, then notifies the subclass; calling it when nothing
        // is pending still reports the finish.
        countdownHandler.removeCallbacks(countdownTask);
        onCountdownFinished();
    }

    protected void tickCountdown() {
        showCountdown(countdownRemaining);
        countdownHandler.postDelayed(countdownTask, 1000L);
    }

    @Override
    public void initLayout() {
        SmsReceiver receiver = new SmsReceiver(activity, new SmsReceiver.OnSmsListener() {
            @Override
            public void onSms(String message) {
                extractSmsCode(message);
            }
        });
        smsReceiver = receiver;
        // From API 26 the registerReceiver overload with a flags argument is used, because older
        // versions lack it.
        if (Build.VERSION.SDK_INT >= 26) {
            registerReceiver(receiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"), 4);
        } else {
            registerReceiver(receiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        }
    }

    public void startCountdown() {
        // A zero delay makes the first tick, and its decrement, happen on the next handler pass.
        countdownHandler.postDelayed(countdownTask, 0L);
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
    }

    @Override
    protected void setFullscreen(boolean systemWindowsFitSt) {
    }

    /**
     * A null field logs an error and fails; a blank one shows a toast and takes focus, so the user
     * lands on that field.
     */
    public boolean checkAuthCode(EditText authCodeEdit) {
        if (authCodeEdit == null) {
            Logger.error("login", "BaseSmsAuthCodeAct verifiAuthCode editText is null");
            return false;
        }

        if (StringUtil.isBlank(authCodeEdit.getText().toString())) {
            Logger.toast(activity, "验证码不能为空");
            authCodeEdit.requestFocus();
            return false;
        }

        return true;
    }

    public boolean checkMobile(EditText editText) {
        if (editText == null) {
            Logger.error("login", "BaseSmsAuthCodeAct verifiMobile editText is null");
            return false;
        }

        String mo = editText.getText().toString();
        if (StringUtil.isBlank(mo)) {
            Logger.toast(activity, "请输入手机号");
            editText.requestFocus();
            return false;
        }

        // The format rules come from LoginHandler.isValidMobile, the same check that gates
        // requestSmsCodeByNumber.
        if (!LoginHandler.isValidMobile(mo)) {
            showToast(R.string.moible_noncompliant);
            editText.requestFocus();
            return false;
        }

        return true;
    }

    public boolean checkPasswordFilled(EditText editText) {
        if (editText == null) {
            Logger.error("login", "BaseSmsAuthCodeAct verifiMobile editText is null");
            return false;
        }

        // The text is trimmed before the blank check, so spaces alone count as empty; unlike the
        // mobile and code checks, focus is not moved.
        String password = editText.getText().toString().trim();
        if (StringUtil.isBlank(password)) {
            Toast.makeText(activity, "密码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    public boolean checkPasswordValid(EditText editText) {
        if (editText == null) {
            Logger.error("login", "BaseSmsAuthCodeAct verifiMobile editText is null");
            return false;
        }

        String password = editText.getText().toString().trim();
        if (StringUtil.isBlank(password)) {
            Toast.makeText(activity, "密码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!LoginHandler.isValidPassword(password)) {
            Toast.makeText(activity, "密码不符合规范", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

}
