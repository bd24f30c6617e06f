/*
 * Shows an organization's detail and settings screen. Each time the activity resumes it fetches
 * the organization record through the entity cache and sends three independent server requests:
 * one for upper and lower organization ids, one for the accounts subscribed to it, and one for its
 * members. Results arrive through callbacks in no fixed order, and each one updates only its own
 * part of the screen. The record fills the header, the subscribed list refills the contacts list
 * shared with the recycler adapter, and the member list decides whether the management entry
 * appears. Setting bars open other screens keyed by organizationId, and the delete entry quits the
 * organization and closes the screen.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.SpreadWay;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.MultiLogoLikeWechat;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.im.MultiLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.socialconnect.model.GroupReportModel;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrganizationSettingDetailAct extends AbsBaseActivity implements View.OnClickListener {
    private CusSettingBar reportBar;
    /**
     * Read from the extras; 0 means there is no organization, and readIntentExtras then closes the
     * screen.
     */
    private long organizationId;
    private VirtualHomeInfo homeInfo;
    private TextView subscribedCountView;
    private TextView descriptionView;
    /**
     * Holds subscribed accounts as CloudContact. The same list instance is handed to the adapter
     * in initViews, so it is cleared and refilled in place rather than replaced.
     */
    private List contacts = new ArrayList();
    private OrganizationSubscribedAdapter subscribedAdapter;
    private Channel channel;
    private CusSettingBar chatSettingBar, memberCountBar, groupManageBar;
    /**
     * Read from the extras; 2 switches the top bar title, and the value is passed on to the
     * management screen.
     */
    private int managerType;
    private LinearLayout deleteLayout, followLayout;
    private CusSettingBar subscriptionSettingBar;

    /**
     * Called from onResume, so every return to the screen repeats all four loads. None of them
     * waits for another, and each callback touches only views that initViews has already looked
     * up.
     */
    private void loadOrganizationData() {
        EntityCacheController.getInstance().fetchModel(VirtualHomeInfo.class, organizationId,
                false, new EntityCacheController.EntityCallback() {
                    // A negative status shows a notice and finishes the screen instead of binding,
                    // so bindHomeInfo only ever receives a record that passed this check.
                    public void applyHomeInfo(VirtualHomeInfo info, boolean isCache, JSONObject extraData) {
                        homeInfo = info;

                        if (homeInfo.getStatus() < 0) {//组织被删除
                            Logger.showNotice("该组织已删除");
                            finish();
                        } else {
                            bindHomeInfo();
                        }
                    }

                    public void applyCachedHome(VirtualHomeInfo home) {
                    }

                    @Override
                    public void onEmpty() {

                    }

                    @Override
                    public void onModel(AbsModel data, boolean isCache, JSONObject extraData) {
                        // Routes the fetched model to applyHomeInfo as a VirtualHomeInfo, the
                        // class this request asked for.
                        applyHomeInfo((VirtualHomeInfo) data, isCache, extraData);
                    }

                    @Override
                    public void onError(String msg) {

                    }

                    @Override
                    public void onModelUpdated(AbsModel cache) {
                        // Cache updates go to applyCachedHome, whose body is empty, so the screen
                        // stays as it is.
                        applyCachedHome((VirtualHomeInfo) cache);
                    }
                });
        //上下级组织的数量
        ContactHelper.getHomeUpDownIds(organizationId, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String info) {
                Logger.show(info);
            }

            @Override
            public void onSuccess(Object tag, JSONObject obj) {
                // Both fields are split on commas, and the counts are the number of pieces; for
                // example, up "12,34,56" and down "78" give 3 and 1.
                String upHomeIds = obj.optString("upHomeIds");
                String downHomeIds = obj.optString("downHomeIds");
                String[] upIdArray = upHomeIds.split(",");
                String[] downIdArray = downHomeIds.split(",");
                setHomeChangeCounts(upIdArray.length, downIdArray.length);
            }
        });

        //获取关注我的名单
        ContactHelper.getSubscribedList(organizationId, "", new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String info) {
                Logger.show(info);
            }

            @Override
            public void onSuccess(Object tag, JSONObject obj) {
                // An absent or empty list leaves the previous contacts and count on screen; only a
                // non-empty reply clears and refills the shared list.
                JSONArray array = obj.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    if (contacts.size() > 0)
                        contacts.clear();
                    for (int i = 0; i < array.length(); i++) {
                        CloudContact contact = CloudContact.toCloudContact(array.optJSONObject(i), "");
                        contacts.add(contact);
                    }
                    setSubscribedCount(contacts.size());
                    // The adapter holds this same contacts list, so a notify is enough to show the
                    // new rows.
                    subscribedAdapter.notifyDataSetChanged();
                }
            }
        });

        //获取组织成员
        ContactHelper.getHomeMembers(organizationId, -1, 0, 200, new ImRequest.ImCallback() {
            // A failed member request leaves the management entry as it was, which after initViews
            // means hidden.
            @Override
            public void onFailure(Object tag, String info) {
            }

            @Override
            public void onSuccess(Object tag, JSONObject obj) {
                JSONArray array = obj.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    // Returns at the first member who is above manager level and whose id equals
                    // the current account id, showing the management entry. If the loop finds
                    // none, or the list is absent or empty, the entry is hidden.
                    for (int i = 0; i < array.length(); i++) {
                        VirtualHomeMember member = new VirtualHomeMember(array.optJSONObject(i));
                        if (member.isAboveManager()) {
                            if (member.getId() == GroupApplication.getInstance().getAccountId()) {
                                setManageEntryVisible(true);
                                return;
                            }
                        }
                    }
                }
                setManageEntryVisible(false);
            }
        });
    }

    /**
     * Sends the delete-and-quit request for organizationId at once, with no confirmation step.
     * Success shows a toast and closes the screen; failure logs the message and keeps the screen
     * open.
     */
    private void quitOrganization() {
        ContactHelper.deleteAndQuitHome(organizationId, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String info) {
                Logger.show(info);
            }

            @Override
            public void onSuccess(Object tag, JSONObject obj) {
                ToastUtil.showShort("您成功删除并退出!");
                finish();
            }
        });

    }

    /**
     * Shows the management bar and attaches this activity as its click listener again, or sets it
     * to GONE so it takes no space in the layout.
     */
    private void setManageEntryVisible(boolean isVisible) {
        if (isVisible) {
            groupManageBar.setVisibility(View.VISIBLE);
            groupManageBar.setOnClickListener(this);
        } else {
            groupManageBar.setVisibility(View.GONE);
        }
    }

    private void setHomeChangeCounts(int upCount, int downCount) {

    }

    private void setSubscribedCount(int count) {
        // Shows the count in parentheses; for example, 7 becomes "(7)".
        subscribedCountView.setText(String.format("(%d)", count));
    }

    /**
     * Fills the header from homeInfo, so it must run only after applyHomeInfo has set that field.
     */
    private void bindHomeInfo() {
        MultiLogoLikeWechat logoLikeWechat = (MultiLogoView) findViewById(R.id.channelLogo);
        // When the record has no logo of its own, the guest check-list size goes along with the
        // group logos; otherwise 0 is passed. For example, an empty logo with 3 guests passes 3.
        int subscribedCount = TextUtils.isEmpty(homeInfo.getLogo()) ? homeInfo.getGuestNumFirstCheckListSize() : 0;
        logoLikeWechat.setImages(homeInfo.getChatGroupLogos(), subscribedCount);
        logoLikeWechat.setValraLiaFlag(homeInfo.getPrivacy() == 10);

        ((TextView) (findViewById(R.id.orgName))).setText(homeInfo.getName());

        descriptionView = findViewById(R.id.orgDescription);
        descriptionView.setText(homeInfo.getDes());

        subscribedCountView = findViewById(R.id.subscribedNum);
        // Shows the total member count as tail text; for example, 25 gives "(25)".
        memberCountBar.setTailText(String.format("(%d)", homeInfo.getTotalNum()));


    }

    /**
     * Looks up the views and attaches this activity as their click listener. The management bar
     * starts hidden until the member request shows that the current account is above manager. The
     * title reads managerType, which readIntentExtras sets.
     */
    @Override
    protected void initViews(View mainView) {
        Topbar t = findViewById(R.id.topbar);
        t.setTitleAndRightListener(managerType == 2 ? "群聊详情页" : "组织详情页", 0, null);
        groupManageBar = findViewById(R.id.group_manage_bar);
        groupManageBar.setOnClickListener(this);
        groupManageBar.setVisibility(View.GONE);
        memberCountBar = findViewById(R.id.member_count_bar);
        memberCountBar.setOnClickListener(this);
        chatSettingBar = findViewById(R.id.chat_setting_bar);
        chatSettingBar.setOnClickListener(this);
        reportBar = findViewById(R.id.report);
        reportBar.setOnClickListener(this);
        subscriptionSettingBar = findViewById(R.id.subscription_setting_bar);
        subscriptionSettingBar.setOnClickListener(this);
        followLayout = findViewById(R.id.ll_follow);
        followLayout.setOnClickListener(this);
        deleteLayout = findViewById(R.id.ll_delete);
        deleteLayout.setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        // The adapter receives the contacts field itself, which the subscribed-list callback later
        // refills.
        subscribedAdapter = new OrganizationSubscribedAdapter(contacts);
        recyclerView.setAdapter(subscribedAdapter);
        findViewById(R.id.rl_subscribed).setOnClickListener(this);
        subscribedCountView = findViewById(R.id.subscribedNum);
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        if (extras != null) {
            organizationId = extras.getLong("BUNDLE_KEY_ORGANIZATION_ID", 0);
            // getInt without a default yields 0 when the key is absent, so the title and
            // management screen then take the non-2 path.
            managerType = extras.getInt("BUNDLE_KEY_MANAGER_TYPE");
            // A missing or zero id shows a notice and force-finishes, because every request and
            // click depends on this id.
            if (organizationId == 0) {
                Logger.showNotice("组织加载失败");
                forceFinish();
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_organise_setting_detail;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // For request code 18, the edited text comes back under "return_value". It is copied
            // into channel, shown in the description view and passed to
            // RmsgModifyChannelInfo.updateChannel; a null result intent changes nothing.
            case 18:
                if (data != null) {
                    String return_value = data.getStringExtra("return_value");
                    channel.setDes(return_value);
                    descriptionView.setText(channel.getDes());
                    RmsgModifyChannelInfo.updateChannel(channel);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by most branches; only the chat setting branch builds its own.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_subscribed://关注我的人
                intent.setClass(activity, OrganizeSubscribedListAct.class);
                intent.putExtra("BUNDLE_KEY_ORGANIZATION_ID", organizationId);
                ActivityLauncher.startActivityWithAnim(activity, intent);
                break;
            case R.id.chat_setting_bar://聊天设置
                Intent imSettingIntent = new Intent();
                imSettingIntent.setClass(activity, TalkGroupIMSettingAct.class);
                imSettingIntent.putExtra("ARG_ROOM_ID", organizationId);
                ActivityLauncher.startActivityWithAnim(activity, imSettingIntent);
                break;
            case R.id.report://举报
                GroupReportModel groupReportModel = new GroupReportModel();
                groupReportModel.setHomeId(organizationId);
                SocialActivityLauncher.openGroupReport(activity, 2, groupReportModel);
                break;
            case R.id.group_manage_bar://群管理
                intent.setClass(activity, OrganizeManagerListAct.class);
                intent.putExtra("BUNDLE_KEY_ORGANIZATION_ID", organizationId);
                // Passes the subscribed contacts as the manager list, as loaded at click time. The
                // cast works because the field is an ArrayList, which is Serializable.
                intent.putExtra("BUNDLE_KEY_MANAGER_LIST", (Serializable) contacts);
                intent.putExtra("BUNDLE_KEY_MANAGER_TYPE", managerType);
                ActivityLauncher.startActivityWithAnim(activity, intent);
                break;
            case R.id.member_count_bar://总人数
                intent.setClass(activity, OrganizeSubscriberListAct.class);
                intent.putExtra("BUNDLE_KEY_ORGANIZATION_ID", organizationId);
                ActivityLauncher.startActivityWithAnim(activity, intent);
                break;
            case R.id.subscription_setting_bar://关注设置
                // This branch passes no organization id to the opened screen.
                intent.setClass(activity, IncludeSubscribeFragmentAct.class);
                ActivityLauncher.startActivityWithAnim(activity, intent);
                break;
            case R.id.ll_follow://申请下级
                intent.setClass(activity, OrganizeApplyForLowLevelAct.class);
                intent.putExtra("BUNDLE_KEY_ORGANIZATION_ID", organizationId);
                ActivityLauncher.startActivityWithAnim(activity, intent);
                break;
            case R.id.ll_delete://删除并退出
                quitOrganization();
                break;
            case R.id.ll_cancel_follow://取消关注
                channel.getFollowFlag();
                break;
        }
    }

    /**
     * Reloading here rather than in initViews refreshes the counts and the management entry after
     * returning from any screen opened on top.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadOrganizationData();
    }


    /**
     * Binds each subscribed contact to item_org_subscribed. convert casts every item to
     * CloudContact, so the list must hold only that type.
     */
    private class OrganizationSubscribedAdapter extends BaseQuickAdapter {
        public OrganizationSubscribedAdapter(List data) {
            super(R.layout.item_org_subscribed, data);
        }

        protected void bindContact(BaseViewHolder helper, CloudContact c) {
            ((CusPersonLogoView)helper.getView(R.id.logo)).showContact(c);
            ((TextView)helper.getView(R.id.name)).setText(c.getName());
            List<SpreadWay> lists = c.getSpreadWays();
            StringBuffer buffer = new StringBuffer();
            // Joins spread-way names with "、" between them and none after the last; for example,
            // A, B, C gives "A、B、C". An empty list leaves only the label prefix.
            for (int i = 0; i < lists.size(); i++) {
                SpreadWay spreadWay= lists.get(i);
                if(i!=lists.size()-1){
                    buffer.append(spreadWay.getName() + "、");
                }else{
                    buffer.append(spreadWay.getName());
                }
            }

            ((TextView)helper.getView(R.id.sublist)).setText(String.format("所在组织：%s",buffer.toString()));
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindContact(helper,(CloudContact) item);
        }
    }
}
