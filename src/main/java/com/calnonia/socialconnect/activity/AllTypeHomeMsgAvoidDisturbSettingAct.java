/*
 * Shows four mute switches for one group and sends each change to the server before changing local
 * state. readIntentExtras loads the per-user SettingManager, reads homeId and privacy, and looks
 * up the VirtualHomeInfo through PrivateQuanController when privacy is 6 or HomeRefController
 * otherwise; if none is found, the screen is force-finished. initViews dereferences that homeInfo
 * to set the starting switch states. On success, each switch listener writes the new flag into
 * homeInfo, saves it along the same privacy-dependent path, rebroadcasts unread counts and posts
 * event codes 9000000 and 128. On failure it flips the switch back, and the chat switch also keeps
 * a comma-separated list of muted ids in the settings store.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.settings.CacheKeys;
import app.settings.SettingManager;
import app.unreadbadge.HomeUnreadCounts;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.SwitchButton;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.HomeInfoManager;
import com.calnonia.socialconnect.util.ReplyMeForVideoFeedController;
import com.calnonia.util.StringUtil;
import logging.Logger;
import analytics.Analytics;
import account.AccountManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 群消息免打扰设置
 */
public class AllTypeHomeMsgAvoidDisturbSettingAct extends AbsBaseActivity {

    /**
     * Read from the "homeId" extra. The server setters and HomeInfoManager updates use it, while
     * the chat switch listener uses homeInfo.getId() instead.
     */
    private long homeId;
    /**
     * The group whose flags are shown and changed here. Success callbacks change it in place, and
     * a null value after readIntentExtras finishes the activity.
     */
    private VirtualHomeInfo homeInfo;
    private CusSettingBar chatDisturbBar;
    private CusSettingBar videoUpdateDisturbBar;
    private CusSettingBar msgCommentPraiseDisturbBar;
    private CusSettingBar videoCommentDisturbBar;
    /**
     * Settings store for the current account, loaded in readIntentExtras. Only the chat switch
     * uses it, to keep the muted-id list.
     */
    private SettingManager disturbStore;
    /**
     * The value 6 chooses PrivateQuanController for lookup and saving. Any other value uses
     * HomeRefController for lookup and HomeInfoManager for updates.
     */
    private int privacy;


    private void initTopbar() {
        Topbar topbar = findViewById(R.id.topbar);
        topbar.setTitle("消息免打扰");
    }

    @Override
    protected void initViews(View rootView) {
        initTopbar();
        chatDisturbBar = findViewById(R.id.chat_disturb);
        videoUpdateDisturbBar = findViewById(R.id.video_update_disturb);
        videoCommentDisturbBar = findViewById(R.id.video_comment_and_praise_disturb);
        msgCommentPraiseDisturbBar = findViewById(R.id.msg_comment_and_praise_disturb);
        // A flag of exactly 1 shows the switch on. Every other value, including 0, shows it off.
        msgCommentPraiseDisturbBar.setCheckBoxState(homeInfo.getHomeImCommentDisturbFlag() == 1);
        msgCommentPraiseDisturbBar.setCheckBoxStateChangeListener(new CusSettingBar.CheckChangeListener() {
            @Override
            public void onCheckChanged(CusSettingBar settingBar, SwitchButton switchButton, boolean check) {
                // The server receives 1 for on and 0 for off. The switch already shows the new
                // state, so local data changes only once the server confirms.
                ContactHelper.setHomeImCommentDisturb(homeId, check ? 1 : 0, new ImRequest.ImCallback() {
                    @Override
                    public void onSuccess(Object aty, JSONObject response) {
                        homeInfo.setHomeImCommentDisturbFlag(check ? 1 : 0);
                        // Saves through the same controller that readIntentExtras used to find
                        // homeInfo, so the change reaches the copy this screen was given.
                        if (privacy == 6) {
                            PrivateQuanController.saveHomeList();
                        } else {
                            HomeInfoManager.getInstance().updateImCommentDisturb(homeId, check ? 1 : 0);
                        }
                        HomeUnreadCounts.broadcastHomeCounts();
                        // Only this switch and the video comment switch forward their flag to
                        // ReplyMeForVideoFeedController.
                        ReplyMeForVideoFeedController.getInstance().setImDisturbFlag(homeId, check ? 1 : 0);
                        eventBus.post(new TypedPayload(9000000));
                        eventBus.post(new TypedPayload(128));
                    }

                    @Override
                    public void onFailure(Object aty, String error) {
                        Logger.error(error);
                        // Puts the switch back to its state before the tap. homeInfo and the
                        // stores are not touched on failure.
                        settingBar.setCheckBoxState(!check);
                    }
                });
            }
        });

        // The chat switch starts from isMute() rather than from a numeric flag compared with 1.
        chatDisturbBar.setCheckBoxState(homeInfo.isMute());
        chatDisturbBar.setCheckBoxStateChangeListener(new CusSettingBar.CheckChangeListener() {
            @Override
            public void onCheckChanged(CusSettingBar settingBar, SwitchButton switchButton, boolean check) {
                // 3：免打扰，1：正常
                ContactHelper.setHomeMessageFlag(homeInfo.getId(), check ? 3 : 1, new ImRequest.ImCallback() {
                    @Override
                    public void onSuccess(Object aty, JSONObject response) {
                        if (check) {
                            Analytics.getInstance().onEvent_Deprecated("clk_friend_open_Disturb");
                        } else {
                            Analytics.getInstance().onEvent_Deprecated("clk_friend_close_Disturb");
                        }
                        // The stored message flag uses the same values sent to the server: 3 when
                        // muted, 1 when normal.
                        homeInfo.setMyMessageFlag(check ? 3 : 1);
                        if (privacy == 6) {
                            PrivateQuanController.saveHomeList();
                        } else {
                            HomeInfoManager.getInstance().updateMyMessageFlag(homeId, check ? 3 : 1);
                        }
                        // 本地缓存的免打扰群 id，以逗号分隔
                        String key = CacheKeys.avoidDisturbKey();
                        // Example with id 56: a stored "12,34" becomes "12,34,56" when muted, and
                        // a stored "12,34,56" becomes "12,34" when unmuted.
                        String value = disturbStore.getStringOrDefault(key, "");
                        // An empty store being muted gets seeded with the id. The split then
                        // yields ["56"], and the add check below finds it already present, so it
                        // is not added twice.
                        if (TextUtils.isEmpty(value) && check) {
                            value = value + homeInfo.getId();
                        }
                        List<String> ids = Arrays.asList(value.split(","));
                        // The copy is needed because Arrays.asList returns a fixed-size list, and
                        // remove or add on it would throw UnsupportedOperationException.
                        List<String> list = new ArrayList<>(ids);
                        // Ids are compared as decimal strings, so an entry only matches if it was
                        // stored as exactly "" + id.
                        if (list.contains("" + homeInfo.getId()) && !check) {
                            list.remove("" + homeInfo.getId());
                        }
                        if (!list.contains("" + homeInfo.getId()) && check) {
                            list.add("" + homeInfo.getId());
                        }

                        // The edited list is joined back with commas and written under the same
                        // key, replacing the old string.
                        String join = StringUtil.joinWithComma(list);
                        disturbStore.putString(activity, key, join);
                        HomeUnreadCounts.broadcastHomeCounts();
                        eventBus.post(new TypedPayload(9000000));
                        eventBus.post(new TypedPayload(128));
                    }

                    @Override
                    public void onFailure(Object aty, String error) {
                        Logger.error(error);
                        settingBar.setCheckBoxState(!check);
                    }
                });
            }
        });

        // Starting state of the video feed update switch. This switch does not notify
        // ReplyMeForVideoFeedController.
        videoUpdateDisturbBar.setCheckBoxState(homeInfo.getHomeVideoFeedDisturbFlag() == 1);
        videoUpdateDisturbBar.setCheckBoxStateChangeListener(new CusSettingBar.CheckChangeListener() {
            @Override
            public void onCheckChanged(CusSettingBar settingBar, SwitchButton switchButton, boolean check) {
                ContactHelper.setHomeVideoFeedDisturb(homeId, check ? 1 : 0, new ImRequest.ImCallback() {
                    @Override
                    public void onSuccess(Object aty, JSONObject response) {
                        homeInfo.setHomeVideoFeedDisturbFlag(check ? 1 : 0);
                        if (privacy == 6) {
                            PrivateQuanController.saveHomeList();
                        } else {
                            HomeInfoManager.getInstance().updateHomeVideoFeedDisturb(homeId, check ? 1 : 0);
                        }
                        HomeUnreadCounts.broadcastHomeCounts();
                        eventBus.post(new TypedPayload(9000000));
                        eventBus.post(new TypedPayload(128));
                    }

                    @Override
                    public void onFailure(Object aty, String error) {
                        Logger.error(error);
                        settingBar.setCheckBoxState(!check);
                    }
                });
            }
        });

        // Starting state of the video comment and like switch. On success it also updates the feed
        // flag in ReplyMeForVideoFeedController.
        videoCommentDisturbBar.setCheckBoxState(homeInfo.getHomeVideoFeedCommentDisturbFlag() == 1);
        videoCommentDisturbBar.setCheckBoxStateChangeListener(new CusSettingBar.CheckChangeListener() {
            @Override
            public void onCheckChanged(CusSettingBar settingBar, SwitchButton switchButton, boolean check) {
                ContactHelper.setHomeVideoFeedCommentDisturb(homeId, check ? 1 : 0, new ImRequest.ImCallback() {
                    @Override
                    public void onSuccess(Object aty, JSONObject response) {
                        homeInfo.setHomeVideoFeedCommentDisturbFlag(check ? 1 : 0);
                        if (privacy == 6) {
                            PrivateQuanController.saveHomeList();
                        } else {
                            HomeInfoManager.getInstance().updateHomeVideoFeedCommentDisturb(homeId, check ? 1 : 0);
                        }
                        HomeUnreadCounts.broadcastHomeCounts();
                        ReplyMeForVideoFeedController.getInstance().setFeedDisturbFlag(homeId, check ? 1 : 0);
                        eventBus.post(new TypedPayload(9000000));
                        eventBus.post(new TypedPayload(128));
                    }

                    @Override
                    public void onFailure(Object aty, String error) {
                        Logger.error(error);
                        settingBar.setCheckBoxState(!check);
                    }
                });
            }
        });

    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        // Loaded before the bundle check, so the store exists for the current account even when no
        // extras arrive.
        disturbStore = SettingManager.loadForUser(activity, AccountManager.getInstance().getAccountId());
        if (bundle != null) {
            homeId = bundle.getLong("homeId");
            // A missing "privacy" extra counts as 6, which sends the lookup to
            // PrivateQuanController.
            privacy = bundle.getInt("privacy", 6);
            if (privacy == 6) {
                homeInfo = PrivateQuanController.getInstance().findHome(homeId);
            } else {
                homeInfo = HomeRefController.getInstance().getHome(homeId);
            }
        }
        // Covers both a null bundle and a failed lookup. Either way initViews would dereference a
        // null homeInfo.
        if (homeInfo == null) {
            forceFinish();
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_all_type_home_msg_avoid_disturb_setting;
    }

}
