package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.ChatLauncher;
import com.calnonia.plugin.im.IMConver;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ActivityLauncher;

import org.json.JSONObject;

import task.async.Callback;
import task.async.Executors2;
import task.async.Task;
import task.async.TaskRunner;
import logging.Logger;
import unreadbadge.UnreadQuery;

public class OrganizationRmsgListAct extends AbsBaseActivity {
    private TopBarForMultiFunc topBar;
    private OrganizationMessageListFragment messageFragment;
    private VirtualHomeInfo home;
    private long organizationId;

    private void loadOrganization() {
        EntityCacheController.getInstance().fetchModel(VirtualHomeInfo.class, organizationId,
                true, new EntityCacheController.EntityCallback() {
                    @Override
                    public void onEmpty() {

                    }

                    @Override
                    public void onModel(AbsModel entity, boolean changed, JSONObject response) {
                        handleLoaded((VirtualHomeInfo) entity, changed, response);
                    }

                    @Override
                    public void onError(String error) {
                        Logger.error("分类加载失败");
                        finish();
                    }

                    @Override
                    public void onModelUpdated(AbsModel entity) {
                        notifyMemberListUpdated((VirtualHomeInfo) entity);
                    }
                });
    }

    private void handleLoaded(VirtualHomeInfo entity, boolean changed, JSONObject response) {
        this.home = entity;
        if (home.getStatus() < 0) {
            Logger.error("该组织已删除");
            finish();
            return;
        }
        final boolean hasFathers = home.getFatherCount() > 0;
        messageFragment.setScrollLocked(hasFathers);
        messageFragment.setHomeInfo(home);
        setupTopBar(topBar);
        refreshUnreadBadge();
    }

    private void notifyMemberListUpdated(VirtualHomeInfo homeInfo) {
        Intent i = new Intent("OrganizationRmsgListAct_INTENT_UPDATE_MEMBER_LIST_SUCCEED");
        i.putExtra("KEY_HOME_ID", homeInfo.getId());
        eventBus.post(i);
    }


    private void setupTopBar(TopBarForMultiFunc topBar) {
        topBar.setRightButtons(new int[]{0, 14});
        topBar.setTitleList(home.getName());
        topBar.fitTitleToRight();
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {

            @Override
            public void onAction(int action) {
                if (action == 1) {
                    Intent i = new Intent(activity, SearchAllAct.class);
                    ActivityLauncher.startActivityWithAnim(activity, i);
                }
                if (action == 99) {
                    finish();
                }
                if (action == 100) {
                    ChatLauncher.startChatTalkWithIndex(activity, organizationId, 0, 0L, 0);
                }
                if (action == 0) {
                    Intent i = new Intent(activity, OrganizePublishMomentAct.class);
                    i.putExtra("BUNDLE_KEY_ORGANIZATION_ID", organizationId);
                    ActivityLauncher.startActivityWithAnim(activity, i);
                }
                if (action == 14) {
                    Intent i = new Intent(activity, OrganizationSettingDetailAct.class);
                    i.putExtra("BUNDLE_KEY_ORGANIZATION_ID", organizationId);
                    ActivityLauncher.startActivityWithAnim(activity, i);
                }
            }

            @Override
            public void onTitleClick(int index) {

            }

            @Override
            public void onLogoClick() {

            }

            @Override
            public void onMoodClick() {

            }
        });
    }

    private void refreshUnreadBadge() {
        if (home == null)
            return;
        TaskRunner.create(new Callback() {
            @Override
            public void onResult(int... result) {
                if (result[0] >= 0) {
                    topBar.setTabBadge(0, result[0], 0);
                } else {
                    topBar.setTabBadge(0, 1, 1);
                }
            }
        }).setExecutor(Executors2.getInstance().getExecutor()).addTask(new Task() {
            @Override
            public int run() {
                int normal = 0;
                boolean silent = false;
                Cursor cs = UnreadQuery.query(0L, organizationId);
                if (cs == null) {
                    return 0;
                }
                IMConver imConver = new IMConver(cs);
                normal = imConver.getUnreadCount();
                // 免打扰时只显示静默标记
                if (home.isMute() && normal > 0) {
                    silent = true;
                    normal = 0;
                }
                if (normal > 0) {
                    return normal;
                } else if (silent) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }).addTask(new Task() {
            @Override
            public int run() {
                return 0;
            }
        }).start();
    }

    @Override
    protected void initViews(View view) {
        messageFragment = new OrganizationMessageListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("BUNDLE_REQUEST_ORGANIZATION_ID", organizationId);
        messageFragment.setArguments(bundle);
        if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof OrganizationMessageListFragment) {
            messageFragment = (OrganizationMessageListFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        } else {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.container, messageFragment);
            ft.commit();
        }
        topBar = (TopBarForMultiFunc) view.findViewById(R.id.topbar);
        topBar.showBackArrow();
        topBar.setTitleList("");
        topBar.showRightButton2(R.drawable.topbar_icon_msg);
        loadOrganization();
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    protected void readIntentExtras(Bundle b) {
        super.readIntentExtras(b);
        if (b != null) {
            organizationId = b.getLong("BUNDLE_KEY_ORGANIZATION_ID", 0);
            if (organizationId == 0) {
                Logger.error("组织加载失败");
                forceFinish();
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_organization_rmsg_list;
    }

    @Override
    public void onBackPressed() {
        if (messageFragment != null && messageFragment.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onEventMainThread(Intent i) {
        super.onEventMainThread(i);
        if (i == null)
            return;
        String action = i.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
    }

    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    @Override
    public void onEventMainThread(TypedPayload ev) {
        if (ev != null && (ev.getType() == 1000001
                || ev.getType() == 1000002
                || ev.getType() == 2000001
                || ev.getType() == 2000002
                || ev.getType() == 8762)) {
            refreshUnreadBadge();
        }
    }
}
