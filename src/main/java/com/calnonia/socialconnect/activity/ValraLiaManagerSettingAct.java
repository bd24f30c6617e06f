/*
 * Adds room-specific options to the base manager settings screen: a manager count bar, a help
 * link, a choice between two chat modes, and a switch that lets outsiders follow the room. Each
 * option writes through ContactHelper and changes the shared homeInfo only after the server
 * accepts, then redraws from homeInfo. initViews binds the views, fills them from homeInfo and
 * wires their listeners. Event-bus intents later refresh the manager count or the role-based
 * layout. The screen finishes when the current user is not in the member list, or is neither a
 * manager nor above one.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.SwitchButton;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.view.ValraLiaFaqDialog;
import com.calnonia.util.ActivityLauncher;
import logging.Logger;

import org.json.JSONObject;

public class ValraLiaManagerSettingAct extends GroupManagerSettingAct {
    private CusSettingBar managerBar;
    private View managerDesView; // 管理员描述文字
    private CusSettingBar showIndexFrame;
    private CusSettingBar allowOutsiderInFrame;

    //=================== 允许外人围观我的房间 =======================

    private void updateFollowerCheckBox() {
        int followerFlag = homeInfo.getFollowerFlag(); // 2为开启，0为关闭
        // Any value other than 2 shows the switch off. For example, 1 shows off.
        allowOutsiderInFrame.setCheckBoxState(followerFlag == 2);
    }

    private void updateEditSettingText() {
        String editSetting = homeInfo.getEditSetting(); // 1聊天，2脸聊
        // Any value other than "2", including null, shows the chat label.
        showIndexFrame.setTailText("2".equals(editSetting) ? "脸聊" : "聊天");
    }

    private void showEditSettingDialog() {
        ListMenuDialog listMenuDialog = new ListMenuDialog(activity, new String[]{"聊天", "脸聊"});
        listMenuDialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(BaseAdapter baseAdapter, int position) {
                // Menu position 0 maps to "1"; any other position maps to "2", matching the order
                // of the labels.
                final String setting = position == 0 ? "1" : "2";
                ContactHelper.updateEditSetting(homeId, setting, new ImRequest.ImCallback() {
                    @Override
                    public void onError(Object payload, String errmsg) {
                        Logger.log(errmsg);
                    }

                    @Override
                    public void onSuccess(Object payload, JSONObject jresult) {
                        // Stored only after success. On error homeInfo is unchanged, so the label
                        // keeps its previous value.
                        homeInfo.setEditSetting(setting);
                        updateEditSettingText();
                    }

                });
            }
        });
        listMenuDialog.showAtBottom();
    }

    //======================「管理员」选项 start==============================

    /**
     * 根据我的角色来更新布局
     */
    private void updateLayoutByRole() {
        VirtualHomeMember myself = homeInfo.findMyself();
        // A user not found among the members cannot manage the room, so the screen closes before
        // any bar is touched.
        if (myself == null) {
            finish();
            return;
        }

        boolean isAdmin = myself.isManager();
        boolean isSuperAdmin = myself.isAboveManager();
        // Manager is checked first, so a member for whom both checks return true gets the reduced
        // layout without the clear and transfer bars.
        if (isAdmin) {
            clearImBar.setVisibility(View.GONE);
            clearVideoBar.setVisibility(View.GONE);
            creatorTransferBar.setVisibility(View.GONE);
        } else if (isSuperAdmin) {
            clearImBar.setVisibility(View.VISIBLE);
            clearVideoBar.setVisibility(View.VISIBLE);
            creatorTransferBar.setVisibility(View.VISIBLE);
        } else {
            // Plain members also close the screen.
            finish();
        }
    }

    /**
     * 更新管理员数量
     */
    private void updateManagerCount() {
        int managerCount = homeInfo.getManagerCount();
        // Zero shows "not set"; otherwise the count gets a person suffix, so 3 shows "3人".
        if (managerCount == 0) {
            managerBar.setTailText("未设置");
        } else {
            managerBar.setTailText(managerCount + "人");
        }

    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        showIndexFrame = findViewById(R.id.show_index_frame);
        allowOutsiderInFrame = findViewById(R.id.allow_outsider_in_frame);

        managerBar = findViewById(R.id.manager);
        managerDesView = findViewById(R.id.manager_des);

        managerBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 进入管理员列表
                Intent intent = new Intent(activity, ValraLiaAddManagerAct.class);
                // Passes the same room id so that the manager list loads this room.
                intent.putExtra("homeId", homeId);
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }
        });

        // Both calls read homeInfo, so they need the views found above. updateLayoutByRole may
        // finish the screen, but setup below still runs.
        updateManagerCount();
        updateLayoutByRole();

        managerDesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ValraLiaFaqDialog(activity).show();
            }
        });
        showIndexFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEditSettingDialog();
            }
        });
        allowOutsiderInFrame.setCheckBoxStateChangeListener(new CusSettingBar.CheckChangeListener() {
            @Override
            public void onCheckChanged(CusSettingBar cusSettingBar, SwitchButton switchButton, boolean b) {
                // On maps to 2 and off maps to 0, the two values updateFollowerCheckBox reads.
                final int flag = b ? 2 : 0;
                ContactHelper.updateFollowerFlag(homeId, flag, new ImRequest.ImCallback() {
                    @Override
                    public void onError(Object payload, String errmsg) {
                        Logger.log(errmsg);
                        updateFollowerCheckBox();
                    }

                    @Override
                    public void onSuccess(Object payload, JSONObject jresult) {
                        // On error the switch is reset from the stored flag, so it shows the
                        // setting the room still has.
                        homeInfo.setFollowerFlag(flag);
                        updateFollowerCheckBox();
                        // Notifies other listeners that this room's settings changed.
                        PrivateQuanController.getInstance().broadcastGroupUpdate(homeInfo.getId());
                    }

                });
            }
        });

        // Sets the initial switch state and mode label from homeInfo after the listeners are
        // attached.
        updateFollowerCheckBox();
        updateEditSettingText();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_watch_room_manager_setting;
    }

    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        String action = intent.getAction();
        // The two actions are checked independently; each refreshes only its own part of the
        // screen.
        if ("ValraLiaManagerSettingAct_INTENT_UPDATE_MANAGER_COUNT".equals(action)) {
            updateManagerCount();
        }

        if ("ValraLiaManagerSettingAct_INTENT_UPDATE_LAYOUT_BY_TITLE_CHANGE".equals(action)) {
            updateLayoutByRole();
        }
    }

    //======================「管理员」选项 end==============================
}
