/*
 * Lists the group members who are currently muted and lets the user add or lift a mute. Each
 * resume reloads members through ContactHelper.loadHomeMembers and splits them into allMembers and
 * bannedMembers; the adapter displays bannedMembers. Adding a mute runs two screens in order:
 * request 10001 picks a member in GroupOrdinaryMemberListAct, then request 10002 sets the duration
 * in GroupBannedTimeAct, after which the list refreshes. Lifting a mute calls
 * ContactHelper.cancelMemberBan from a row button and then reloads.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ListUtil;
import com.calnonia.util.ToastUtil;
import logging.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群聊中被禁言成员列表
 */
public class GroupBannedListAct extends AbsBaseActivity {
    /**
     * Group id read from the intent; 0 counts as missing and closes the screen.
     */
    private long homeId;

    private BannedMemberAdapter adapter;
    /**
     * This is the same list object the adapter was given, so it is cleared and refilled in place
     * rather than replaced.
     */
    private ArrayList bannedMembers = new ArrayList();
    /**
     * Every loaded member, kept for filtering add candidates and for looking up join times.
     */
    private ArrayList allMembers = new ArrayList();
    /**
     * The member returned by the picker, forwarded to the ban time screen.
     */
    private CloudContact selectedMember;

    private void setupTopBar() {
        TopBarForMultiFunc topBarForMultiFunc = (TopBarForMultiFunc) findViewById(R.id.topbar);
        topBarForMultiFunc.setTitleList("禁言列表");
        topBarForMultiFunc.fitTitleToRight();
        topBarForMultiFunc.showBackArrow();
        topBarForMultiFunc.setRightButtons(new int[]{0});
        topBarForMultiFunc.setTransparentBackground();
        topBarForMultiFunc.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onAction(int buttonId) {
                // Button 0 is the add action and 99 closes the screen; any other id is ignored.
                switch (buttonId) {
                    case 0:
                        //禁言列表添加成员
                        List ms = ListUtil.copy(allMembers);
                        Iterator iter = ms.iterator();
                        while (iter.hasNext()){
                            VirtualHomeMember m = (VirtualHomeMember) iter.next();
                            // Drops members above manager level first. The continue skips the
                            // muted check because the iterator has already removed this element,
                            // and a second remove would throw.
                            if(m.isAboveManager()){
                                iter.remove();
                                continue;
                            }
                            for(VirtualHomeMember bm : (ArrayList<VirtualHomeMember>) bannedMembers){
                                if(bm.getId() == m.getId()){
                                    iter.remove();
                                    // The break stops after one removal for the same reason.
                                    break;
                                }
                            }
                        }
                        // The filtered copy only decides whether the picker opens. Example: 5
                        // members, 2 above manager and 3 muted leaves 0, so the all-muted toast
                        // shows.
                        if (ms.size() > 0) {
                            Intent it = new Intent(GroupBannedListAct.this, GroupOrdinaryMemberListAct.class);
                            it.putExtra("homeId", homeId);
                            it.putExtra("BUNDLE_KEY_MODE", 1);
                            ActivityLauncher.startActivityForResultWithAnim(GroupBannedListAct.this.activity, it, 10001);
                        } else {
                            ToastUtil.show("群成员已全部被禁言");
                        }
                        break;
                    case 99:
                        finish();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onLogoClick() {

            }

            @Override
            public void onMoodClick() {

            }

            @Override
            public void onTitleClick(int gravity) {

            }
        });
    }

    private void refreshBannedList() {
        loadBannedList();
    }

    private void loadBannedList() {
        // One request with these fixed arguments supplies both the full member list and the muted
        // list.
        ContactHelper.loadHomeMembers(homeId, -1, 0, 200, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object relateObj, String reason) {
                Logger.showShortTip(reason);
            }

            @Override
            public void onSuccess(Object relateObj, JSONObject response) {
                // Clearing before the refill keeps repeated loads, from onResume and the delayed
                // refreshes, from duplicating rows.
                if (allMembers.size() > 0 || bannedMembers.size() > 0) {
                    allMembers.clear();
                    bannedMembers.clear();
                }
                // A missing or empty list leaves both lists empty, and the adapter then shows its
                // empty view.
                JSONArray json = response.optJSONArray("list");
                if (json != null && json.length() > 0) {
                    for (int i = 0; i < json.length(); i++) {
                        VirtualHomeMember member = new VirtualHomeMember(json.optJSONObject(i));
                        allMembers.add(member);
                        // Any non-zero banTime counts as muted; -1 is later shown as permanent.
                        if (member.getBanTime() != 0) {
                            bannedMembers.add(member);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void removeBan(final long memberId, final String name) {
        ContactHelper.cancelMemberBan(homeId, memberId, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object relateObj, String reason) {
                showError(reason);
            }

            @Override
            public void onSuccess(Object relateObj, JSONObject response) {
                // The toast and reload run 200 ms after success, posted to the looper of the
                // thread that creates this Handler.
                new Handler().postDelayed(() -> onRemoved(name), 200);
            }

            private void onRemoved(String name) {
                ToastUtil.show(name + " 解除禁言成功!");
                loadBannedList();
            }
        });
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_group_banned_list;
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        if (bundle != null) {
            // Bundle.getLong returns 0 for a missing key, so an absent homeId closes the screen
            // through forceFinish.
            homeId = bundle.getLong("homeId");
            if (homeId == 0) {
                forceFinish();
            }
        }
    }

    @Override
    protected void initViews(View parent) {
        setupTopBar();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter holds bannedMembers itself, which is why loads mutate that list and then
        // call notifyDataSetChanged.
        adapter = new BannedMemberAdapter(bannedMembers);
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_public_empty_view, null);
        TextView tv = emptyView.findViewById(R.id.tv_tip);
        tv.setText("当前还没有被禁言的成员哦～");
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or ban time screen returns here and changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request 10002 schedules a refresh one second later, and onResume also reloads when this
        // screen comes back.
        if (requestCode == 10001) {
            selectedMember = (CloudContact) data.getSerializableExtra("RETURN_SINGLE_SELECTED_MEMBER");
            long jointTime = 0;
            // Scans all members for the selected id without breaking, so the last match wins. If
            // none matches, 0 is sent as BUNDLE_JOINTIME.
            for (int i = 0; i < allMembers.size(); i++) {
                if (((VirtualHomeMember) allMembers.get(i)).getId() == selectedMember.getId()) {
                    jointTime = ((VirtualHomeMember) allMembers.get(i)).getJoinTime();
                }
            }
            Intent intent = new Intent(GroupBannedListAct.this, GroupBannedTimeAct.class);
            intent.putExtra("homeId", homeId);
            intent.putExtra("BUNDLE_CLOUDCONTACT", selectedMember);
            intent.putExtra("BUNDLE_JOINTIME", jointTime);
            ActivityLauncher.startActivityForResultWithAnim(GroupBannedListAct.this.activity, intent, 10002);
        }else if(requestCode == 10002){
            //禁言完成后，刷新
            new Handler().postDelayed(() -> refreshBannedList(), 1000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume keeps the list current after returning from the picker or the
        // ban time screen.
        loadBannedList();
    }

    private class BannedMemberAdapter extends BaseQuickAdapter {

        public BannedMemberAdapter(List data) {
            super(R.layout.item_banned_member, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (VirtualHomeMember) item);
        }

        protected void bindItem(BaseViewHolder holder, VirtualHomeMember member) {
            CusPersonLogoView logo = (CusPersonLogoView) holder.getView(R.id.logo);
            logo.showContact(member);
            TextView name = (TextView) holder.getView(R.id.name);
            name.setText(member.getName());
            TextView time = (TextView) holder.getView(R.id.time);
            // Example: a banTime of -1 shows 永久, while any other value goes through
            // DateUtil.formatShortDateTime.
            time.setText("到期时间：" + (member.getBanTime() == -1 ? "永久" : DateUtil.formatShortDateTime(member.getBanTime())));
            // The listener is set again on every bind, so a recycled row always acts on the member
            // it currently shows.
            holder.getView(R.id.removeBanned).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeBan(member.getId(), member.getName());
                }
            });
        }
    }

}
