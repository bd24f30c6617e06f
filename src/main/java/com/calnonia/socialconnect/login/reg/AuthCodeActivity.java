/*
 * Collects a four-digit SMS code during registration and confirms it. Each character typed into
 * codeEditText is moved into the first empty slot of codeDigits, and CodeInputAdapter shows those
 * slots as four grid boxes. Delete clears the last filled slot. Once all four slots are filled,
 * refreshCode joins them into fullCode and calls loginWithPassword; onSmsCodeReceived does the
 * same with a code that arrives by SMS. A resend countdown runs from remainingSeconds through
 * tickHandler and the base-class hooks, and a successful onLoginResult opens RegPawActivity with
 * the mobile number and the returned safeCode.
 */
package com.calnonia.socialconnect.login.reg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ViewHelper;
import com.calnonia.util.StringUtil;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.BaseSmsAuthActivity;
import app.account.LoginHandler;
import http.ResponseCallback;

public class AuthCodeActivity extends BaseSmsAuthActivity {
    private TextView mobileText;
    private EditText codeEditText;
    private RecyclerView codeRecyclerView;
    private TextView resendButton;
    /**
     * Four slots, seeded with empty strings in setupViews and shared with codeAdapter, so edits
     * show after notifyDataSetChanged. Filled slots always form a prefix, because appendDigit
     * fills the first empty slot and deleteDigit clears the last filled one.
     */
    private ArrayList codeDigits = new ArrayList();
    private CodeInputAdapter codeAdapter;
    public int resendInterval = 60;
    private String mobile;
    /**
     * Seconds left in the resend countdown; tickHandler decrements it, and it also sets the
     * initial button label in setupViews.
     */
    private int remainingSeconds = 60;
    private Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            // Posts the same what-code that tickHandler counts down on.
            tickHandler.sendEmptyMessage(101000);
        }
    };

    private InputMethodManager inputMethodManager;
    private String invitationCode;
    private String fullCode;

    // Countdown tick: keeps counting while seconds remain, otherwise stops the countdown
    private Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Skips all work once the activity is finishing, so no views are touched during
            // teardown.
            if (isFinishing()) {
                return;
            }
            if (msg.what == 101000) {
                // Starting from 60, successive messages leave 59 down to 0 and call tickCountdown
                // each time; the 61st message drops it to -1 and stops the countdown instead.
                remainingSeconds--;
                if (remainingSeconds >= 0) {
                    tickCountdown();
                } else {
                    stopCountdown();
                }
            }
            super.handleMessage(msg);
        }
    };

    private void appendDigit(String digit) {
        // Once all four slots hold a value, further input is ignored, so a complete code is never
        // overwritten.
        if (countFilledDigits() == 4) {
            return;
        }

        // Stores the whole string in the first empty slot; with slots "1","2","","" and digit "7",
        // slot 2 becomes "7".
        for (int i = 0; i < codeDigits.size(); i++) {
            String current = (String) codeDigits.get(i);
            if (TextUtils.isEmpty(current)) {
                codeDigits.set(i, digit);
                return;
            }
        }
    }

    private void deleteDigit() {
        // Scans from the end so the most recently entered slot is cleared; when every slot is
        // empty nothing changes and refreshCode is not called.
        for (int i = codeDigits.size() - 1; i >= 0; i--) {
            String current = (String) codeDigits.get(i);
            if (!TextUtils.isEmpty(current)) {
                codeDigits.set(i, "");
                refreshCode();
                return;
            }
        }
    }

    /**
     * Counts the non-empty slots; because filled slots form a prefix, this is also the index of
     * the next slot to fill.
     */
    private int countFilledDigits() {
        int count = 0;
        for (int i = 0; i < codeDigits.size(); i++) {
            String digit = (String) codeDigits.get(i);
            if (!TextUtils.isEmpty(digit)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onCountdownStart() {
    }

    @Override
    public void onCountdownFinished() {
        // Restores the enabled look so the user can ask for a new code; showCountdown disables the
        // button again on the next countdown.
        resendButton.setText("重新获取验证码");
        resendButton.setEnabled(true);
        resendButton.setBackgroundResource(R.drawable.yellow_btn_with_shadow);
        resendButton.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void showCountdown(int secondsLeft) {
        resendButton.setEnabled(false);
        resendButton.setBackgroundResource(R.drawable.yellow_btn_with_shadow_alpha_36);
        resendButton.setTextColor(activity.getResources().getColor(R.color.public_bg_color_yellow_fc962c));
        // Uses the same dimmed, disabled style as the initial state in setupViews, with "S"
        // appended after the formatted seconds text.
        resendButton.setText(String.format(getString(R.string.resend_authcode_not_line), new Object[]{Integer.valueOf(secondsLeft)}) + "S");
    }

    private void setupRecyclerView() {
        codeRecyclerView = (RecyclerView) findViewById(R.id.code_recycler_view);
        // Four columns, one per code slot, so the four boxes sit in a single row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        codeRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Splits the width left after 60dp and four 49dp boxes into three gaps between the
                // columns; for example, a 1080px screen at density 3 gives (1080 - 180 - 588) / 3
                // = 104px.
                float xSpace = (ViewHelper.getScreenWidth(activity) - DensityUtil.dip2px(activity, 60.0f) - (ScreenUtils.dip2px(activity, 49.0f) * 4)) / 3;
                ViewHelper.setGridItemOffsets(1, 4, outRect, parent.getChildAdapterPosition(view), (int) xSpace, (int) (0.0f - ScreenUtils.dip2px(activity, 0.0f)));
            }
        };
        codeRecyclerView.addItemDecoration(itemDecoration);
        // The adapter wraps codeDigits itself, so the grid always shows the current list contents.
        codeAdapter = new CodeInputAdapter(codeDigits);
        codeRecyclerView.setAdapter(codeAdapter);
    }

    private void setupInputListeners() {
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The EditText is emptied after each change so it only ever holds the latest
                // keystroke; setText("") re-enters this callback with empty text, which the length
                // check ignores.
                if (s != null && s.length() > 0) {
                    codeEditText.setText("");
                    int filled = countFilledDigits();
                    // A fifth character is dropped: the field is still cleared, but no slot
                    // changes.
                    if (filled < 4) {
                        appendDigit(s.toString());
                        refreshCode();
                    }
                }
            }
        });

        codeEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of delete is handled, so one press removes one slot.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    int filled = countFilledDigits();
                    if (filled > 0) {
                        deleteDigit();
                        // deleteDigit has already refreshed; this second call only re-notifies the
                        // adapter, since fewer than four slots are now filled and no login starts.
                        refreshCode();
                        // Returns true to consume the key only when a slot was cleared; with no
                        // slots filled, the event falls through to the EditText's default
                        // handling.
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void setupViews() {
        // Seeded before setupRecyclerView so the adapter starts with four empty boxes.
        codeDigits.add("");
        codeDigits.add("");
        codeDigits.add("");
        codeDigits.add("");

        Topbar topbar = (Topbar) findView(R.id.topbar);
        topbar.setTitleAndVisibility("注册", true, false, false);
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        mobileText = (TextView) findView(R.id.tv_mobile);
        codeEditText = (EditText) findViewById(R.id.et_code);

        setupRecyclerView();

        resendButton = (TextView) findViewById(R.id.regGoon);
        resendButton.setEnabled(false);
        resendButton.setBackgroundResource(R.drawable.yellow_btn_with_shadow_alpha_36);
        resendButton.setTextColor(activity.getResources().getColor(R.color.public_bg_color_yellow_fc962c));
        // Shows the countdown label from the start, before any tick, using the initial 60 seconds.
        resendButton.setText(String.format(getString(R.string.resend_authcode_not_line), new Object[]{Integer.valueOf(remainingSeconds)}) + "S");

        Intent intent = getIntent();
        String phone = intent.getStringExtra("intent_arg_reg_mobile");
        invitationCode = intent.getStringExtra("intent_arg_invite_code");

        // The countdown starts only when a number was passed in; otherwise the button stays
        // disabled and mobile stays null.
        if (StringUtil.isNotBlank(phone)) {
            mobile = phone;
            mobileText.setText(phone);
            startCountdown();
        }

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests a new SMS code for the stored number; the button becomes clickable only
                // after onCountdownFinished.
                requestSmsCodeByNumber(mobile);
            }
        });
    }

    private void refreshCode() {
        codeAdapter.notifyDataSetChanged();

        int filled = countFilledDigits();
        if (filled == 4) {
            // Reset before joining so no earlier value is prefixed; slots "1","2","3","4" give
            // "1234".
            fullCode = "";
            for (int i = 0; i < codeDigits.size(); i++) {
                String digit = (String) codeDigits.get(i);
                fullCode = fullCode + digit;
            }
            // Submitted automatically as soon as the fourth slot is filled, with no separate
            // confirm step.
            loginWithPassword(fullCode);
        }
    }

    @Override
    protected void initViews(View view) {
        // Views are bound first because the listeners attach to codeEditText, which setupViews
        // assigns.
        setupViews();
        setupInputListeners();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_reg_authcode;
    }

    /**
     * Confirms fullCode: the code typed into the boxes (refreshCode) or one received by SMS.
     */
    @Override
    public void performLogin(ResponseCallback listener) {
        LoginHandler.confirmRegisterSafeCode(activity, mobile, fullCode, listener);
    }

    @Override
    public void requestSms(ResponseCallback listener) {
        LoginHandler.sendRegisterSafeCode(mobile, listener);
    }

    @Override
    public void onLoginResult(String jsonBody) {
        dismissTipDialog();
        try {
            JSONObject obj = new JSONObject(jsonBody);
            boolean ok = obj.optBoolean("ok");
            String msg = obj.optString("msg");
            // On success, the countdown is stopped before moving on to the password step with the
            // server-issued safeCode.
            if (ok) {
                stopCountdown();
                JSONObject data = obj.optJSONObject("data");
                String safeCode = data.optString("safeCode");
                Intent intent = new Intent(this, RegPawActivity.class);
                intent.putExtra("mobile", mobile);
                intent.putExtra("safeCode", safeCode);
                startActivity(intent);
            } else {
                showToast(msg);
                // Resets the inherited smsRequested flag to false after a rejected code.
                smsRequested = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that is not valid JSON is reported with a generic registration error.
            showToast(R.string.reg_info_error);
        }
    }

    @Override
    public void onSmsSent(String jsonBody) {
        dismissTipDialog();
        try {
            JSONObject obj = new JSONObject(jsonBody);
            boolean ok = obj.optBoolean("ok");
            long code = obj.optLong("code");
            String msg = obj.optString("msg");
            // A successful send restarts the countdown; a rejected send or unparsable JSON stops
            // it.
            if (ok) {
                startCountdown();
                showToast(R.string.authcode_sended);
            } else {
                showToast(msg);
                stopCountdown();
            }
        } catch (JSONException e) {
            showToast(R.string.reg_info_error);
            stopCountdown();
        }
    }

    @Override
    public void onSmsCodeReceived(String code) {
        // Stored first so that fullCode matches the code being submitted.
        fullCode = code;
        loginWithPassword(code);
    }

    /**
     * Binds each codeDigits slot into one item_auth_code_input view; an empty slot shows an empty
     * box.
     */
    private class CodeInputAdapter extends BaseQuickAdapter {
        public CodeInputAdapter(List data) {
            super(R.layout.item_auth_code_input, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, Object item) {
            String digit = (String) item;
            bindNumber(holder, digit);
        }

        protected void bindNumber(BaseViewHolder holder, String number) {
            TextView numberText = (TextView) holder.getView(R.id.number);
            numberText.setText(number);
        }
    }

}
