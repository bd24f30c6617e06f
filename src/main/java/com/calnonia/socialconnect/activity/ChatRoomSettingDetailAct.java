/*
 * Settings screen for one chat room identified by a long ARG_ROOM_ID extra. Each onResume fetches
 * the room through EntityCacheController. When the room arrives, a negative status closes the
 * screen; otherwise the logo, name and count view are bound, and the member list is copied into
 * the list that backs a horizontal RecyclerView adapter.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.MultiLogoLikeWechat;
import com.calnonia.core.widget.view.SwitchButton;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.MultiLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.util.EntityCacheController;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import org.json.JSONObject;

public class ChatRoomSettingDetailAct extends AbsBaseActivity implements CusSettingBar.CheckChangeListener, View.OnClickListener {

    private VirtualHomeInfo roomInfo;
    private long roomId;
    private TextView countView;
    private MemberAdapter memberAdapter;
    /**
     * The same list object is handed to MemberAdapter, and the loader clears and refills it before
     * notifying the adapter, so replacing the list object would leave the adapter showing stale
     * data.
     */
    private List members = new ArrayList();

    private void loadRoom() {
        EntityCacheController.getInstance().fetchModel(VirtualHomeInfo.class, roomId, true, new EntityCacheController.EntityCallback() {
            @Override
            public void onEmpty() {

            }

            @Override
            public void onModel(AbsModel info, boolean isCache, JSONObject rawData) {
                onRoomLoaded((VirtualHomeInfo) info, isCache, rawData);
            }

            @Override
            public void onError(String des) {

            }

            @Override
            public void onModelUpdated(AbsModel info) {
                onRoomCached((VirtualHomeInfo) info);
            }

            public void onRoomCached(VirtualHomeInfo info) {
            }

            public void onRoomLoaded(VirtualHomeInfo info, boolean isCache, JSONObject rawData) {
                ChatRoomSettingDetailAct.this.roomInfo = info;
                // Only a negative status counts as deleted here; zero and positive values go on to
                // bind the views.
                if (roomInfo.getStatus() < 0) {
                    Logger.warn("该聊天室已删除");
                    finish();
                    return;
                }
                // Must run before setMemberCount below, because bindRoomViews is what looks up
                // countView.
                bindRoomViews();

                // A null or empty member list leaves the previous entries and count on screen
                // unchanged.
                if (roomInfo.getMemberList() != null && !roomInfo.getMemberList().isEmpty()) {
                    members.clear();
                    members.addAll(roomInfo.getMemberList());
                    setMemberCount(members.size());
                    memberAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void setMemberCount(int count) {
        // Wraps the count in parentheses, for example 5 members show as "(5)".
        this.countView.setText(String.format("(%d)", count));
    }

    private void bindRoomViews() {
        MultiLogoLikeWechat mechatLogo = (MultiLogoView) findViewById(R.id.channelLogo);
        if (!TextUtils.isEmpty(roomInfo.getLogo())) {
        }else{
            roomInfo.getGuestNumFirstCheckListSize();
        }
        // The multi-logo view is filled from the room's group logos in every case, whatever the
        // logo check above found.
        mechatLogo.setImage(roomInfo.getChatGroupLogos());

        TextView textOrgName = (TextView) findViewById(R.id.orgName);
        textOrgName.setText(roomInfo.getName());

        this.countView = (TextView) findViewById(R.id.subscribedNum);
    }

    @Override
    protected void initViews(View baseContent) {
        Topbar topbar = findViewById(R.id.topbar);
        topbar.setTitleAndRightListener("设置聊天室", 0, null);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Members are laid out as a horizontal strip.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        memberAdapter = new MemberAdapter(members);
        recyclerView.setAdapter(memberAdapter);
    }

    @Override
    public void onCheckChanged(CusSettingBar checkbox, SwitchButton v, boolean checked) {

    }


    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        if (extras != null) {
            // A missing key yields the default 0, which is treated as a failure and ends the
            // activity.
            roomId = extras.getLong("ARG_ROOM_ID", 0);
            if (roomId == 0) {
                Logger.warn("聊天室设置页面加载失败");
                forceFinish();
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_chat_room_setting_detail;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in initViews means the room is fetched again every time the
        // screen returns to the foreground.
        loadRoom();
    }

    /**
     * Items are plain Objects; convert casts each one to VirtualHomeMember, so the list may hold
     * only that type.
     */
    private class MemberAdapter extends BaseQuickAdapter {
        public MemberAdapter(List data) {
            super(R.layout.item_chatroom_member, data);
        }

        protected void bindMember(BaseViewHolder helper, VirtualHomeMember member) {
            CusPersonLogoView logo = (CusPersonLogoView) helper.getView(R.id.logo);
            logo.showContact(member);
            logo.setCoverRole(2);
            ((TextView) helper.getView(R.id.name)).setText(member.getName());
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            // A non-VirtualHomeMember item here would throw ClassCastException while binding.
            bindMember(helper, (VirtualHomeMember) item);
        }
    }
}
