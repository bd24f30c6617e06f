/*
 * Lists the managers of one home and, for the home's creator, lets them add or dismiss managers.
 * readIntentExtras resolves the home id from the intent against HomeRefController and finishes the
 * activity when the id is 0 or unknown. initViews then builds the list, and refreshManagers fills
 * it. refreshManagers runs again on every onResume and after a dismissal succeeds: it rebuilds
 * managers in place, sorts it, updates the count text and posts an update intent on eventBus.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.util.ActivityLauncher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ValraLiaAddManagerAct extends AbsBaseActivity {
    /**
     * 0 until readIntentExtras sets it from the extras; it is also passed on to the add-manager
     * list screen.
     */
    long homeId;
    VirtualHomeInfo homeInfo;
    private RecyclerView recyclerView;

    /**
     * Serves as the adapter's data. It is cleared and refilled in place and never reassigned, so
     * the adapter keeps seeing it.
     */
    private ArrayList managers = new ArrayList();

    final void refreshManagers() {
        // Any exception thrown here, for example from getHome or from a view not yet found, is
        // caught and dropped. The list may then stay cleared or only partly filled.
        try {
            managers.clear();
            ArrayList memberList = HomeRefController.getInstance().getHome(homeId).getMemberList();
            for (int i = 0; i < memberList.size(); i++) {
                if (((VirtualHomeMember) memberList.get(i)).isManager()) {
                    managers.add(memberList.get(i));
                }
            }
            sortManagers();
            // With three managers the label reads 当前管理员(3).
            managerCountText.setText(String.format("当前管理员(%d)", managers.size()));
            eventBus.post(new Intent("ValraLiaManagerSettingAct_INTENT_UPDATE_MANAGER_COUNT"));
            adapter.notifyDataSetChanged();
        } catch (Exception e) {

        }
    }
    private ManagerAdapter adapter;
    private TextView managerCountText;
    private void initTopbar() {
        Topbar topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setTitle("客厅管理员");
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
    }
    private View addManagerFrame;

    private boolean isCurrentUserCreator() {
        return homeInfo.isCreator();
    }
    private Comparator memberComparator;
    /**
     * Sorts by pay time, latest first: the comparator returns -1 when a paid later, so pay times
     * 300, 100, 200 end up as 300, 200, 100. Equal times keep their relative order, because
     * Collections.sort is stable. The comparator is created on the first call and reused.
     */
    private void sortManagers() {
        if (memberComparator == null) {
            memberComparator = new Comparator() {
                public int comparePayTime(VirtualHomeMember a, VirtualHomeMember b) {
                    if (a.getPayTime() > b.getPayTime()) {
                        return -1;
                    } else if (a.getPayTime() < b.getPayTime()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }

                public int compare(Object a, Object b) {
                    return comparePayTime((VirtualHomeMember) a, (VirtualHomeMember) b);
                }

            };
        }
        // Every refresh calls this, so the order holds after onResume or after a dismissal.
        Collections.sort(managers, memberComparator);
    }


    @Override
    protected int getLayoutId2() {
        return R.layout.act_watch_room_add_manager;
    }

    @Override
    protected void initViews(View view) {
        initTopbar();
        addManagerFrame = findViewById(R.id.add_manager_frame);
        // Only the creator sees the add entry; homeInfo must already be set by readIntentExtras.
        addManagerFrame.setVisibility(isCurrentUserCreator() ? View.VISIBLE : View.GONE);
        addManagerFrame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ValraLiaAddManagerListAct.class);
                intent.putExtra("homeId", homeId);
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }
        });
        managerCountText = (TextView) findViewById(R.id.manager_count_text);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ManagerAdapter(managers);
        recyclerView.setAdapter(adapter);
        refreshManagers();
        sortManagers();
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        if (null == extras) {
            return;
        }
        homeId = extras.getLong("homeId", 0l);
        // A missing id, which reads as 0, or a home that HomeRefController does not hold finishes
        // the activity. With no extras at all the method returns early without finishing, and
        // homeInfo stays null.
        if (homeId != 0 && HomeRefController.getInstance().containsHome(homeId)) {
            homeInfo = HomeRefController.getInstance().getHome(homeId);
        } else {
            forceFinish();
        }
    }

    /**
     * Binds each manager row: an avatar that opens the member's home page, the display name, and a
     * dismiss control. The dismiss control is shown only to the creator, and its click starts the
     * dismiss dialog.
     */
    class ManagerAdapter extends BaseQuickAdapter {

        // 外部 Activity，供条目点击监听使用
        final ValraLiaAddManagerAct owner = ValraLiaAddManagerAct.this;

        public ManagerAdapter(List data) {
            super(R.layout.item_watch_room_manager_list, data);
        }

        protected void bindItem(BaseViewHolder viewHolder, VirtualHomeMember member) {
            CusPersonLogoView logo = (CusPersonLogoView) viewHolder.getView(R.id.logo);
            logo.showLogo(0, null, member.getLogo());
            // The avatar's cover role depends on the home's privacy and on the creator's account
            // id.
            logo.setCoverRole(member.getLogoCoverType(homeInfo.getPrivacy(), homeInfo.getCreatorAid()));
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialActivityLauncher.openUserHomeById(activity, member.getAccountId());
                }
            });
            TextView nameText = viewHolder.getView(R.id.name);
            nameText.setText(member.getNameConcernBackupConcernQuanNick(member.getHomeId()));
            View dismiss = viewHolder.getView(R.id.dismiss);
            dismiss.setVisibility(isCurrentUserCreator() ? View.VISIBLE : View.GONE);
            dismiss.setOnClickListener(new DismissClickListener(this, member));
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, Object obj) {
            bindItem(viewHolder, (VirtualHomeMember) obj);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes whenever the screen comes back to the foreground, for example after the
        // add-manager screen opened from addManagerFrame closes.
        refreshManagers();
    }
}
