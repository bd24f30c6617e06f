/*
 * Settings and detail screen for one group whose id comes from the intent. Each onResume fetches
 * the group through the cache controller. onModel stores it, closes the screen if its status is
 * negative, and otherwise binds name, description, logo and counts and decides whether the manage
 * entry is shown. Click entries open sub-screens, and those needing homeInfo do nothing until it
 * has loaded. A description edit comes back under request code 18 and is written to the server.
 * Delete asks for confirmation, calls deleteHome, posts finish and refresh events and closes the
 * screen.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calnonia.core.model.AbsModel;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.view.SubscribeGroupLogoView;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONObject;

import logging.Logger;

public class SubscribeGroupSettingDetailAct extends AbsBaseActivity implements View.OnClickListener {

    /**
     * A value of 0 makes readIntentExtras force-finish the screen, but only when a bundle is
     * present; a null bundle leaves it at 0 without finishing.
     */
    private long homeId;
    /**
     * Null until the first onModel, then replaced on every resume.
     */
    private VirtualHomeInfo homeInfo;
    private CusSettingBar memberCountBar;
    /**
     * Assigned in bindGroupInfo, so it is null until the group has been bound; onActivityResult
     * checks for that.
     */
    private TextView descView;
    private CusSettingBar subscribeCountBar;
    private CusSettingBar chatSettingBar;
    private CusSettingBar groupManageBar;
    private CusSettingBar reportBar;

    @Override
    protected void initViews(View content) {
        Topbar topbar = findViewById(R.id.topbar);
        topbar.setTitleAndRightListener("缘群详情页", 0, null);
        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onRightClick(View view) {

            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMiddleClick(View view) {

            }
        });

        subscribeCountBar = findViewById(R.id.subscribe_count_bar);
        subscribeCountBar.setOnClickListener(this);
        groupManageBar = findViewById(R.id.group_manage_bar);
        groupManageBar.setOnClickListener(this);
        // Stays hidden until updateManageVisibility finds the current account among the managers.
        groupManageBar.setVisibility(View.GONE);
        memberCountBar = findViewById(R.id.member_count_bar);
        memberCountBar.setOnClickListener(this);
        chatSettingBar = (CusSettingBar) findViewById(R.id.chat_setting_bar);
        chatSettingBar.setOnClickListener(this);
        reportBar = findViewById(R.id.report);
        reportBar.setOnClickListener(this);
        findViewById(R.id.ll_delete).setOnClickListener(this);
        findViewById(R.id.ll_info).setOnClickListener(this);
        findViewById(R.id.rl_intro).setOnClickListener(this);
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        if (bundle != null) {
            homeId = bundle.getLong("BUNDLE_KEY_ORGANIZATION_ID", 0);
            if (homeId == 0) {
                Logger.info("缘群加载失败");
                forceFinish();
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_subscriber_group_setting_detail;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 18 is the request code used when the intro entry opens the description editor.
        if (requestCode == 18) {
            if (data != null && homeInfo != null && descView != null) {
                // The new description arrives in the "return_value" extra. It is applied locally
                // and then sent with every other field of homeInfo unchanged; the null callback
                // means the server result is not observed.
                String des = data.getStringExtra("return_value");
                homeInfo.setDes(des);
                descView.setText(des);
                ContactHelper.updateHomeInfo(homeInfo.getId(), homeInfo.getName(), homeInfo.getDes(), homeInfo.getKeywords(),
                        homeInfo.getType(), homeInfo.getLogo(), homeInfo.getColor(), homeInfo.getBackground(), homeInfo.getSuffixType(), homeInfo.getPrivacy(), null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Shared by the cases that do not build their own intent.
        Intent intent = new Intent();
        switch (v.getId()) {
            // These, rl_intro, ll_info and delete do nothing until the group has loaded.
            case R.id.subscribe_count_bar: {
                if (homeInfo == null) break;
                Intent subIntent = new Intent(activity, SubscribeGroupSubAccountListAct.class);
                subIntent.putExtra("INTENT_HOME_ID", homeInfo.getId());
                ActivityLauncher.startActivityWithAnim(activity, subIntent);
                break;
            }
            // This entry and the member list use only homeId, so they work before the group has
            // loaded; the manage entry is only visible after the manager check passes.
            case R.id.group_manage_bar:
                intent.setClass(activity, OrganizeManagerListAct.class);
                intent.putExtra("BUNDLE_KEY_MANAGER_TYPE", 2);
                intent.putExtra("BUNDLE_KEY_ORGANIZATION_ID", homeId);
                ActivityLauncher.startActivityWithAnim(activity, intent);
                break;
            case R.id.member_count_bar:
                intent.setClass(activity, OrganizeSubscriberListAct.class);
                intent.putExtra("BUNDLE_KEY_ORGANIZATION_ID", homeId);
                ActivityLauncher.startActivityWithAnim(activity, intent);
                break;
            case R.id.rl_intro:
                if (homeInfo == null) break;
                Intent editIntent = new Intent(activity, SubscribeAccountOrGroupEditDescAct.class);
                editIntent.putExtra("INTENT_HOMEINFO", homeInfo);
                editIntent.putExtra("INTENT_HOMEINFO_TYPE", 2);
                // Started for result so onActivityResult can pick up the edited description.
                startActivityForResult(editIntent, 18);
                break;
            case R.id.ll_info: {
                if (homeInfo == null) break;
                Intent modifyIntent = new Intent(activity, SubscribeAccountOrGroupModifyInfo.class);
                // The whole homeInfo is passed under the "INTENT_HOMEINFO_ID" key. It is started
                // without a result, so changes show only when onResume reloads the group.
                modifyIntent.putExtra("INTENT_HOMEINFO_ID", homeInfo);
                modifyIntent.putExtra("INTENT_HOMEINFO_TYPE", 2);
                startActivity(modifyIntent);
                break;
            }
            case R.id.ll_delete: {
                if (homeInfo == null) break;
                confirmDelete();
                break;
            }
            case R.id.chat_setting_bar: {
                Intent groupIntent = new Intent();
                groupIntent.setClass(activity, TalkGroupIMSettingAct.class);
                // The room id passed is homeId; deleteGroup likewise sends the same id as both
                // homeId and roomId.
                groupIntent.putExtra("ARG_ROOM_ID", homeId);
                ActivityLauncher.startActivityWithAnim(activity, groupIntent);
                break;
            }
            default:
                break;
        }

    }

    private void confirmDelete() {
        // Deletion runs only from the OK button; no other button is given an action here.
        new InputDialog.Builder(activity).setMessage("确认删除并退出该缘群吗？").setOkButton(new InputDialog.Builder.OnButtonClickListener() {
            @Override
            public void onClick4(DialogInterface di, View view) {
                deleteGroup();
            }
        }).create().show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume lets changes made in the sub-screens appear on return.
        loadGroupDetail();
    }

    private void loadGroupDetail() {
        EntityCacheController.getInstance().fetchModel(VirtualHomeInfo.class, homeId, false, new EntityCacheController.EntityCallback() {

            @Override
            public void onModel(AbsModel newEntity, boolean hasNewData, JSONObject response) {
                VirtualHomeInfo homeInfo = (VirtualHomeInfo) newEntity;
                SubscribeGroupSettingDetailAct.this.homeInfo = homeInfo;
                // A negative status closes the screen before anything is bound.
                if (SubscribeGroupSettingDetailAct.this.homeInfo.getStatus() < 0) {
                    Logger.info("该缘群已删除");
                    SubscribeGroupSettingDetailAct.this.finish();
                    return;
                }
                bindGroupInfo();
                updateManageVisibility(homeInfo);
            }

            @Override
            public void onEmpty() {
            }

            @Override
            public void onError(String errmsg) {
            }

            @Override
            public void onModelUpdated(AbsModel cacheData) {
                VirtualHomeInfo homeInfo = (VirtualHomeInfo) cacheData;
                updateManageVisibility(homeInfo);
            }
        });
        ContactHelper.getHomeRelation(homeId, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object request, String errInfo) {
                Logger.error(errInfo);
            }

            @Override
            public void onSuccess(Object request, JSONObject response) {
                String upIds = response.optString("upHomeIds");
                String downIds = response.optString("downHomeIds");
                String[] upIdss = upIds.split(",");
                String[] downIdss = downIds.split(",");

            }
        });
    }

    private void deleteGroup() {
        ContactHelper.deleteHome(homeId, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object request, String errInfo) {
                Logger.error(errInfo);
            }

            @Override
            public void onSuccess(Object request, JSONObject response) {
                // homeInfo is non-null here because the delete entry does nothing until it has
                // loaded. The first event carries the group id under both keys, the second asks
                // the subscribe-account list page to refresh, and then this screen closes.
                Intent finishIntent = new Intent("com.calnonia.socialconnect.ACTION_FINISH_GROUP_CHAT_DETAIL_ACT");
                finishIntent.putExtra("homeId", homeInfo.getId());
                finishIntent.putExtra("roomId", homeInfo.getId());
                eventBus.post(finishIntent);
                eventBus.post(new Intent("GroupSubscribeAccountFragment_INTENT_ACTION_REFRESH_PAGE"));
                finish();
            }
        });
    }

    private void setManageVisible(boolean isVisible) {
        if (isVisible) {
            groupManageBar.setVisibility(View.VISIBLE);
            groupManageBar.setOnClickListener(this);
        } else
            groupManageBar.setVisibility(View.GONE);
    }

    // the manage entry is only shown to managers and above
    private void updateManageVisibility(VirtualHomeInfo homeInfo) {
        ArrayList<VirtualHomeMember> list = homeInfo.getMemberList();
        // The entry shows only if a member is above manager and has the current account's id; the
        // first match shows it and returns, and an empty member list hides it.
        for (int i = 0; i < list.size(); i++) {
            VirtualHomeMember person = list.get(i);
            if (person.isAboveManager() && person.getId() == GroupApplication.getInstance().getAccountId()) {
                setManageVisible(true);
                return;
            }
        }
        setManageVisible(false);
    }

    private void bindGroupInfo() {
        // Reads homeInfo directly, so it may only run after onModel has stored it.
        SubscribeGroupLogoView logoView = findViewById(R.id.subscribe_group_logo);
        logoView.setData(homeInfo);

        TextView orgNameView = (TextView) findViewById(R.id.orgName);
        orgNameView.setText(homeInfo.getName());
        descView = (TextView) findViewById(R.id.desc);
        descView.setText(homeInfo.getDes());

        // Shows the total member count as "(n)", for example "(12)".
        memberCountBar.setTailText(String.format("(%d)", homeInfo.getTotalNum()));
        String homeIds = homeInfo.getSubscribeHomeIds();
        int size = 0;
        // The subscribed count is the number of comma-separated ids: "12,34,56" gives 3, "12,34,"
        // gives 2 because split drops trailing empty strings, and a blank string gives 0.
        if (StringUtil.isNotBlank(homeIds)) {
            String[] ids = homeIds.split(",");
            size = ids.length;
        }
        subscribeCountBar.setTailText(String.format("(%d)", size));
    }
}
