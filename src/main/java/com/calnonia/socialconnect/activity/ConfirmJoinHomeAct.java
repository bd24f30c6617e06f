/*
 * Lets the user confirm joining a home given by its id. initViews wires the views and buttons,
 * then loadHomeInfo fetches the home, chooses one of two presentations by its privacy value and
 * reveals the content frame; a failed fetch closes the screen. The join button calls
 * ContactHelper.joinHome. On success it may create a local chat thread, enters the room through
 * VirtualHomeEnter and posts a refresh event. The privacy field links the two steps, since the
 * join handler reads the value the fetch stored.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImConversationHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.im.MultiLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

import logging.Logger;
import account.AccountManager;
import app.unreadbadge.VirtualHomeEnter;

import org.json.JSONObject;

public class ConfirmJoinHomeAct extends AbsBaseActivity {
    private long homeId;
    private TextView descText;
    private View contentFrame;
    private MultiLogoView talkGroupLogo;
    private ImageView valraLiaLogo;
    private View valraLiaLogoFrame;
    private TextView homeName;
    private TextView personCount;
    private TextView joinButton;
    private Topbar topbar;
    /**
     * Starts at 6 and is replaced by the fetched home's privacy; the join success branch reads
     * whatever value it holds at that moment.
     */
    private int privacy = 6;

    /**
     * Fetches the home and fills the views; on failure the error is shown and the activity
     * finishes, so the hidden, empty frame is never revealed.
     */
    private void loadHomeInfo() {
        ContactHelper.getHomeInfo(homeId, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String errMsg) {
                Logger.showMessage(errMsg);
                finish();
            }

            @Override
            public void onSuccess(Object tag, JSONObject jo) {
                VirtualHomeInfo virtualHomeInfo = new VirtualHomeInfo(jo);
                privacy = virtualHomeInfo.getPrivacy();
                // The branch for privacy 6 hides the single-logo frame and shows a multi-image
                // logo with group wording. Any other value hides the multi-logo and shows one home
                // logo, the name suffixed with 的客厅, and both guest and follower counts, e.g.
                // "厅宾：12人  粉丝：30人".
                if (virtualHomeInfo.getPrivacy() == 6) {
                    valraLiaLogoFrame.setVisibility(View.GONE);
                    talkGroupLogo.setImages(virtualHomeInfo.getChatGroupLogos(), virtualHomeInfo.getGuestNumFirstCheckListSize());
                    homeName.setText(virtualHomeInfo.getName());
                    personCount.setText(virtualHomeInfo.getGuestNum() + "人");
                    descText.setText("确认加入群");
                    joinButton.setText("加入群");
                } else {
                    talkGroupLogo.setVisibility(View.GONE);
                    ImageLoader.getInstance().display(activity, valraLiaLogo, ImageUrlUtil.getHomeLogoUrl(virtualHomeInfo.getOnlyLogo()));
                    homeName.setText(virtualHomeInfo.getName() + "的客厅");
                    personCount.setText("厅宾：" + virtualHomeInfo.getGuestNum() + "人" + "  " + "粉丝：" + virtualHomeInfo.getNewFollowerNum() + "人");
                    descText.setText("确认加入客厅");
                    joinButton.setText("加入客厅");
                }
                // The frame was hidden in initViews and becomes visible only here, after every
                // view has its content.
                contentFrame.setVisibility(View.VISIBLE);
                hideLoading();
            }

        });
    }

    @Override
    protected void initViews(View contentView) {
        contentFrame = findViewById(R.id.content_frame);
        // Kept hidden until loadHomeInfo succeeds.
        contentFrame.setVisibility(View.GONE);
        topbar = (Topbar) findViewById(R.id.topbar);
        talkGroupLogo = (MultiLogoView) findViewById(R.id.talk_group_logo);
        valraLiaLogo = (ImageView) findViewById(R.id.watch_room_logo);
        valraLiaLogoFrame = findViewById(R.id.watch_room_logo_frame);
        homeName = (TextView) findViewById(R.id.home_name);
        personCount = (TextView) findViewById(R.id.person_count);
        descText = (TextView) findViewById(R.id.desc);
        joinButton = (TextView) findViewById(R.id.join);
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

        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wait dialog is dismissed on join failure, or on success only when
                // VirtualHomeEnter reports back, whatever its success flag.
                showWaitDialog();
                ContactHelper.joinHome(homeId, null, new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object tag, String errMsg) {
                        dismissTipDialogSafely();
                        Logger.showMessage(errMsg);
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject jo) {
                        // For privacy 6 a local IM record is built for the current account, with
                        // the home id as group id and the current time, and handed to
                        // ImConversationHelper to get or create the conversation thread before
                        // entering.
                        if (privacy == 6) {
                            IM im = new IM();
                            im.setDate(System.currentTimeMillis());
                            im.setImGroupId(homeId);
                            im.setPrivacy(privacy);
                            im.setAccountId(AccountManager.getInstance().getAccountId());
                            im.setFromAccount(AccountManager.getInstance().getAccountId());
                            ImConversationHelper.getOrCreateThreadIdForIm(activity, im);
                        }
                        VirtualHomeEnter.enterRoomById(
                                activity,
                                homeId,
                                new VirtualHomeEnter.EnterResultCallback() {
                                    @Override
                                    public void onResult(boolean success) {
                                        dismissTipDialogSafely();
                                    }
                                }
                        );
                        // Tells ValraLiaFragment to reload, since the user's set of homes has
                        // changed.
                        eventBus.post(new Intent("ValraLiaFragment_INTENT_REFRESH_DATA"));
                    }
                });

            }
        });
        // The request is asynchronous; showLoading runs at once, and the success callback calls
        // hideLoading after filling the views.
        loadHomeInfo();
        showLoading();
    }

    @Override
    protected void readIntentExtras(Bundle intent) {
        // A missing homeId key gives 0, the default of Bundle.getLong.
        homeId = intent.getLong("homeId");
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_confirm_join_home;
    }
}
