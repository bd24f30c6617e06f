/*
 * Shows one pending request to enter a home and lets the user approve it. The request is looked up
 * in QuanAssistantController by the id passed as sqlId. initViews sets up the top bar, finds the
 * approve button and then binds the request, so the button exists before bindRequestInfo attaches
 * its listener. Approving calls ContactHelper.allowEnterHome with the home id, the sender's
 * account and the deal id, and the screen closes only when that call succeeds.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.QuanAssistantController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.util.DateUtil;
import logging.Logger;
import app.unreadbadge.VirtualHomeEnter;

import org.json.JSONObject;

public class ValraLiaDealSomebodyWantToWatchAct extends AbsBaseActivity {
    private long requestId;
    private TextView approveButton;

    @Override
    protected int getLayoutId2() {
        return R.layout.act_watch_room_deal_somebody_want_to_watch;
    }

    @Override
    protected void initViews(View v) {
        initTopbar();
        approveButton = (TextView) findViewById(R.id.button);
        bindRequestInfo();
    }

    @Override
    protected void readIntentExtras(Bundle b) {
        // Expects a bundle that carries sqlId. The id is only stored here and is resolved to a
        // request node later, in bindRequestInfo.
        requestId = b.getLong("sqlId");
    }

    private void initTopbar() {
        Topbar topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setTitle("申请进入客厅");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onMiddleClick(View v) {

            }
        });
    }

    private void bindRequestInfo() {
        // The node is fetched once and captured by each click listener below, so the logo,
        // home-name and approve taps all read this same object.
        QuanAssistantController.QuanAssistantNode node = QuanAssistantController.getInstance().queryNodeById(requestId);
        CusPersonLogoView senderLogo = (CusPersonLogoView) findViewById(R.id.sender_logo);
        senderLogo.showContact(node.getSender());
        senderLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialActivityLauncher.openUserHomeById(activity, node.getSender().getAccountId());
            }
        });
        ((TextView) findViewById(R.id.name)).setText(node.getSender().getName());
        ((TextView) findViewById(R.id.time)).setText(DateUtil.formatChatTimeMillis(node.getDate()));
        // node type 510039 is a request to enter the room
        ((TextView) findViewById(R.id.des_from)).setText(node.getNodeType() == 510039 ? "申请进入：" : "申请通过：");
        TextView des = (TextView) findViewById(R.id.des);
        // TextUtils.isEmpty treats null and empty text alike, so a request with no reason hides
        // the quote line instead of showing empty quote marks.
        if (TextUtils.isEmpty(node.getReason())) {
            des.setVisibility(View.GONE);
        } else {
            des.setVisibility(View.VISIBLE);
            des.setText("“" + node.getReason() + "”");
        }
        TextView homeName = (TextView) findViewById(R.id.home_name);
        homeName.setText(node.getHomeName() + "的客厅");
        homeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VirtualHomeEnter.enterRoomById(activity, node.getHomeId(), null);
            }
        });
        approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The deal id and sender account are read when the button is tapped, not when the
                // screen is built.
                long dealId = node.getDealId();
                long targetAid = node.getSender().getAccountId();
                ContactHelper.allowEnterHome(node.getHomeId(), targetAid, dealId, new ImRequest.ImCallback() {
                    @Override
                    public void onSuccess(Object tag, JSONObject object) {
                        Logger.showToast("已允许进入客厅");
                        finish();
                    }

                    @Override
                    public void onFailure(Object tag, String errMsg) {
                        // On failure only the server message is shown. The screen stays open, so
                        // the user can tap approve again.
                        Logger.showToast(errMsg);
                    }
                });
            }
        });
    }
}
