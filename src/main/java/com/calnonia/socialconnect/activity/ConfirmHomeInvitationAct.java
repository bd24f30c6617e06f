/*
 * Displays a home (客厅) invitation carried in the extJson string from the intent and lets the
 * invitee accept it. initViews parses the home, inviter, invitee and reason from extJson and fills
 * the views. It then asks EntityCacheController for the home so the member list can be checked.
 * The confirm button acts only once homeInfo has arrived, and sends the acceptance through
 * ContactApplyHelper. Paths that find the invitation settled end in markAsHandled, which blanks
 * the stored message payload and disables the button: the invitee already being a member, a
 * successful acceptance, or a server error saying it was already handled.
 */
package com.calnonia.socialconnect.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactApplyHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.util.JsonReflector;

import logging.Logger;

import org.json.JSONObject;

/**
 * 邀请详情：从extJson中解析客厅、邀请人和被邀请人信息，确认后同意该邀请
 */

public class ConfirmHomeInvitationAct extends AbsBaseActivity {
    private Topbar topbar;
    private TextView inviterName;
    private TextView description;
    private TextView confirmButton;
    private CusPersonLogoView inviterLogo;
    private CusPersonLogoView beInvitedLogo;
    private TextView beInvitedName;
    private TextView contentText;
    /**
     * Raw JSON payload of the invitation message; it is parsed again at each use, including inside
     * the confirm click, rather than kept as parsed objects.
     */
    private String extJson;
    /**
     * Row id of the stored message, used by markAsHandled to update that row.
     */
    private long databaseId;
    /**
     * Stays null until the cache callback delivers the home; the confirm button refuses to act
     * while it is null.
     */
    private VirtualHomeInfo homeInfo;

    private CloudContact inviter;
    private CloudContact invitee;

    private long homeId;
    private int privacy;


    /**
     * Writes an empty extJson into the message row given by databaseId, then restyles the confirm
     * button as a gray "已处理" label and removes its listener and clickability so a second tap
     * cannot resend the acceptance.
     */
    private void markAsHandled() {
        ContentValues values = new ContentValues();
        values.put("extJson", "");
        ImChatHelper.updateMessage(activity, databaseId, values);
        confirmButton.setTextColor(activity.getResources().getColor(R.color.public_bg_color_999999));
        confirmButton.setText("已处理");
        confirmButton.setBackgroundResource(R.drawable.cus_gray_f2f2f2_radius_1000dp);
        confirmButton.setOnClickListener(null);
        confirmButton.setClickable(false);
    }


    private void initTopbar() {
        topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setTitle("邀请详情");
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
    }


    /**
     * Requests the home for homeId from the cache controller. Both membership checks compare each
     * member's account id with invitee's, so invitee must already be set; initViews calls this
     * only after parsing the invitee.
     */
    private void loadVirtualHome() {
        EntityCacheController.getInstance().fetchModel(VirtualHomeInfo.class, homeId, false, new EntityCacheController.EntityCallback() {

            // An empty result leaves homeInfo null, so the confirm button keeps answering with
            // "数据加载中".
            @Override
            public void onEmpty() {

            }

            @Override
            public void onModel(AbsModel entity, boolean fromServer, JSONObject jo) {
                onInfoLoaded((VirtualHomeInfo) entity, fromServer, jo);
            }

            // A load error closes the screen through forceFinish.
            @Override
            public void onError(String err) {
                forceFinish();
            }

            // A later update of the cached home only rechecks membership; it does not replace
            // homeInfo.
            @Override
            public void onModelUpdated(AbsModel entity) {
                checkMemberJoined((VirtualHomeInfo) entity);

            }

            // Stores the delivered home, which enables the confirm button, then stops at the first
            // member whose account id equals the invitee's.
            public void onInfoLoaded(VirtualHomeInfo entity, boolean fromServer, JSONObject jo) {
                //如果被邀请者已经在房间，直接把按钮置为已处理
                homeInfo = entity;
                for (int i = 0; i < entity.getMemberList().size(); i++) {
                    if (entity.getMemberList().get(i).getAccountId() == invitee.getAccountId()) {
                        markAsHandled();
                        return;
                    }
                }
            }

            public void checkMemberJoined(VirtualHomeInfo entity) {
                for (int i = 0; i < entity.getMemberList().size(); i++) {
                    if (entity.getMemberList().get(i).getAccountId() == invitee.getAccountId()) {
                        markAsHandled();
                        return;
                    }
                }
            }

        });
    }


    @Override
    protected void initViews(View contentView) {
        initTopbar();

        inviterLogo = (CusPersonLogoView) findViewById(R.id.inviter_logo);
        inviterName = (TextView) findViewById(R.id.inviter_name);
        description = (TextView) findViewById(R.id.des);
        beInvitedLogo = (CusPersonLogoView) findViewById(R.id.be_invited_logo);
        beInvitedName = (TextView) findViewById(R.id.be_invited_name);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        contentText = (TextView) findViewById(R.id.content);

        // The home object supplies homeId, used by the cache lookup and the profile links, and
        // privacy.
        JSONObject jo_home = JsonReflector.parseField(extJson, "home", JSONObject.class);
        homeId = jo_home.optLong("id");
        privacy = jo_home.optInt("privacy");


        // Only privacy 0 changes the content line; for any other value the layout's own text
        // stays.
        if (privacy == 0) {
            contentText.setText("邀请1位朋友加入客厅");
        }

        JSONObject inviterJsonObject = JsonReflector.parseField(extJson, "inviteProfileSimple", JSONObject.class);


        inviter = CloudContact.toCloudContact(inviterJsonObject, "");
        // The local inviterName holds the nickname; the view field of the same name is reached
        // through this.
        String inviterName = inviterJsonObject.optString("nickname");
        inviterJsonObject.optString("logo");
        long inviterAid = inviterJsonObject.optLong("aid");

        String reason = JsonReflector.parseField(extJson, "reason", String.class);

        this.inviterName.setText(inviterName);
        this.inviterLogo.showContact(inviter);


        // A non-empty reason is shown wrapped in Chinese quotes, e.g. 一起玩 becomes “一起玩”; an empty
        // or missing reason blanks the text.
        if (TextUtils.isEmpty(reason)) {
            description.setText("");
        } else {
            description.setText("“" + reason + "”");
        }

        // Tapping either avatar opens that person's page together with homeId.
        this.inviterLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialActivityLauncher.openUserHomeByHomeId(activity, inviterAid, homeId);
            }
        });


        JSONObject beInvitedJsonObject = JsonReflector.parseField(extJson, "sProfileSimple", JSONObject.class);
        invitee = CloudContact.toCloudContact(beInvitedJsonObject, "");
        String beInvitedName = beInvitedJsonObject.optString("nickname");
        beInvitedJsonObject.optString("logo");
        // Declared final so the confirm click listener can capture it.
        final long beInvitedAid = beInvitedJsonObject.optLong("aid");

        this.beInvitedName.setText(beInvitedName);
        this.beInvitedLogo.showContact(invitee);


        // Started only after invitee is assigned above, since the cache callbacks read it.
        loadVirtualHome();


        this.beInvitedLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialActivityLauncher.openUserHomeByHomeId(activity, beInvitedAid, homeId);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the cache delivers the home, a tap only shows a loading notice.
                if (homeInfo == null) {
                    Logger.showMessage("数据加载中");
                    return;
                }
                // inviteId and dealId are read from extJson at tap time; the local homeId is
                // parsed afresh from the same home object and shadows the field.
                long inviteId = JsonReflector.parseField(extJson, "inviteId", Long.class);
                long dealId = JsonReflector.parseField(extJson, "dealId", Long.class);

                JSONObject jo_home = JsonReflector.parseField(extJson, "home", JSONObject.class);
                long homeId = jo_home.optLong("id");

                ContactApplyHelper.agreeHomeInvitation(homeId, beInvitedAid, inviteId, dealId, new ImRequest.ImCallback() {

                    @Override
                    public void onFailure(Object obj, String e) {
                        Logger.showMessage(e);
                        // A server reply containing "已处理" means the invitation is already settled,
                        // so the button switches to the handled state too; other errors leave it
                        // active for a retry.
                        if (!TextUtils.isEmpty(e) && e.contains("已处理")) {
                            markAsHandled();
                        }
                    }

                    @Override
                    public void onSuccess(Object obj, JSONObject jo) {
                        // The button is disabled at once, and the home is written back to the
                        // cache 300 ms later through the activity's handler.
                        markAsHandled();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EntityCacheController.getInstance().saveHome(homeInfo);
                            }
                        }, 300);
                    }
                });
            }
        });
    }

    @Override
    protected void readIntentExtras(Bundle intent) {
        // With a null bundle both fields keep their defaults, null and 0.
        if (intent != null) {
            extJson = intent.getString("KEY_EXTJSON");
            databaseId = intent.getLong("KEY_DATABASE_ID");
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_confirm_home_invitation;
    }
}
