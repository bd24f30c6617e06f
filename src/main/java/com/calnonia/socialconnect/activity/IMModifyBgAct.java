/*
 * Picks a chat background and stores the choice for one friend, one home, or as the account
 * default. onPrepare sets up the top bar. Its right click saves selectedIndex locally through
 * ChatBackgroundManager, then pushes it to the server for the friend or the home, or otherwise to
 * the account config. The activity closes when the finish action arrives over eventBus, which is
 * registered in initLayout and unregistered in onReleased.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.ChatBackgroundManager;

import org.json.JSONObject;

import app.account.LoginHandler;

/**
 * 设置IM聊天背景
 */
public class IMModifyBgAct extends GroupModifyDrawerLayoutBgAct {
    /**
     * Zero when the extra is absent; a positive value takes priority over homeId when saving.
     */
    private long toAccountId;
    private long homeId;


    @Override
    protected void onPrepare() {
        topBar.setVisibilities(true, false, true);
        topBar.setSlotText("完成", 4);
        topBar.getLine().setVisibility(View.VISIBLE);
        topBar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View topTitle) {
            }

            @Override
            public void onRightClick(View rightButton) {
                // Copied into a local, so the callback below uses the index chosen at click time
                // even if selectedIndex changes later.
                int saved = selectedIndex;
                ChatBackgroundManager.getInstance().saveBackground(toAccountId, homeId, saved + "");
                if (toAccountId > 0) {
                    ContactHelper.updateFriendChatBg(toAccountId, saved + "", null);
                } else if (homeId > 0) {
                    ContactHelper.updateHomeChatBg(homeId, saved + "", null);
                } else {
                    // Reached only when neither id is positive, so the choice becomes the
                    // account-wide default.
                    LoginHandler.setAccountConfig("bgImageFlag", saved + "", new ImRequest.ImCallback() {
                        @Override
                        public void onSuccess(Object tag, JSONObject response) {
                            ChatBackgroundManager.getInstance().saveBackground(0, 0, saved + "");
                            eventBus.post(new Intent("com.calnonia.lx.help.group.ACTION_CHAT_SET_BG_FINISH"));
                        }

                        @Override
                        public void onError(Object tag, String errorMsg) {
                            showToast(errorMsg);
                        }
                    });
                }
                // Posted right after the requests are started; onEventMainThread closes the
                // activity when it arrives.
                eventBus.post(new Intent("com.calnonia.lx.help.group.ACTION_CHAT_SET_BG_FINISH"));
            }

            @Override
            public void onBackClick(View leftButton) {
                finish();
            }
        });
        onSelectionChanged();
    }

    @Override
    protected void onSelectionChanged() {
        // Done is clickable only when the selection differs from the stored one.
        boolean canSave = selectedIndex != savedIndex;
        topBar.setRightAreaTextBtnClickable(canSave);
    }


    /**
     * 获取当前背景图
     */
    @Override
    protected int loadSavedIndex() {
        // A null or non-numeric stored value gives -1, while "3" gives 3.
        String str = ChatBackgroundManager.getInstance().getSavedBackground(toAccountId, homeId);
        int bgFlag;
        try {
            bgFlag = Integer.parseInt(str);
        } catch (Exception e) {
            bgFlag = -1;
        }
        return bgFlag;
    }


    /**
     * Does nothing in this class; saving happens in the top bar's right-click handler.
     */
    @Override
    protected void saveAndBroadcast(int bg) {

    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        // The ids are read after the superclass has taken its own extras; a missing id reads as 0.
        super.readIntentExtras(extras);
        toAccountId = extras.getLong("toAccountId");
        homeId = extras.getLong("homeId");
    }

    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        String action = intent.getAction();
        // Only the finish action closes this activity; every event still reaches the superclass
        // first.
        if ("com.calnonia.lx.help.group.ACTION_CHAT_SET_BG_FINISH".equals(action)) {
            finish();
        }

    }


    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }
}
