/*
 * Runs the management screen for either an organization or a group, depending on managerType from
 * the intent. A value of 2 gives the group title and shows the invitation-approval switch; any
 * other value gives the organization title and hides it. On each resume two independent
 * asynchronous loads start. One fetches members and keeps only those at manager level or above,
 * for the list and the team-bar count. The other fetches the VirtualHomeInfo into homeInfo, after
 * which refreshSettings sets the switch states and the creator-only entries. Toggling a switch
 * sends the change to the server through onCheckChanged, and the entries open further screens with
 * organizationId passed as "homeId".
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.SwitchButton;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactApplyHelper;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.util.ActivityLauncher;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrganizeManagerListAct extends AbsBaseActivity implements CusSettingBar.CheckChangeListener,View.OnClickListener {
    private static final String TAG = "OrganizeManagerListAct";
    /**
     * Zero means no id was supplied, and readIntentExtras closes the screen in that case.
     */
    private long organizationId;
    /**
     * bannedBar is only looked up in refreshSettings. It stays null until the first
     * VirtualHomeInfo arrives, so onCheckChanged cannot match it before then.
     */
    private CusSettingBar bannedBar, invitePermissionBar, addFriendCheckBar,teamBar;
    /**
     * Holds only creators and managers. It is the adapter's backing list and is refilled in place
     * by loadManagers.
     */
    private List<VirtualHomeMember> members = new ArrayList<>();
    private ManagerAdapter adapter;
    /**
     * Null until fetchModel delivers a model. The invitation and friend-check success callbacks
     * return early while it is still null.
     */
    private VirtualHomeInfo homeInfo;
    private List managerList = new ArrayList();//管理员列表
    /**
     * 2 selects group management. Every other value, including the default 1, selects organization
     * management.
     */
    private int managerType;//用来区分组织管理和群管理的标志

    @Override
    protected void initViews(View view) {
        initTopbar(view);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new ManagerAdapter(members);
        recyclerView.setAdapter(adapter);

        invitePermissionBar = findViewById(R.id.invite_permission);
        invitePermissionBar.setCheckBoxStateChangeListener(this);
        addFriendCheckBar = findViewById(R.id.add_friend_need_check_code);
        addFriendCheckBar.setCheckBoxStateChangeListener(this);
        teamBar = findViewById(R.id.manager_team_bar);
        teamBar.setOnClickListener(this);
        // managerType comes from readIntentExtras. This branch, like the title, only reflects the
        // intent if the extras were read before the views were built.
        if(managerType == 2){
            invitePermissionBar.setVisibility(View.VISIBLE);
        }else {
            invitePermissionBar.setVisibility(View.GONE);
        }
    }

    protected void initTopbar(View view) {
        Topbar bar = view.findViewById(R.id.topbar);
        bar.setVisibilities(true, false, false);
        bar.setTitle(managerType == 2 ? "群管理" : "组织管理");
        bar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View view) {

            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onRightClick(View view) {

            }
        });
    }

    @Override
    public void onCheckChanged(final CusSettingBar item, SwitchButton switchButton, final boolean checked) {
        // Each switch updates the local homeInfo only after the server confirms the change. A
        // failure sets the switch back, without an event, and shows the server's message.
        if (item == bannedBar) {
            // A checked switch sends status 2 and an unchecked one sends 0. refreshSettings shows
            // the switch as checked exactly when the status is 2.
            ContactHelper.setHomeStatus(organizationId, checked ? 2 : 0, new ImRequest.ImCallback() {
                @Override
                public void onError(Object requestObj, final String error) {
                    item.setCheckBoxState(!checked);
                    Logger.showToast(error);
                }

                @Override
                public void onSuccess(final Object requestObj, JSONObject jsonObject) {
                    // homeInfo is non-null here because bannedBar is only assigned in
                    // refreshSettings, which reads homeInfo first.
                    homeInfo.setStatus(checked ? 2 : 0);
                    EntityCacheController.scheduleNotify();
                }
            });
        } else if (item == invitePermissionBar) {
            // The flag is inverted: checked sends 0 and unchecked sends 1. This matches
            // refreshSettings, which checks the switch when getApprovalFlag() is 0.
            ContactApplyHelper.setApprovalFlag(organizationId, 0.0, !checked? 1 : 0, new ImRequest.ImCallback() {
                @Override
                public void onError(Object requestObj, final String error) {
                    item.setCheckBoxState(!checked);
                    Logger.showToast(error);
                }

                @Override
                public void onSuccess(final Object requestObj, JSONObject jsonObject) {
                    if (homeInfo == null) {
                        return;
                    }
                    homeInfo.setApprovalFlag(!checked ? 1 : 0);
                    EntityCacheController.scheduleNotify();
                }
            });
        } else if (item == addFriendCheckBar) {
            // Same inversion as the invitation switch: checked stores 0 and unchecked stores 1,
            // and refreshSettings checks the switch when getCheckFeedTitle() is 0.
            final int i = !checked ? 1 : 0;
            ContactHelper.setCheckFeedTitle(organizationId, i, new ImRequest.ImCallback() {
                @Override
                public void onError(Object requestObj, final String error) {
                    item.setCheckBoxState(!checked);
                    Logger.showToast(error);
                }

                @Override
                public void onSuccess(final Object requestObj, JSONObject jsonObject) {
                    if (homeInfo == null) {
                        return;
                    }
                    homeInfo.setCheckFeedTitle(i);
                    EntityCacheController.scheduleNotify();
                }
            });
        }
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        if (bundle != null) {
            organizationId = bundle.getLong("BUNDLE_KEY_ORGANIZATION_ID", 0);
            // Null if the extras carry no manager list.
            managerList = (List) bundle.getSerializable("BUNDLE_KEY_MANAGER_LIST");
            managerType = bundle.getInt("BUNDLE_KEY_MANAGER_TYPE", 1);
            // A missing id closes the screen without a toast, before any load starts.
            if(organizationId == 0) {
                forceFinish();
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_org_manager_list;
    }

    @Override
    public void onClick(View view) {
        // Every entry passes organizationId under "homeId". groupMonitor, creator_trans_frame and
        // bannedList only get this listener in refreshSettings, so they do not respond before the
        // home info loads.
        switch (view.getId()){
            case R.id.groupMonitor :{
                Intent intent = new Intent(activity, GroupMonitorAct.class);
                intent.putExtra("homeId", organizationId);
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }
            break;
            case R.id.creator_trans_frame :{
                Intent intent = new Intent(activity, OrganizeAdminTransfer.class);
                intent.putExtra("homeId", organizationId);
                intent.putExtra("KEY_HOME_PRIVACY", 6);
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }
            break;
            case R.id.bannedList :{
                Intent intent = new Intent(activity, GroupBannedListAct.class);
                intent.putExtra("homeId", organizationId);
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }
            break;
            case R.id.manager_team_bar :{
                Intent intent = new Intent(activity, GroupManagementTeamAct.class);
                intent.putExtra("homeId", organizationId);
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both member list and settings are reloaded on every resume, picking up changes made in
        // the screens opened from here.
        loadManagers();
    }

    private void loadManagers() {
        ContactHelper.getHomeMemberList(organizationId, -1, 0, 200, new ImRequest.ImCallback() {
            @Override
            public void onError(Object requestObj, final String error) {
            }

            @Override
            public void onSuccess(final Object requestObj, JSONObject jsonObject) {
                JSONArray jsonArray = jsonObject.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    // Clearing before the refill prevents duplicate rows across resumes.
                    if (members.size() > 0) {
                        members.clear();
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        VirtualHomeMember member = new VirtualHomeMember(jsonArray.optJSONObject(i));
                        // Only manager-level members are kept. A reply of five members holding one
                        // creator and one manager yields two rows and a tail text of "(2)".
                        if (member.isAboveManager()) {
                            members.add(member);
                        }
                    }
                    updateMemberCount();
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Runs in parallel with the member request, and either may finish first. The two touch
        // separate state: members versus homeInfo and the switches.
        EntityCacheController.getInstance().fetchModel(VirtualHomeInfo.class, organizationId, false, new EntityCacheController.EntityCallback() {
            @Override
            public void onEmpty() {
            }

            @Override
            public void onModel(AbsModel model, boolean fromNet, JSONObject json) {
                applyInfo((VirtualHomeInfo) model, fromNet, json);

            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onModelUpdated(AbsModel model) {
                applyUpdatedInfo((VirtualHomeInfo)model);
            }

            public void applyInfo(VirtualHomeInfo newInfo, boolean fromNet, JSONObject json) {
                // Storing homeInfo before refreshSettings matters, because refreshSettings reads
                // every setting from it.
                homeInfo = newInfo;
                refreshSettings();
            }

            public void applyUpdatedInfo(VirtualHomeInfo updatedInfo) {


            }
        });
    }

    private void updateMemberCount() {
        // Called only after a non-empty reply, so the count stays at its previous text when the
        // list comes back empty.
        teamBar.setTailText(String.format("(%d)", members.size()));
    }

    private void refreshSettings() {
        CusSettingBar creatorTransFrame = findViewById(R.id.creator_trans_frame);
        CusSettingBar groupMonitor = findViewById(R.id.groupMonitor);
        // Transferring ownership and group monitoring are offered only when the signed-in account
        // created this home.
        long creatorId = homeInfo.getCreator().getId();
        long selfId = GroupApplication.getInstance().getAccountId();
        if (creatorId == selfId) {
            creatorTransFrame.setVisibility(View.VISIBLE);
            creatorTransFrame.setOnClickListener(this);
            groupMonitor.setVisibility(View.VISIBLE);
            groupMonitor.setOnClickListener(this);
        } else {
            creatorTransFrame.setVisibility(View.GONE);
            groupMonitor.setVisibility(View.GONE);
        }
        // A privacy value other than 9 hides monitoring even for the creator, so it shows only
        // when both conditions hold.
        if(homeInfo.getPrivacy() != 9){
            groupMonitor.setVisibility(View.GONE);
        }

        Logger.e(TAG, "refreshSelfNameView: " + homeInfo.getStatus());
        bannedBar = findViewById(R.id.bannedAll);
        // The switch state is set before the listener is attached. Per the existing note in
        // onCheckChanged, setting the state does not raise an event either way.
        bannedBar.setCheckBoxState(homeInfo.getStatus() == 2);
        bannedBar.setCheckBoxStateChangeListener(this);

        findViewById(R.id.bannedList).setOnClickListener(this);

        // Both switches show checked when the stored value is 0, mirroring the inverted values
        // sent in onCheckChanged.
        invitePermissionBar.setCheckBoxState(homeInfo.getApprovalFlag() == 0);
        addFriendCheckBar.setCheckBoxState(homeInfo.getCheckFeedTitle() == 0);
    }

    private class ManagerAdapter extends BaseQuickAdapter {

        public ManagerAdapter(List data) {
            super(R.layout.item_org_manager, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            // members only receives VirtualHomeMember objects, so the cast holds for every row.
            bindItem(helper, (VirtualHomeMember) item);
        }

        protected void bindItem(BaseViewHolder holder, final VirtualHomeMember member) {
            CusPersonLogoView logoView = (CusPersonLogoView) holder.getView(R.id.logo);
            logoView.showContact(member);
            logoView.setCoverRole(2);
            logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            TextView name = (TextView) holder.getView(R.id.name);
            name.setText(member.getName());

            RelativeLayout relativeLayout = (RelativeLayout) holder.getView(R.id.rl_cm_bg);
            TextView role = (TextView) holder.getView(R.id.creator_or_mgr);
            // A real title of 1 shows the creator badge and 2 the manager badge, each with its own
            // background. Any other value hides the role text.
            if (member.getRealTitle() == 1) {
                role.setText("创建者");
                relativeLayout.setBackgroundResource(R.drawable.cus_rect_157efb_radius25_right_area);
            } else if (member.getRealTitle() == 2) {
                role.setText("管理员");
                relativeLayout.setBackgroundResource(R.drawable.cus_rect_f47b0f_radius25_right_area);
            } else {
                role.setVisibility(View.GONE);
            }
        }
    }
}
