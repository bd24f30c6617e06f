/*
 * Presents a menu of the user's own content and tools, where each row opens its own screen through
 * one onClick that dispatches on view id. initViews wires every row to that handler, sets up a top
 * bar that stays hidden, and ends with updateMenuVisibility, which shows the rows only while an
 * account is logged in. Two rows check state first: the AI entry needs an opened social card, and
 * the participation list needs ensureLoggedIn to return false. All other rows open their screen at
 * once.
 */
package com.calnonia.socialconnect.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.HowToShareHelpActivity;
import com.calnonia.socialconnect.activity.MineSocialCardAct;
import com.calnonia.socialconnect.activity.MyAIRobotAct;
import com.calnonia.socialconnect.activity.MyWebCaptureListAct;
import com.calnonia.socialconnect.activity.RmsgMyCollectListAct;
import com.calnonia.socialconnect.activity.RmsgMyCreateListAct;
import com.calnonia.socialconnect.activity.RmsgMyJoinListAct;
import com.calnonia.socialconnect.activity.SettingYuanAct;
import com.calnonia.socialconnect.controller.AIRobotMissionManager;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.socialconnect.wallet.act.WalletHomeAct;
import com.calnonia.util.ActivityLauncher;

import account.AccountManager;
import app.base.BaseFragment;

public class MyMoreContentFragment extends BaseFragment implements View.OnClickListener {
    @Override
    protected void parseArguments(Bundle arguments) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_more_content;
    }

    @Override
    protected void initViews(View rootView) {
        // Every row shares this fragment as its listener, so a new row needs both a line here and
        // a branch in onClick.
        findViewById2(R.id.mine_ai).setOnClickListener(this);
        findViewById2(R.id.mine_card).setOnClickListener(this);
        View mine_consulting_service = findViewById2(R.id.mine_consulting_service);
        mine_consulting_service.setOnClickListener(this);
        findViewById2(R.id.my_publish_frame).setOnClickListener(this);
        findViewById2(R.id.my_participate_frame).setOnClickListener(this);
        findViewById2(R.id.collect_frame).setOnClickListener(this);
        findViewById2(R.id.web_capture_frame).setOnClickListener(this);
        findViewById2(R.id.ll_my_qrcode).setOnClickListener(this);
        findViewById2(R.id.ll_my_wallet).setOnClickListener(this);
        findViewById2(R.id.ll_help).setOnClickListener(this);
        findViewById2(R.id.ll_setting).setOnClickListener(this);
        findViewById2(R.id.ll_my_yuan).setOnClickListener(this);

        // The bar is hidden right after lookup; the title and back handling set below only take
        // effect if the bar is made visible again.
        TopBarForMultiFunc topBar = (TopBarForMultiFunc) findViewSafe(R.id.topbar);
        topBar.setVisibility(View.GONE);
        topBar.setTitleList("我的更多内容");
        topBar.fitTitleToRight();
        topBar.showBackArrow();
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {

            @Override
            public void onTitleClick(int selection) {

            }

            @Override
            public void onLogoClick() {

            }

            @Override
            public void onMoodClick() {

            }

            @Override
            public void onAction(int action) {
                // Action 99 closes the screen; other actions are ignored.
                if (action == 99) {
                    finish();
                }
            }
        });

        // Runs last because it looks up the rows found above; being public, it can also be rerun
        // from outside to re-read the login state.
        updateMenuVisibility();
    }

    @Override
    public void onClick(View v) {
        // The id checks are separate ifs, but a view has a single id, so at most one branch runs
        // per click.
        if (v.getId() == R.id.mine_ai) {
            // Only a known robot info with card status 0 blocks the AI screen, showing a dialog
            // whose OK button opens the social card; a null info falls through and opens
            // MyAIRobotAct directly.
            if (AIRobotMissionManager.getInstance().getAiRobotInfo() != null && AIRobotMissionManager.getInstance().getAiRobotInfo().getCardStatus() == 0) {
                InputDialog.Builder builder = new InputDialog.Builder(activity);
                builder.setMessage("请先开通社交名片");
                builder.setOkButton("去开通", new InputDialog.Builder.OnButtonClickListener() {
                    @Override
                    public void onClick4(DialogInterface dialog, View view) {
                        Intent intent = new Intent(activity, MineSocialCardAct.class);
                        intent.putExtra("BUNDLE_CLOUDCONTACT", AccountManager.getInstance().getCurrentContact());
                        ActivityLauncher.startActivityWithAnim(activity, intent);
                    }
                });
                InputDialog dialog = builder.create();
                dialog.show();
                // Without this return the AI screen would also open behind the dialog.
                return;
            }
            Intent intent = new Intent(activity, MyAIRobotAct.class);
            ActivityLauncher.startActivityWithAnim(activity, intent);

        }
        if (v.getId() == R.id.mine_card) {
            Intent intent = new Intent(activity, MineSocialCardAct.class);
            intent.putExtra("BUNDLE_CLOUDCONTACT", AccountManager.getInstance().getCurrentContact());
            ActivityLauncher.startActivityWithAnim(activity, intent);
        }


        if (v.getId() == R.id.mine_consulting_service) {
            // Opens the consult entry with the account's customer-service id, though
            // updateMenuVisibility keeps this row hidden.
            WidgetUtil.checkConsultAndOpen(activity, AccountManager.getInstance().getCustomerServiceId());
        }
        if (v.getId() == R.id.my_publish_frame) {
            Intent intent = new Intent(activity, RmsgMyCreateListAct.class);
            ActivityLauncher.startActivityWithAnim(activity, intent);
        }
        if (v.getId() == R.id.my_participate_frame) {
            // A true result stops here and nothing opens; only false continues to the
            // participation list.
            if (WidgetUtil.ensureLoggedIn(activity))
                return;
            ActivityLauncher.startActivityWithAnim(activity, new Intent(activity, RmsgMyJoinListAct.class));
        }
        if (v.getId() == R.id.collect_frame) {
            Intent intent = new Intent(activity, RmsgMyCollectListAct.class);
            ActivityLauncher.startActivityWithAnim(activity, intent);
        }

        if (v.getId() == R.id.web_capture_frame) {
            Intent intent = new Intent(activity, MyWebCaptureListAct.class);
            ActivityLauncher.startActivityWithAnim(activity, intent);
        }
        if (v.getId() == R.id.ll_my_qrcode) {
            SocialActivityLauncher.openMyQRCode(activity, 1);
        }
        if (v.getId() == R.id.ll_my_wallet) {
            ActivityLauncher.startActivityWithAnim(activity, new Intent(activity, WalletHomeAct.class));
        }
        if (v.getId() == R.id.ll_help) {
            ActivityLauncher.startActivityWithAnim(activity, new Intent(activity, HowToShareHelpActivity.class));
        }
        if (v.getId() == R.id.ll_setting) {
            // Uses getActivity() rather than the activity field that the other rows use.
            SocialActivityLauncher.openSettingNew(getActivity());
        }
        if (v.getId() == R.id.ll_my_yuan) {
            Intent intent = new Intent(activity, SettingYuanAct.class);
            ActivityLauncher.startActivityWithAnim(activity, intent);
        }
    }

    public void updateMenuVisibility() {
        // Logged in shows each row listed below except the consulting one; logged out hides them
        // all.
        int visibility = AccountManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE;
        findViewById2(R.id.mine_ai).setVisibility(visibility);
        findViewById2(R.id.mine_card).setVisibility(visibility);
        // Hidden whatever the login state.
        findViewById2(R.id.mine_consulting_service).setVisibility(View.GONE);
        findViewById2(R.id.my_publish_frame).setVisibility(visibility);
        findViewById2(R.id.my_participate_frame).setVisibility(visibility);
        findViewById2(R.id.collect_frame).setVisibility(visibility);
        findViewById2(R.id.web_capture_frame).setVisibility(visibility);
        findViewById2(R.id.ll_my_qrcode).setVisibility(visibility);
        findViewById2(R.id.ll_my_wallet).setVisibility(visibility);
        findViewById2(R.id.ll_help).setVisibility(visibility);
        // ll_setting is not touched here, so it keeps its layout visibility whether or not the
        // user is logged in.
        findViewById2(R.id.ll_my_yuan).setVisibility(visibility);
    }
}
