/*
 * Shows the message tabs of one channel whose id arrives as a string extra. readIntentExtras reads
 * the id, then initViews adds or reuses an RmsgTabsFragment in the container and calls
 * loadChannel. The loaded channel's status and flags choose which top-bar buttons and actions
 * appear, and its name becomes the title. The activity registers with the event bus in initLayout
 * and unregisters in onReleased; while registered, a channel-list update intent reloads the
 * channel. Back presses go to the fragment first.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calnonia.core.model.AbsModel;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ActivityLauncher;

import logging.Logger;

import org.json.JSONObject;

public class ChannelRmsgListAct extends AbsBaseActivity {
    /**
     * Kept as a string for the fragment arguments and turned into a long with Long.parseLong
     * wherever a numeric id is needed, so a non-numeric value throws NumberFormatException at
     * those points.
     */
    private String channelId;
    /**
     * Holds either the new fragment or the one already in the container after recreation;
     * onBackPressed delegates to whichever is held.
     */
    private RmsgTabsFragment fragment;
    private Channel channel;
    private TopBarForMultiFunc topBar;

    /**
     * Each delivery to onModel rebuilds the top bar and title from scratch, so a reload triggered
     * by the update event overwrites the previous setup instead of adding to it.
     */
    private void loadChannel() {
        EntityCacheController.getInstance().fetchModel(Channel.class, Long.parseLong(channelId), true, new EntityCacheController.EntityCallback() {
            @Override
            public void onEmpty() {

            }

            @Override
            public void onModel(AbsModel info, boolean isCache, JSONObject rawData) {
                onChannelLoaded((Channel) info, isCache, rawData);
            }

            @Override
            public void onError(String des) {
                // Without the channel neither the buttons nor the title can be set, so a load
                // error closes the screen.
                Logger.warn("分类加载失败");
                finish();
            }

            public void onChannelLoaded(Channel info, boolean isCache, JSONObject rawData) {
                channel = info;
                // Any status other than 0 counts as deleted and closes the screen before the top
                // bar is touched.
                if (channel.getStatus() != 0) {
                    Logger.warn("该分类已删除");
                    finish();
                    return;
                }
                // Example: selfFlag 0 and followFlag 0 give the bar with follow and settings;
                // either flag equal to 1 gives the bar with search, publish and settings.
                if (channel.getSelfFlag() == 1 || channel.getFollowFlag() == 1) {
                    setupMemberTopBar(topBar);
                } else {
                    setupOwnerTopBar(topBar);
                }
                refreshTitle();
            }
        });
    }

    private void setupOwnerTopBar(TopBarForMultiFunc topBar) {
        // onAction below maps button 11 to follow and 14 to settings; id 99 closes the screen,
        // though it is not among the listed buttons.
        topBar.setRightButtons(new int[]{11, 14});
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onTitleClick(int index) {
            }

            @Override
            public void onMoodClick() {

            }

            @Override
            public void onAction(int id) {
                if (id == 11) {
                    followChannel();
                }
                if (id == 99) {
                    finish();
                }
                if (id == 14) {
                    Intent intent = new Intent(activity, RmsgChannelSettingDetailAct.class);
                    // The settings screen receives the id as a long extra, while this activity
                    // reads the same key as a string.
                    intent.putExtra("BUNDLE_KEY_CHANNEL_ID", Long.parseLong(channelId));
                    ActivityLauncher.startActivityWithAnim(activity, intent);
                }
            }

            @Override
            public void onLogoClick() {

            }
        });
    }

    private void setupMemberTopBar(TopBarForMultiFunc topBar) {
        // onAction below maps these ids to search (1), publish (0) and settings (14).
        topBar.setRightButtons(new int[]{1, 0, 14});
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onTitleClick(int index) {

            }

            @Override
            public void onMoodClick() {

            }

            @Override
            public void onAction(int id) {
                if (id == 1) {
                    Intent intent = new Intent(activity, SearchAllAct.class);
                    ActivityLauncher.startActivityWithAnim(activity, intent);
                }
                if (id == 99) {
                    finish();
                }
                if (id == 0) {
                    WidgetUtil.openChannelPublish(activity, channel);
                }
                if (id == 14) {
                    Intent intent = new Intent(activity, RmsgChannelSettingDetailAct.class);
                    intent.putExtra("BUNDLE_KEY_CHANNEL_ID", Long.parseLong(channelId));
                    ActivityLauncher.startActivityWithAnim(activity, intent);
                }
            }

            @Override
            public void onLogoClick() {

            }
        });
    }

    /**
     * On success the follow flag is set locally and the bar switches to the member layout without
     * refetching the channel; on failure only the error is logged and the bar stays as it was.
     */
    private void followChannel() {
        ContactHelper.followChannel(channel.getId(), new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object reqData, String error) {
                Logger.error(error);
            }

            @Override
            public void onSuccess(Object reqData, JSONObject joData) {
                channel.setFollowFlag(1);
                setupMemberTopBar(topBar);
            }
        });
    }

    private void refreshTitle() {
        topBar.setTitleList(channel.getName());
        topBar.fitTitleToCenter();
    }


    @Override
    protected void initViews(View baseContent) {

        // A fresh fragment with arguments is always built, but if the container already holds an
        // RmsgTabsFragment, for example after recreation, that one is kept and the new one
        // dropped, so two fragments never stack in the container.
        fragment = new RmsgTabsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_REQUEST_CHANNEL_ID", channelId);
        bundle.putBoolean("BUNDLE_HAS_TOPBAR", false);
        bundle.putBoolean("BUNDLE_ENABLE_LAZY_LOAD_MODE", true);
        fragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(R.id.container) instanceof RmsgTabsFragment) {
            fragment = (RmsgTabsFragment) fm.findFragmentById(R.id.container);
        } else {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.container, fragment);
            transaction.commit();
        }

        topBar = (TopBarForMultiFunc) baseContent.findViewById(R.id.topbar);
        topBar.showBackArrow();
        // The title stays empty until loadChannel fills it from the channel name.
        topBar.setTitleList("");
        loadChannel();
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }


    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        if (extras != null) {
            // A missing key and an empty string are handled alike: both end the activity through
            // forceFinish.
            channelId = extras.getString("BUNDLE_KEY_CHANNEL_ID", "");
            if (TextUtils.isEmpty(channelId)) {
                Logger.warn("分类加载失败");
                forceFinish();
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_channel_rmsg_list;
    }

    @Override
    public void onBackPressed() {
        if (fragment != null) {
            // If the fragment reports the press as handled, the activity stays open.
            boolean handled = fragment.handleBackPressed();
            if (handled)
                return;
        }
        super.onBackPressed();
    }

    @Override
    public void onEventMainThread(Intent data) {
        super.onEventMainThread(data);
        // Null intents and other actions are only passed to the superclass; only the channel-list
        // update action reloads the channel.
        if (data != null && !TextUtils.isEmpty(data.getAction())) {
            if ("RmsgChannelListFragment_INTENT_UPDATE_CHANNEL_LIST".equals(data.getAction())) {
                loadChannel();
            }
        }
    }

    @Override
    public void initLayout() {
        // Must stay paired with the unregister call in onReleased so that posted events stop
        // reaching this activity once it is released.
        eventBus.register(this);
    }
}
