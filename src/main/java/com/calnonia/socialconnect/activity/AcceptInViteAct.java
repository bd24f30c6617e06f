/*
 * Handles an invitation link. It reads ids, type codes and invite details from the launching
 * intent's data URI, opens the inviting user's home for invite types 1 and 2, and wires the card's
 * two buttons. initViews(View) binds the views first and then runs initData, which needs the
 * button views already found. The go-to button either joins the home given by homeId, opens the
 * stored hall, or just closes. Every exit plays the custom close animation from the finish
 * override.
 */
package com.calnonia.socialconnect.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.Hall;
import com.calnonia.socialconnect.presenter.JoinAndQuitHomePresenter;
import com.calnonia.util.StringUtil;

import ui.statusbar.StatusBarHelper;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AcceptInViteAct extends AbsBaseActivity {
    private ImageView headView;
    private TextView nameView;
    private TextView leaderView;
    private TextView villagerView;
    private TextView fansView;
    private TextView acceptView;
    private TextView gotoVillageView;
    private TextView messageView;
    private CardView cardView;
    /**
     * The numeric fields below stay 0 unless the URI supplies a parsable value, and a 0 is passed
     * on unchanged, for example as the home to join.
     */
    private long showAccountId = 0;
    private long homeId = 0;
    private long roomId = 0;
    private int type = 0;
    private int subType = 0;
    private int inviteType = 0;
    private String inviteCode;
    private String inviteId;
    private boolean validFlag;
    /**
     * When non-null, the go-to button opens this hall instead of joining by homeId.
     */
    private Hall hall;

    private void initViews() {
        headView = (ImageView) findView(R.id.iv_head);
        nameView = (TextView) findView(R.id.tv_name);
        leaderView = (TextView) findView(R.id.tv_leader);
        villagerView = (TextView) findView(R.id.tv_villager);
        fansView = (TextView) findView(R.id.tv_fans);
        acceptView = (TextView) findView(R.id.tv_accept);
        gotoVillageView = (TextView) findView(R.id.tv_goto_village);
        messageView = (TextView) findView(R.id.tv_message);
        cardView = (CardView) findView(R.id.cv_cv);
        // The card is shown as soon as the views are bound, before any URI parsing.
        cardView.setVisibility(View.VISIBLE);
    }


    /**
     * Every numeric parameter keeps its default of 0 when absent or blank; a present but
     * non-numeric or out-of-range value stops parsing and leaves that and the later numeric
     * parameters at their defaults.
     */
    private void initData() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            try {
            if (StringUtil.isNotBlank(uri.getQueryParameter("homeId"))) {
                // Parsed as long, so any id within the long range fits the field.
                homeId = Long.valueOf(uri.getQueryParameter("homeId"));
            }
            if (StringUtil.isNotBlank(uri.getQueryParameter("roomId"))) {
                roomId = Long.valueOf(uri.getQueryParameter("roomId"));
            }
            if (StringUtil.isNotBlank(uri.getQueryParameter("type"))) {
                type = Integer.valueOf(uri.getQueryParameter("type"));
            }
            if (StringUtil.isNotBlank(uri.getQueryParameter("subType"))) {
                subType = Integer.valueOf(uri.getQueryParameter("subType"));
            }
            if (StringUtil.isNotBlank(uri.getQueryParameter("inviteType"))) {
                inviteType = Integer.valueOf(uri.getQueryParameter("inviteType"));
            }
            if (StringUtil.isNotBlank(uri.getQueryParameter("showAccountId"))){
                showAccountId = Long.valueOf(uri.getQueryParameter("showAccountId"));
            }
            } catch (NumberFormatException e) {
                // Unparsable values keep their defaults.
            }
            // Read outside the try so they are kept even when a numeric parameter failed to parse;
            // a missing parameter leaves them null, and isValidFlag defaults to false.
            inviteCode = uri.getQueryParameter("inviteCode");
            inviteId = uri.getQueryParameter("inviteId");
            validFlag = uri.getBooleanQueryParameter("isValidFlag", false);
            // Only invite types 1 and 2 open the inviting account's home, passing the type on as
            // the last argument; other values, including the default 0, open nothing, and this
            // screen is not finished here.
            if (inviteType==1) {
                SocialActivityLauncher.openUserHomeWithFrom(activity, showAccountId, 0, "", 1);
            } else if (inviteType==2){
                SocialActivityLauncher.openUserHomeWithFrom(activity, showAccountId, 0, "", 2);
            }
        }
        acceptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        gotoVillageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no hall, a label equal to the fixed text only closes the screen; any other
                // label joins homeId, which is 0 if the URI gave none.
                if (hall==null){
                    if (gotoVillageView.getText().toString().equals("我知道了")) {
                        finish();
                    }else{
                        JoinAndQuitHomePresenter.joinHome(activity, homeId);
                    }
                }else{
                    JoinAndQuitHomePresenter.openHall(activity, hall);
                }
                // Runs on every branch, so the screen closes after any tap of this button.
                finish();
            }
        });
    }

    @Override
    protected void setupStatusBar() {
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.transparent), 0);
    }

    @Override
    protected void initViews(View v) {
        // Order matters: initData sets listeners on views that initViews() looks up.
        initViews();
        initData();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 gives the revealed screen no enter animation while this one plays its exit
        // animation; this applies to every finish call, including the button handlers.
        overridePendingTransition(0, R.anim.anim_at_act_exit);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_accept_invite;
    }

}
