/*
 * Shows the members of one organization, whose id comes from the launch extras, and offers ways to
 * add more: a contact picker, share links for three platforms, a QR code screen and a
 * change-record screen. Each onResume calls loadMembers, which starts two independent requests:
 * one caches the organization info into homeInfo and rebuilds the picker filter, the other refills
 * the member list behind the adapter. Contacts returned by the picker under request code 10098 are
 * added with or without a reason dialog, depending on the info's approval flag. After a successful
 * add, the list is reloaded and the cached member total is raised. homeInfo is shared by the add,
 * share and row-binding paths, and each of them checks it for null first.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.filter.AbsFilter;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.share.myShare.ShareContent;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DateUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.SharedPrefsUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;
import account.AccountManager;
import app.constants.AppUrls;
import install.AppInstallChecker;
import app.share.ShareHelper;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrganizeSubscriberListAct extends AbsBaseActivity implements View.OnClickListener {
    /**
     * Key for the cache lookup, the member requests and the extras passed to child screens; an id
     * of 0 in the extras ends the screen.
     */
    private long organizationId;
    /**
     * Set only by the onModel callback in loadMembers and null until it first runs; shareInvite,
     * onActivityResult and bindMember all check for that.
     */
    private VirtualHomeInfo homeInfo;
    private Button changeRecordButton;
    private TopBarForMultiFunc topBar;
    /**
     * This same list instance is handed to the adapter, so it is cleared and refilled in place and
     * never reassigned.
     */
    private List<VirtualHomeMember> members = new ArrayList<>();
    private MemberAdapter adapter;
    /**
     * Null until the organization info first arrives, then replaced on each reload so the picker
     * sees the current member list.
     */
    private MyFilter filter;

    @Override
    protected void initViews(View contentView) {
        initTopBar(contentView);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter wraps members directly, so notifyDataSetChanged after a refill is enough to
        // redraw.
        adapter = new MemberAdapter(members);
        recyclerView.setAdapter(adapter);
        changeRecordButton = findViewById(R.id.change_record_btn);
        changeRecordButton.setOnClickListener(this);
        findViewById(R.id.self_invite).setOnClickListener(this);
        findViewById(R.id.wechat_invite).setOnClickListener(this);
        findViewById(R.id.wechat_friend_invite).setOnClickListener(this);
        findViewById(R.id.qq_friend_invite).setOnClickListener(this);
        findViewById(R.id.qrcode_invite).setOnClickListener(this);
    }

    protected void initTopBar(View contentView) {
        topBar = contentView.findViewById(R.id.topbar);
        topBar.setTitleList("成员列表");
        topBar.showBackArrow();
        topBar.fitTitleToRight();
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onLogoClick() {

            }

            @Override
            public void onTitleClick(int index) {

            }

            @Override
            public void onMoodClick() {

            }

            @Override
            public void onAction(int indexOfAction) {
                // Only action index 99 is handled, and it closes the screen; every other action
                // index is ignored.
                if (indexOfAction == 99) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        // When a bundle is present, a missing id reads as 0 and forceFinish ends the screen; with
        // a null bundle the field keeps its default.
        if (bundle != null) {
            organizationId = bundle.getLong("BUNDLE_KEY_ORGANIZATION_ID", 0);
            if (organizationId == 0) {
                forceFinish();
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_org_subscriber_list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results return early, so data is only read when the result is RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 10098:
                final ArrayList<CloudContact> selected = (ArrayList<CloudContact>) data.getSerializableExtra("RETURN_KEY_SELECTED");
                // Joins the picked account ids with commas and no trailing separator, e.g. ids 11,
                // 22 and 33 give "11,22,33"; an empty selection gives "".
                String ids = "";
                for (int i = 0; i < selected.size(); i++) {
                    ids += selected.get(i).getAccountId() + (i == selected.size() - 1 ? "" : ",");
                }
                // homeInfo comes from the asynchronous load in loadMembers. If it has not arrived
                // yet, the cached copy is used, and with neither the user is asked to try again.
                VirtualHomeInfo info = homeInfo != null ? homeInfo
                        : EntityCacheController.getInstance().getCachedModel(VirtualHomeInfo.class, organizationId);
                if (info == null) {
                    ToastUtil.showShort("正在加载，请稍后再试");
                    return;
                }
                // An approval flag of 0 routes through the reason dialog and addMembersWithReason;
                // any other value calls addMembers directly.
                if (info.getApprovalFlag() == 0) {
                    // ids is reassigned inside the loop above, so the anonymous listener needs
                    // this final copy to capture it.
                    final String idsCopy = ids;
                    final InputDialog inputDialog = new InputDialog.Builder(activity).setMessage("创建者或管理员已启用“群成员邀请确认”，邀请好友进入群需向创建者和管理员描述理由。")
                            .setEditVisible(true)
                            .setMaxLength(200)
                            .setOkButton(new InputDialog.Builder.OnButtonClickListener() {
                                @Override
                                public void onClick4(DialogInterface dialog, View which) {
                                    // The reason sent is the dialog's text with surrounding
                                    // whitespace trimmed, limited to 200 characters by
                                    // setMaxLength.
                                    ContactHelper.addMembersWithReason(organizationId, idsCopy, ((InputDialog) dialog).getEditText().getText().toString().trim(), new ImRequest.ImCallback() {
                                        @Override
                                        public void onFailure(Object tag, String errMsg) {
                                            // A failure is only logged: no toast is shown and the
                                            // list is left as it was.
                                            Logger.log(errMsg);
                                        }

                                        @Override
                                        public void onSuccess(Object tag, JSONObject jo) {
                                            ToastUtil.showShort("添加成功!");
                                            loadMembers();
                                            // 更新缓存的组织成员数
                                            VirtualHomeInfo organizeInfo = EntityCacheController.getInstance().getCachedModel(VirtualHomeInfo.class, organizationId);
                                            // Bumps the cached total by the number picked instead
                                            // of refetching, e.g. a cached 5 with 3 contacts
                                            // picked becomes 8; scheduleSave then writes the
                                            // cache.
                                            organizeInfo.setTotalNum(organizeInfo.getTotalNum() + selected.size());
                                            EntityCacheController.scheduleSave();
                                        }
                                    });
                                }
                            })
                            .create();
                    inputDialog.getEditText().setHint("字数控制在200字以内");
                    inputDialog.show();
                } else {
                    // Same success handling as the reason path, but without asking for a reason.
                    ContactHelper.addMembers(organizationId, ids, new ImRequest.ImCallback() {
                        @Override
                        public void onFailure(Object tag, String errMsg) {
                            Logger.log(errMsg);
                        }

                        @Override
                        public void onSuccess(Object tag, JSONObject jo) {
                            ToastUtil.showShort("添加成功!");
                            loadMembers();
                            // 更新缓存的组织成员数
                            VirtualHomeInfo organizeInfo = EntityCacheController.getInstance().getCachedModel(VirtualHomeInfo.class, organizationId);
                            organizeInfo.setTotalNum(organizeInfo.getTotalNum() + selected.size());
                            EntityCacheController.scheduleSave();
                        }
                    });
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent it;
        switch (v.getId()) {
            case R.id.self_invite:
                it = new Intent(activity, OrganizeSelectUserSubscribe.class);
                it.putExtra("INTENT_TOPBAR_TITLE", "添加成员");
                // The picker gets the filter so it can drop contacts who are already members;
                // before the info loads, this extra is null.
                it.putExtra("ARG_FILTER", filter);
                // The result returns to onActivityResult under request code 10098.
                ActivityLauncher.startActivityForResultWithAnim(activity, it, 10098);
                break;
            case R.id.wechat_invite:
                // Each platform string picks the URL field and install check that shareInvite
                // uses.
                shareInvite("Wechat");
                break;
            case R.id.wechat_friend_invite:
                shareInvite("WechatMoments");
                break;
            case R.id.qq_friend_invite:
                shareInvite("QQ");
                break;
            case R.id.qrcode_invite:
                it = new Intent(activity, OrganizeQRCodeAct.class);
                it.putExtra("BUNDLE_KEY_ORGANIZATION_ID", organizationId);
                ActivityLauncher.startActivityWithAnim(activity, it);
                break;
            case R.id.change_record_btn:
                it = new Intent(activity, HomeMemberChangeRecordListAct.class);
                it.putExtra("BUNDLE_HOME_ID", organizationId);
                ActivityLauncher.startActivityWithAnim(activity, it);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the data after returning from the picker, QR code or
        // change-record screens.
        loadMembers();
    }

    private void loadMembers() {
        // Runs independently of the member request below, so the two callbacks can arrive in
        // either order; rows bound before homeInfo arrives get no creator marker.
        EntityCacheController.getInstance().fetchModel(VirtualHomeInfo.class, organizationId, false, new EntityCacheController.EntityCallback() {

            @Override
            public void onModelUpdated(AbsModel entity) {
                VirtualHomeInfo organizeInfo = (VirtualHomeInfo) entity;
            }

            @Override
            public void onModel(AbsModel entity, boolean initiative, JSONObject rawDataJo) {
                VirtualHomeInfo organizeInfo = (VirtualHomeInfo) entity;
                // homeInfo and filter are replaced together, so the filter always wraps the latest
                // info.
                homeInfo = organizeInfo;
                filter = new MyFilter(homeInfo);
            }

            @Override
            public void onEmpty() {
            }

            @Override
            public void onError(String errMsg) {
            }
        });
        ContactHelper.getHomeMembers(organizationId, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String errMsg) {
                Logger.log(errMsg);
            }

            @Override
            public void onSuccess(Object tag, JSONObject jo) {
                // A missing or empty "list" array leaves the current rows and title unchanged.
                JSONArray ja = jo.optJSONArray("list");
                if (ja != null && ja.length() > 0) {
                    // Clearing before refilling keeps repeated reloads from duplicating rows.
                    if (members.size() > 0) {
                        members.clear();
                    }
                    for (int i = 0; i < ja.length(); i++) {
                        VirtualHomeMember member = VirtualHomeMember.homePersonJson(ja.optJSONObject(i));
                        members.add(member);
                    }
                    // The title carries the member count, e.g. 12 members gives "成员列表(12)".
                    topBar.setTitleList(String.format("成员列表(%d)", members.size()));
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private class MemberAdapter extends BaseQuickAdapter<VirtualHomeMember, BaseViewHolder> {
        public MemberAdapter(List<VirtualHomeMember> datas) {
            super(R.layout.item_org_subscriber, datas);
        }

        @Override
        protected void convert(BaseViewHolder helper, VirtualHomeMember item) {
            bindMember(helper, item);
        }

        /**
         * Marks the row with cover role 1 only when homeInfo is loaded and reports this member as
         * its creator.
         */
        protected void bindMember(BaseViewHolder helper, final VirtualHomeMember member) {
            CusPersonLogoView logoView = helper.getView(R.id.logo);
            logoView.showContact(member);
            if (homeInfo != null && homeInfo.isCreator(member.getAccountId())) {
                logoView.setCoverRole(1);
            }

            TextView nameTxtView = helper.getView(R.id.name);
            nameTxtView.setText(member.getName());
            TextView timeTxtView = helper.getView(R.id.time);
            // Join time is shown as a date only, in yyyy/MM/dd form.
            timeTxtView.setText(DateUtil.formatWithPattern(member.getJoinTime(), "yyyy/MM/dd"));
            TextView whoInviteTxtView = helper.getView(R.id.who_invite);
            // The inviter line appears only when an inviter is present; otherwise GONE removes it
            // from the layout.
            if (member.getInvitePersonSimple() != null) {
                whoInviteTxtView.setText(String.format("%s邀请进入", member.getInvitePersonSimple().getName()));
                whoInviteTxtView.setVisibility(View.VISIBLE);
            } else {
                whoInviteTxtView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Built from a snapshot of homeInfo and handed to the picker through the intent, where
     * needRemove decides which contacts to hide.
     */
    public static class MyFilter extends AbsFilter<CloudContact> {
        private VirtualHomeInfo homeInfo;

        public MyFilter(VirtualHomeInfo homeInfo) {
            this.homeInfo = homeInfo;
        }

        @Override
        public boolean needRemove(CloudContact contact) {
            // Returns true as soon as a member's account id matches the contact's, e.g. with
            // members 7 and 9, contact 9 is removed and contact 8 is kept; a null info or an empty
            // member list keeps every contact.
            if (homeInfo != null && !homeInfo.getMemberList().isEmpty()) {
                for (int i = 0; i < homeInfo.getMemberList().size(); i++) {
                    VirtualHomeMember member = homeInfo.getMemberList().get(i);
                    if (member.getAccountId() == contact.getAccountId()) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    private void shareInvite(String platform) {
        // The share title and URL both need the organization's name and id, so sharing waits for
        // homeInfo.
        if (homeInfo == null) {
            ToastUtil.showShort("正在加载，请稍后再试");
            return;
        }
        ShareContent shareContent = new ShareContent();
        CloudContact userInfo = GroupApplication.getInstance().getCurrentUser();
        // "Wechat" and "WechatMoments" fill the wx URL, "QQ" fills the plain URL, and each checks
        // its app is installed first; any other string sets neither field.
        if (platform.equals("Wechat") || platform.equals("WechatMoments")) {
            if (!AppInstallChecker.isWechatInstalled(activity)) {
                Toast.makeText(activity, "请先安装微信~", Toast.LENGTH_SHORT).show();
                return;
            }
            // The current user's QR-code reset time goes into the link as resetQRCodeTime.
            shareContent.setWxUrl(buildInviteUrl(userInfo.getResetQRCodeTime()));
        } else if (platform.equals("QQ")) {
            if (!AppInstallChecker.isQQInstalled(activity)) {
                Toast.makeText(activity, "请先安装QQ~", Toast.LENGTH_SHORT).show();
                return;
            }
            shareContent.setUrl(buildInviteUrl(userInfo.getResetQRCodeTime()));
        }
        shareContent.setTitle(userInfo.getName() + "邀请你加入缘群【" + homeInfo.getName() + "】");
        shareContent.setContent("快来加入缘群，查看更多精彩内容");
        shareContent.setPicUrl(AccountManager.getInstance().getLogo());
        shareContent.setType(82);
        shareContent.setPlatform(platform);
        // The platform was set just above, so this check only stops an empty platform string.
        if (StringUtil.isNotEmpty(shareContent.getPlatform()))
            ShareHelper.share(activity, shareContent.getPlatform(), false, shareContent);
    }

    /**
     * Picks between two link shapes based on the account's enterprise JSON. Without it, the link
     * is the invite page with showAccountId, resetQRCodeTime, inviteType=1, regCode and homeId.
     * With it, the link is the signup page with codeAid, codeHomeId and the JSON's "code" field as
     * enterpriseCode.
     */
    private String buildInviteUrl(long lastResetTime) {
        // regCode falls back to an empty string when the preference is absent.
        String orgSourceId = SharedPrefsUtil.getString(activity, "REG_CODE_NAME",
                "REG_CODE", "");
        String enterJson = AccountManager.getInstance().getCurrentAccount().getEnterpriseJsonStr();
        if (TextUtils.isEmpty(enterJson)) {
            //不是企业邀请的成员
            return AppUrls.h5Host + "/rm/invite/index.html?showAccountId=" + GroupApplication.getInstance().getAccountId() + "" +
                    "&resetQRCodeTime=" + lastResetTime +
                    "&inviteType=1" + "&regCode=" + orgSourceId + "&homeId=" + homeInfo.getId();
        } else {
            String enterpriseCode = JsonReflector.getValue(enterJson, "code", String.class);
            return AppUrls.h5Host + "/rm/user/signup?codeAid=" + GroupApplication.getInstance().getAccountId() +
                    "&codeHomeId=" + homeInfo.getId() +
                    "&enterpriseCode=" + enterpriseCode;
        }
    }

}
