/*
 * Final registration step: takes the mobile number, safeCode and password passed in the intent,
 * and lets the user type an invitation code or pick one from a list. The list is loaded page by
 * page through ContactHelper into invitationCodes and re-sorted by usedNum after each page;
 * SpringView refresh and load-more gestures drive the paging. Either submit button checks that all
 * four values are present, then calls LoginHandler.regMobileWithRegCode. A successful reply opens
 * RegQC3InfoActivity and finishes; a rejected or unreadable reply shows a message and reopens
 * mobile registration.
 */
package com.calnonia.socialconnect.login.reg;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.InvitationCodeListAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.login.RegQC3InfoActivity;
import com.calnonia.socialconnect.model.InvitationCode;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.account.BaseSmsAuthActivity;
import app.account.LoginHandler;
import analytics.Analytics;
import app.constants.AppInfo;
import http.ResponseCallback;
import logging.Logger;

public class RegInvitateCodeActivity extends BaseSmsAuthActivity {
    private EditText inviteCodeInput;
    private Button submitButton;
    private Button submitNewButton;

    private String mobile;
    /**
     * Read from the intent extras "mobile", "safeCode" and "pwd"; all three are required by the
     * submit handlers before submitInvite runs.
     */
    private String safeCode;
    private String password;
    private int viewWidth, viewHeight;
    private ImageView handImage;

    private LinearLayout rootLayout;
    private RecyclerView recyclerView;
    /**
     * Accumulates every loaded page and is cleared only by onRefresh; it is re-sorted after each
     * load, so click positions refer to the sorted order.
     */
    private List invitationCodes;
    private int page = 1;
    private int pageSize = 50;
    /**
     * Comma-separated ids of the loaded codes, built in onLoadMore and reset on refresh.
     */
    private String lastIds = "";
    private SpringView springView;
    private InvitationCodeListAdapter invitationCodeAdapter;
    /**
     * Created on the first sort and reused afterwards.
     */
    private Comparator usedNumComparator;

    private void loadInvitationCodes() {
        showLoading();
        // Requests the current page and pageSize; results are appended to invitationCodes, not
        // substituted for it.
        ContactHelper.getInvitationCodes(page, pageSize, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object identifier, String jsonBody) {
                // On failure the list is left as it is; only the loading indicator is hidden.
                hideLoading();
            }

            @Override
            public void onSuccess(Object identifier, JSONObject jsonObj) {
                hideLoading();
                JSONArray list = JsonReflector.getValue(jsonObj, "list", JSONArray.class);
                // A missing or empty list adds nothing, but the existing items are still re-sorted
                // and redrawn.
                if (list != null && list.length() > 0) {
                    for (int i = 0; i < list.length(); i++) {
                        InvitationCode inviteCode = new InvitationCode(list.optJSONObject(i));
                        invitationCodes.add(inviteCode);
                    }
                }
                // The sort covers the whole list, so items from a later page can move ahead of
                // earlier ones.
                sortInvitationCodes();
                invitationCodeAdapter.notifyDataSetChanged();
            }
        });
    }

    private void goToRegQC3(String mobile, String password) {
        Intent intent = new Intent(activity, RegQC3InfoActivity.class);
        intent.putExtra("intent_arg_reg_mobile", mobile);
        intent.putExtra("intent_arg_reg_password", password);
        startActivity(intent);
        // Finishing removes this screen from the back stack once registration has succeeded.
        finish();
    }

    private void handleRegisterResult(String jsonBody) {
        try {
            JSONObject obj = new JSONObject(jsonBody);
            boolean ok = obj.optBoolean("ok");
            String msg = obj.optString("msg");

            // Only a true "ok" continues; a missing "ok" reads as false.
            if (ok) {
                goToRegQC3(mobile, password);
                return;
            }
            Logger.showMessage(activity, msg);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.showMessage(activity, "注册失败 服务器返回格式有误");
        }
        // Reached after both a rejected registration and an unparsable body, once the message has
        // been shown, and reopens mobile registration.
        LoginHandler.openRegMobile(activity);
    }

    @Override
    protected void initViews(View view) {

        Topbar topbar = (Topbar) findView(R.id.topbar);
        topbar.setTitleAndVisibility("注册", true, false, false);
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

        inviteCodeInput = (EditText) findView(R.id.et_center);
        submitButton = (Button) findView(R.id.regGoon);
        TextView getCodeTipsText = (TextView) findView(R.id.tv_getCode);
        handImage = (ImageView) findView(R.id.iv_hand);
        submitNewButton = (Button) findView(R.id.regGoonNew);
        rootLayout = (LinearLayout) findView(R.id.ll_bg);
        Intent intent = getIntent();
        // Each of these is null if its extra is absent; the submit handlers check every value
        // before sending.
        mobile = intent.getStringExtra("mobile");
        safeCode = intent.getStringExtra("safeCode");
        password = intent.getStringExtra("pwd");


        submitButton.setEnabled(true);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four values must be non-blank to submit; otherwise only the first blank one,
                // in the order mobile, safe code, password, invitation code, is reported.
                if (StringUtil.isNotBlank(mobile) && StringUtil.isNotBlank(password) && StringUtil.isNotBlank(safeCode) && StringUtil.isNotBlank(inviteCodeInput.getText().toString())) {
                    submitInvite(mobile, password, safeCode, inviteCodeInput.getText().toString());
                    return;
                }
                if (StringUtil.isBlank(mobile)) {
                    ToastUtil.showShort("手机号码不能为空");
                } else if (StringUtil.isBlank(safeCode)) {
                    ToastUtil.showShort("验证码不能为空");
                } else if (StringUtil.isBlank(password)) {
                    ToastUtil.showShort("密码不能为空");
                } else if (StringUtil.isBlank(inviteCodeInput.getText().toString())) {
                    ToastUtil.showShort("邀请码不能为空");
                }
            }
        });
        submitNewButton.setEnabled(true);
        // Same validation and submission as submitButton, bound to the second button.
        submitNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isNotBlank(mobile) && StringUtil.isNotBlank(password) && StringUtil.isNotBlank(safeCode) && StringUtil.isNotBlank(inviteCodeInput.getText().toString())) {
                    submitInvite(mobile, password, safeCode, inviteCodeInput.getText().toString());
                    return;
                }
                if (StringUtil.isBlank(mobile)) {
                    ToastUtil.showShort("手机号码不能为空");
                } else if (StringUtil.isBlank(safeCode)) {
                    ToastUtil.showShort("验证码不能为空");
                } else if (StringUtil.isBlank(password)) {
                    ToastUtil.showShort("密码不能为空");
                } else if (StringUtil.isBlank(inviteCodeInput.getText().toString())) {
                    ToastUtil.showShort("邀请码不能为空");
                }
            }
        });
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        springView = (SpringView) findView(R.id.springView);

        invitationCodes = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);
        loadInvitationCodes();

        SpringHeader ringView = new SpringHeader(activity);
        springView.setFooter(ringView);
        SpringFooter footerView = new SpringFooter(activity);
        springView.setHeader(footerView);
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                // The list is cleared and the adapter notified before reloading so stale rows
                // vanish; paging goes back to page 1 with 50 per page.
                invitationCodes.clear();
                invitationCodeAdapter.notifyDataSetChanged();
                lastIds = "";
                page = 1;
                pageSize = 50;
                loadInvitationCodes();
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onLoadMore() {
                if (invitationCodes != null && invitationCodes.size() > 0) {
                    lastIds = "";
                    // Each id is prepended: ids A, B, C give "A,", then "B,A,", then "C,B,A,", and
                    // removeTrailingComma leaves "C,B,A".
                    for (int i = 0; i < invitationCodes.size(); i++) {
                        lastIds = ((InvitationCode) invitationCodes.get(i)).getId() + "," + lastIds;
                    }
                    lastIds = StringUtil.removeTrailingComma(lastIds);
                }
                // Only page grows on each load-more; pageSize stays at 50.
                page = page + 1;
                loadInvitationCodes();
                springView.onFinishFreshAndLoad();
            }
        });

        invitationCodeAdapter = new InvitationCodeListAdapter(activity, invitationCodes);
        recyclerView.setAdapter(invitationCodeAdapter);

        invitationCodeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The id of the tapped code becomes the invitation code text, and the cursor is
                // placed at its end.
                String code = ((InvitationCode) invitationCodes.get(position)).getId();
                inviteCodeInput.setText(code);
                inviteCodeInput.setSelection(code.length());
                ToastUtil.showShort("你已选择了" + ((InvitationCode) invitationCodes.get(position)).getName() + "的粉丝好友邀请码，注册成功后，可成为对方的粉丝");
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Sizes are read when the window gains focus, because the layout has been measured by
        // then.
        if (hasFocus) {
            viewHeight = rootLayout.getHeight();
            viewWidth = rootLayout.getWidth();
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_reg_invitatecode;
    }

    /**
     * The SMS and countdown hooks of BaseSmsAuthActivity have no work on this screen; only
     * onCountdownFinished acts.
     */
    @Override
    public void performLogin(ResponseCallback listener) {

    }

    @Override
    public void onLoginResult(String jsonBody) {

    }

    @Override
    public void requestSms(ResponseCallback listener) {

    }

    @Override
    public void onSmsSent(String jsonBody) {

    }

    @Override
    public void onSmsCodeReceived(String code) {

    }

    @Override
    public void onCountdownStart() {

    }

    @Override
    public void onCountdownFinished() {
        // Keeps the submit button enabled when a base-class countdown ends.
        submitButton.setEnabled(true);
    }

    @Override
    public void showCountdown(int secondsLeft) {

    }

    private void sortInvitationCodes() {
        if (usedNumComparator == null) {
            usedNumComparator = new Comparator() {
                // Codes with a higher used count come first
                public int compareUsedNum(InvitationCode code1, InvitationCode code2) {
                    // A higher usedNum sorts first; equal counts compare as 0, and since
                    // Collections.sort is stable, ties keep their loaded order.
                    if (code1.getUsedNum() < code2.getUsedNum()) {
                        return 1;
                    } else if (code1.getUsedNum() > code2.getUsedNum()) {
                        return -1;
                    }
                    return 0;
                }

                @Override
                public int compare(Object obj1, Object obj2) {
                    return compareUsedNum((InvitationCode) obj1, (InvitationCode) obj2);
                }
            };
        }

        // For example, usedNum values 2, 5, 3 become 5, 3, 2, and those items then get indexes 0,
        // 1, 2.
        Collections.sort(invitationCodes, usedNumComparator);
        int index = 0;
        for (int i = 0; i < invitationCodes.size(); i++) {
            ((InvitationCode) invitationCodes.get(i)).setInviteCodeIndex(index);
            index++;
        }
    }

    private void submitInvite(final String mobile, final String password, String safeCode, final String invitationCode) {
        showWaitDialog();
        // The mobile number is passed in two argument positions, with 0 and empty strings for
        // several others and the app version number last.
        LoginHandler.regMobileWithRegCode(mobile, password, safeCode, invitationCode, mobile, 0, "", "", "", AppInfo.getVersionNumber(), new ResponseCallback() {

            @Override
            public void onSuccess(Object identify, String jsonBody) {
                dismissTipDialog();
                // The dialog is dismissed before the result is handled, since a success finishes
                // the activity.
                handleRegisterResult(jsonBody);
                if (StringUtil.isNotBlank(invitationCode)) {
                    // Logs an invited-registration event after the result is handled, whatever
                    // that result was.
                    Analytics.getInstance().onEvent("evt_reg_invited");
                }
            }

            @Override
            public void onFailure(Object identify, HTTPException exception) {
                dismissTipDialog();
                // A transport failure shows a network error and leaves the user on this screen.
                Logger.showNetworkError(activity);
            }
        });
    }
}
