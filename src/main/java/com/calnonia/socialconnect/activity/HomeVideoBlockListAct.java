/*
 * Shows, for one home, the current user's avatar and name with a count taken from their member
 * record, and lists the other members whose no-see video flag is set. The home comes from
 * PrivateQuanController when privacy is 6 and from HomeRefController otherwise. readIntentExtras
 * does this lookup first and finishes the screen if no home is found. refreshBlockedMembers
 * repeats the lookup and rebuilds the blockedMembers list behind the adapter. The settings bar
 * opens HomeVideoSelectBlockPersonAct, and an event-bus intent carrying the block-list update
 * action triggers another refresh; events arrive between initLayout's register and onReleased's
 * unregister.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

import java.util.ArrayList;
import java.util.List;

import account.AccountManager;

public class HomeVideoBlockListAct extends AbsBaseActivity {
    private Topbar topBar;
    private ImageView logoView;
    private TextView nameView;
    private TextView contentView;
    private CusSettingBar blockPersonBar;
    private long homeId;
    /**
     * Chooses which controller holds the home: 6 selects PrivateQuanController, any other value
     * HomeRefController.
     */
    private int privacy;
    private VirtualHomeInfo homeInfo;
    private ArrayList<VirtualHomeMember> blockedMembers = new ArrayList<VirtualHomeMember>();//屏蔽的人

    private VirtualHomeMember selectedMember;//当前用户本人

    private RecyclerView recyclerView;
    private BlockedMemberAdapter adapter;

    @Override
    protected int getLayoutId2() {
        return R.layout.act_home_video_block_list;
    }

    @Override
    protected void initViews(View parent) {
        initTopBar();
        logoView = findViewById(R.id.logo);
        // The header avatar shows the signed-in account's logo rather than anything from the home.
        ImageLoader.getInstance().display(activity, logoView, ImageUrlUtil.buildImageUrl(AccountManager.getInstance().getLogo()));
        nameView = findViewById(R.id.name);
        contentView = findViewById(R.id.content);
        recyclerView = findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BlockedMemberAdapter(blockedMembers);
        recyclerView.setAdapter(adapter);

        blockPersonBar = findViewById(R.id.block_person_frame);
        blockPersonBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection screen gets the same home id and privacy, under KEY_EXTRA_1 and
                // KEY_EXTRA_2.
                Intent intent = new Intent(activity, HomeVideoSelectBlockPersonAct.class);
                intent.putExtra("KEY_EXTRA_1", homeId);
                intent.putExtra("KEY_EXTRA_2", privacy);
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }
        });
        refreshBlockedMembers();
    }

    private void initTopBar() {
        topBar = findViewById(R.id.topbar);
        topBar.setTitle("脸聊屏蔽");
        topBar.setmListener(new Topbar.TopbarListener() {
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
    }

    private class BlockedMemberAdapter extends BaseQuickAdapter<VirtualHomeMember, BaseViewHolder> {

        public BlockedMemberAdapter(@Nullable List<VirtualHomeMember> data) {
            super(R.layout.item_home_video_block_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VirtualHomeMember item) {
            bindMember(helper, item);
        }

        /**
         * The avatar cover depends on the home's privacy and creator, read from homeInfo as set by
         * the last lookup; tapping the row opens that member's page within this home.
         */
        protected void bindMember(BaseViewHolder helper, final VirtualHomeMember member) {
            CusPersonLogoView logoView = helper.getView(R.id.logo);
            logoView.showContact(member);
            logoView.setCoverRole(member.getLogoCoverType(homeInfo.getPrivacy(), homeInfo.getCreatorAid()));
            TextView tvName = helper.getView(R.id.name);
            tvName.setText(member.getNameConcernBackupConcernQuanNick(homeId));
            helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SocialActivityLauncher.openUserHomeByHomeId(activity, member.getAccountId(), homeId);
                }
            });
        }
    }


    /**
     * 刷新当前屏蔽名单
     *
     */
    private void refreshBlockedMembers() {
        // Looked up afresh on each call, using the same privacy rule as readIntentExtras.
        if (privacy == 6) {
            homeInfo = PrivateQuanController.getInstance().findHome(homeId);
        } else {
            homeInfo = HomeRefController.getInstance().getHome(homeId);
        }
        // If the home is no longer found, the previous list, header and count stay as they were.
        if (homeInfo == null) {
            return;
        }
        // When the current account has no member record in this home, the header name and count
        // keep their previous text.
        selectedMember = PrivateQuanController.getInstance().findMember(homeInfo, AccountManager.getInstance().getAccountId());
        if (selectedMember != null) {
            nameView.setText(selectedMember.getNameConcernBackupConcernQuanNick(homeId));
            contentView.setText("有" + selectedMember.getBeNoSeeVideoFeedCount() + "个人不喜欢我");
        }
        // Cleared first so repeated refreshes rebuild the list instead of appending duplicates.
        blockedMembers.clear();
        ArrayList<VirtualHomeMember> members = homeInfo.getMemberList();
        for (int i = 0; i < members.size(); i++) {
            VirtualHomeMember member = members.get(i);
            // The current account is skipped even if its own flag is set. For example, members A
            // (flag set), B (flag clear) and the user (flag set) yield a list of just A.
            if (member.getAccountId() != AccountManager.getInstance().getAccountId() && member.isNoSeeVideoFeedFlag()) {
                blockedMembers.add(member);
            }
        }
        // Guards against a refresh that runs before initViews has created the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Shows the count as text, e.g. "3" for three blocked members.
        blockPersonBar.setTailText(blockedMembers.size() + "");
    }


    @Override
    public void onEventMainThread(Intent intent) {
        // Intents with any other action are ignored; only the block-list update action refreshes.
        if (intent == null) {
            return;
        }
        if ("HomeVideoSelectBlockPersonAct_INTENT_UPDATE_HOME_VIDEO_BLOCK_LIST"
                .equals(intent.getAction())) {
            refreshBlockedMembers();
        }
    }

    @Override
    public void initLayout() {
        // Paired with the unregister in onReleased, so this screen stops receiving events once
        // released.
        eventBus.register(this);
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        // With no extras, homeId and privacy stay at 0 and homeInfo stays null, so the screen
        // force-finishes below.
        if (extras != null) {
            homeId = extras.getLong("homeId");
            // Defaults to 6, the PrivateQuanController case, when the caller passes no privacy.
            privacy = extras.getInt("privacy", 6);
            if (privacy == 6) {
                homeInfo = PrivateQuanController.getInstance().findHome(homeId);
            } else {
                homeInfo = HomeRefController.getInstance().getHome(homeId);
            }
        }
        if (homeInfo == null) {
            forceFinish();
        }
    }
}
