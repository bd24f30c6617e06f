package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.view.View;

import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.MessageSummaryHelper;
import com.calnonia.util.ActivityLauncher;

import org.json.JSONObject;

/**
 * 群聊（私密群 privacy 6）的会话详情，也是聊天室、缘群详情的基类（route chat_talk）。
 * The home of the chat is kept in homeInfo: the cached copy is shown first, then the home is
 * fetched again and the views are refreshed. Subclasses that must join before reading (chat rooms)
 * override joinRoom().
 */
public class TalkGroupIMConverDetailsActivity extends GroupIMConverDetailsActivity {

    protected VirtualHomeInfo homeInfo;
    protected long homeId;
    protected boolean joined = false;
    private boolean acquired = false;

    @Override
    protected void initData() {
        super.initData();
        homeId = imGroupId;
        if (HomeRefController.getInstance().containsHome(homeId)) {
            homeInfo = HomeRefController.getInstance().getHome(homeId);
        }
        setupTopBar();
        initBottomBar();
        if (homeInfo != null) {
            refreshHomeInfo();
        }
        loadHomeInfo();
    }

    @Override
    protected void onDestroy() {
        if (acquired) {
            HomeRefController.getInstance().releaseHome(homeId);
        }
        super.onDestroy();
    }

    private void loadHomeInfo() {
        ContactHelper.getVirtualHomeInfo(homeId, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object sender, JSONObject result) {
                if (isFinishing()) {
                    return;
                }
                homeInfo = new VirtualHomeInfo(result);
                // The group store and the entity cache keep this copy too, so the screens that edit
                // the group (its name) change the one shown here, and the @ picker finds it.
                PrivateQuanController.getInstance().updateHome(homeInfo);
                EntityCacheController.getInstance().saveHomeWithFlag(homeInfo, false);
                // While the chat is open its home is the one its other screens (members, settings) read.
                if (!HomeRefController.getInstance().containsHome(homeId)) {
                    HomeRefController.getInstance().acquireHome(homeInfo);
                    acquired = true;
                }
                refreshHomeInfo();
            }

            @Override
            public void onFailure(Object sender, String err) {
            }
        });
    }

    @Override
    protected int getPrivacy() {
        return getHomePrivacy();
    }

    @Override
    protected int getPrivacy2() {
        return getHomePrivacy();
    }

    protected int getHomePrivacy() {
        return getRoomPrivacy();
    }

    /**
     * Privacy 6 (群) until the home has loaded.
     */
    protected int getRoomPrivacy() {
        if (homeInfo == null) {
            return VirtualHomeInfo.PRIVACY_TALK_GROUP;
        }
        return homeInfo.getPrivacy();
    }

    /**
     * Called whenever homeInfo has been (re)loaded.
     */
    public void refreshHomeInfo() {
        refreshViews();
        updateTitleBar();
    }

    public void refreshViews() {
        refreshTitle();
        refreshExtraViews();
    }

    /**
     * Hook for subclasses with views of their own beside the chat.
     */
    protected void refreshExtraViews() {
    }

    public void setupTopBar() {
        updateTitleBar();
    }

    /**
     * 右上角设置：群聊设置（群名称、我在群里的昵称、免打扰、删除并退出）。
     */
    @Override
    protected void onTopbarSettingClick() {
        Intent intent = new Intent(activity, TalkGroupIMSettingAct.class);
        intent.putExtra("ARG_ROOM_ID", homeId);
        ActivityLauncher.startActivityWithAnim(activity, intent);
    }

    protected void updateTitleBar() {
        if (homeInfo != null && topbar != null) {
            topbar.setTitle(homeInfo.getName());
        }
    }

    /**
     * The chat input bar is set up by the base screen; subclasses without input replace this.
     */
    public void initBottomBar() {
    }

    /**
     * Joined when the home's join flag is set; otherwise joinRoom() is asked to join.
     */
    protected void checkJoinState() {
        joined = homeInfo != null && homeInfo.getJoinFlag() == 1;
        if (!joined) {
            joinRoom();
        }
    }

    /**
     * Members of a 群 are added by invitation, so there is nothing to join here.
     */
    protected void joinRoom() {
    }

    /**
     * After joining, the messages are loaded again, now as a member.
     */
    protected void refreshAfterJoin() {
        onAdapterCreated();
    }

    /**
     * Returns true when the click on the message was handled here.
     */
    public boolean onMessageClick(IM im) {
        return false;
    }

    @Override
    public void onItemClick(View view, IM message, int position) {
        if (onMessageClick(message)) {
            return;
        }
        super.onItemClick(view, message, position);
    }

    /**
     * 聊天记录消息（合并转发）：记录列表从 MessageSummaryHelper 取这条消息的 extJson，from 11 表示来自消息。
     */
    @Override
    protected void onRecordMsgClick(IM im) {
        try {
            MessageSummaryHelper.setPendingJson(new JSONObject(im.getExtJson()));
            ActivityLauncher.startActivityWithAnim(activity, new Intent(activity, RecordSetListAct.class).putExtra("from", 11));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown while a shared file is uploaded before it is sent.
     */
    public void showShareProgress() {
        showWaitDialog();
    }

    public void hideShareProgress() {
        dismissTipDialogSafely();
    }
}
