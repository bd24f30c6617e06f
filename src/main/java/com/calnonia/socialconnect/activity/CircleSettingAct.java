/*
 * Settings screen with three switches that mirror flags on the current account, where a flag of 1
 * means the switch is on. Each switch starts from the shared AccountInfo, and this activity
 * listens for its changes. A change sends the new value to the server through ContactHelper. On
 * success the handler posts a refresh intent on the event bus, writes the flag into the same
 * AccountInfo object and saves it through AccountManager. On failure the error is only logged and
 * the stored flag keeps its old value.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calnonia.core.model.AccountInfo;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.SwitchButton;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest.ImCallback;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;

import org.json.JSONObject;

import account.AccountManager;
import logging.Logger;

public class CircleSettingAct extends AbsBaseActivity implements CusSettingBar.CheckChangeListener {
    private Topbar topbar;
    private AccountInfo accountInfo;
    private CusSettingBar notContactsBar;
    private CusSettingBar notSeeSelfBar;
    private CusSettingBar notSeeRecommendBar;


    /**
     * This screen reads no launch extras; everything comes from the account.
     */
    @Override
    protected void readIntentExtras(Bundle bundle) {

    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_circle_setting;
    }

    @Override
    protected void initViews(View rootContainer) {
        initTopbar(rootContainer);
        // The callbacks below change and save this same AccountInfo instance, so the copy held by
        // the application object is updated along with the one on disk.
        accountInfo = GroupApplication.getInstance().getAccountInfo();
        notContactsBar = (CusSettingBar) findViewById(R.id.notContacts);
        // The switch is on only for a flag of exactly 1; 0 or any other value shows it off. The
        // same rule holds for the two bars below.
        notContactsBar.setCheckBoxState(accountInfo.getNoCloudRelationFlag() == 1);
        notContactsBar.setCheckBoxStateChangeListener(this);
        notSeeSelfBar = (CusSettingBar) findViewById(R.id.notSeeSelf);
        notSeeSelfBar.setCheckBoxState(accountInfo.getNoCloudSelfFlag() == 1);
        notSeeSelfBar.setCheckBoxStateChangeListener(this);
        notSeeRecommendBar = (CusSettingBar) findViewById(R.id.notSeeRecommend);
        notSeeRecommendBar.setCheckBoxState(accountInfo.getNoCloudMoreFlag() == 1);
        notSeeRecommendBar.setCheckBoxStateChangeListener(this);

    }

    protected void initTopbar(View content) {
        topbar = (Topbar) content.findViewById(R.id.topbar);
        topbar.setVisibilities(true, false, true);
        topbar.setTitle("圈子设置");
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
    }

    @Override
    public void onCheckChanged(CusSettingBar cusSettingBar, SwitchButton switchButton, boolean b) {
        if (cusSettingBar == notSeeSelfBar) {
            ContactHelper.updateNoCloudSelfFlag(notSeeSelfBar.getCheckBoxState() ? 1 : 0, new ImCallback() {
                @Override
                public void onFailure(Object tag, String errMsg) {
                    Logger.log(errMsg);
                }

                @Override
                public void onSuccess(Object tag, JSONObject resulte) {
                    // Other screens that listen for this action reload their relation data. The
                    // action string must match theirs exactly.
                    eventBus.post(new Intent("PeopleRelationCloudFragment_INTENT_UPDATE_DATA"));
                    // The switch is read again when the response arrives, not when it was toggled.
                    // If the user flips it twice before the first reply, the value saved here is
                    // the switch's current one.
                    accountInfo.setNoCloudSelfFlag(notSeeSelfBar.getCheckBoxState() ? 1 : 0);
                    AccountManager.getInstance().saveAccountInfo(accountInfo);
                }
            });
        } else if (cusSettingBar == notSeeRecommendBar) {
            // Same request, event and save sequence as above, applied to the recommendation flag.
            ContactHelper.updateNoCloudMoreFlag(notSeeRecommendBar.getCheckBoxState() ? 1 : 0, new ImCallback() {
                @Override
                public void onFailure(Object tag, String errMsg) {
                    Logger.log(errMsg);
                }

                @Override
                public void onSuccess(Object tag, JSONObject resulte) {
                    eventBus.post(new Intent("PeopleRelationCloudFragment_INTENT_UPDATE_DATA"));
                    accountInfo.setNoCloudMoreFlag(notSeeRecommendBar.getCheckBoxState() ? 1 : 0);
                    AccountManager.getInstance().saveAccountInfo(accountInfo);
                }
            });
        } else if (cusSettingBar == notContactsBar) {
            // Same sequence again, for the relation flag shown on the contacts switch.
            ContactHelper.updateNoCloudRelationFlag(notContactsBar.getCheckBoxState() ? 1 : 0, new ImCallback() {
                @Override
                public void onFailure(Object tag, String errMsg) {
                    Logger.log(errMsg);
                }

                @Override
                public void onSuccess(Object tag, JSONObject resulte) {
                    eventBus.post(new Intent("PeopleRelationCloudFragment_INTENT_UPDATE_DATA"));
                    accountInfo.setNoCloudRelationFlag(notContactsBar.getCheckBoxState() ? 1 : 0);
                    AccountManager.getInstance().saveAccountInfo(accountInfo);
                }
            });
        }
    }
}
