/*
 * Lets a group's rule be switched on or off and edited, then sends the result to the server.
 * readIntentExtras supplies groupId, initViews(View) binds the widgets, initData reads the saved
 * flag and rule text from the per-user settings, and initViews() uses them to set the checkbox,
 * edit box and counter. The fields ruleEnabled and rule carry state from loading to the top bar's
 * save handler, which validates the input and calls submitRule. The event bus is registered in
 * initLayout and unregistered in onReleased.
 */
package com.calnonia.plugin.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ids.ColorRes;
import app.ids.LayoutIds;
import app.ids.ViewIds;
import app.settings.CacheKeys;
import app.settings.SettingManager;

import com.calnonia.core.http.HTTPException;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.util.StringUtil;

import http.HttpCallback;

import org.json.JSONObject;

import account.AccountManager;

public class GroupImRuleSetAct extends AbsBaseActivity implements View.OnClickListener {

    private String rule;
    private TextView countView;
    private Topbar topbar;
    private LinearLayout ruleCheckLayout;
    private CheckBox ruleCheck;
    private EditText ruleEdit;
    /**
     * Upper bound on the rule length: saving is refused above it, and the counter turns red once
     * the length reaches it.
     */
    private int maxLength = 300;
    /**
     * Zero means no group was given, and readIntentExtras closes the screen in that case.
     */
    private long groupId = 0;
    /**
     * 群规开关 1开启 2关闭
     */
    private int ruleEnabled = 0;
    private SettingManager settingsStore;

    /**
     * Shows a wait dialog, then posts groupId, rule and ruleEnabled. The screen closes only when
     * the response JSON has ok set to true. A false ok or an unparsable body shows the failure
     * toast and keeps the screen open.
     */
    private void submitRule() {
        showWaitDialog();
        ImRequest.setGroupRule(groupId, rule, ruleEnabled, new HttpCallback() {
            @Override
            public void onFailure(Object tag, HTTPException e) {
                dismissTipDialog();
                showToast("网络异常");
            }

            @Override
            public void onSuccess(Object tag, final String str) {
                dismissTipDialog();
                try {
                    JSONObject object = new JSONObject(str);
                    boolean ok = object.optBoolean("ok");
                    object.optString("msg");
                    if (ok) {
                        finish();
                    } else {
                        showToast("设置失败");
                    }
                } catch (Exception e) {
                    showToast("设置失败");
                }
            }
        });
    }

    private void initViews() {
        topbar.setTitleAndRightListener("群规", 0, null);
        topbar.setTexts("", "", "保存");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                // Any value other than 1, including the unset 0, counts as off. The rule is
                // cleared and 2 is sent, so the server always gets an explicit off.
                if (ruleEnabled != 1) {
                    //关闭群规 直接提交
                    rule = "";
                    ruleEnabled = 2;
                    submitRule();
                } else {
                    //开启群规
                    if (StringUtil.isBlank(ruleEdit.getText().toString())) {
                        showToast("请输入群规");
                        return;
                    }
                    // Exactly maxLength characters pass. For example, 300 characters save but 301
                    // are rejected here.
                    if (ruleEdit.getText().length() > maxLength) {
                        showToast("超过字数限制");
                        return;
                    }
                    rule = ruleEdit.getText().toString();
                    submitRule();
                }
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }
        });
        ruleCheckLayout.setOnClickListener(this);
        // The initial state comes from initData. A 0 from a missing or unparsable setting shows
        // the rule as off.
        if (ruleEnabled != 1) {
            ruleCheck.setChecked(false);
            ruleEdit.setVisibility(View.GONE);
            countView.setVisibility(View.GONE);
        } else {
            ruleCheck.setChecked(true);
            ruleEdit.setVisibility(View.VISIBLE);
            countView.setVisibility(View.VISIBLE);
            if (StringUtil.isNotBlank(rule)) {
                // The text watcher is only added below, so this setText does not update the
                // counter, and the next line writes it by hand. When the saved rule is blank, the
                // counter keeps its layout text until the first edit.
                ruleEdit.setText(rule);
                countView.setText(rule.length() + "/" + maxLength);
            }
        }
        ruleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = ruleEdit.getText().length();
                countView.setText(length + "/" + maxLength);
                // At exactly maxLength the counter already turns red even though that length still
                // saves. For example, 300/300 shows in red.
                if (length < maxLength) {
                    countView.setTextColor(getResources().getColor(ColorRes.shout_info_around));
                } else {
                    countView.setTextColor(getResources().getColor(ColorRes.red));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Called from the check layout's click. It flips the checkbox itself and mirrors the new state
     * into ruleEnabled as 1 or 2. Hiding the edit box keeps its text, so turning the rule back on
     * restores what was typed.
     */
    private void toggleRuleEnabled() {
        if (ruleCheck.isChecked()) {
            ruleCheck.setChecked(false);
            ruleEnabled = 2;
            ruleEdit.setVisibility(View.GONE);
            countView.setVisibility(View.GONE);
        } else {
            ruleCheck.setChecked(true);
            ruleEnabled = 1;
            ruleEdit.setVisibility(View.VISIBLE);
            countView.setVisibility(View.VISIBLE);
        }
    }


    private void initData() {
        // Settings are scoped to the signed-in account, and the keys are built from groupId, so
        // groupId must be read before this runs.
        settingsStore = SettingManager.loadForUser(activity, AccountManager.getInstance().getAccountId());
        try {
            // Integer.parseInt throws NumberFormatException for null or non-numeric text, so a
            // missing setting ends as 0.
            ruleEnabled = Integer.parseInt(settingsStore.getString(CacheKeys.groupKey(groupId, "KEY_GROUP_RULE_ENABLE")));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ruleEnabled = 0;
        }
        rule = settingsStore.getString(CacheKeys.groupKey(groupId, "KEY_GROUP_RULE"));

    }


    @Override
    protected void initViews(View rootView) {
        topbar = (Topbar) findView(ViewIds.topbar);
        ruleCheckLayout = (LinearLayout) findView(ViewIds.ll_check);
        ruleCheck = (CheckBox) findView(ViewIds.check_btn);
        ruleEdit = (EditText) findView(ViewIds.et_content);
        countView = (TextView) findView(ViewIds.tv_num);

        // initData must run before initViews(), because the latter reads ruleEnabled and rule to
        // set the checkbox and the text.
        initData();
        initViews();
    }

    @Override
    public void onReleased() {
        // Pairs with the register call in initLayout.
        eventBus.unregister(this);
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        // With no bundle, groupId stays 0 and the check below closes the screen.
        if (savedInstanceState != null) {
            groupId = savedInstanceState.getLong("ARG_GROUP_ID");
        }
        if (groupId == 0) {
            showToast("参数异常");
            finish();
        }
    }

    @Override
    protected int getLayoutId2() {
        return LayoutIds.act_group_rule_set;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.ll_check) {
            toggleRuleEnabled();
        }
    }


    @Override
    public void onEventMainThread(Intent intent) {

    }

    @Override
    protected void onDestroy() {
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
    public void initLayout() {
        eventBus.register(this);
    }
}
