/*
 * Menu screen with six entries, each opening a related screen (published, joined and collected
 * lists, web captures, QR code, help) through ActivityLauncher. initViews wires every entry to
 * this activity's onClick and sets up the top bar, whose back action closes the screen.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.view.View;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ActivityLauncher;

public class MyMoreContentAct extends AbsBaseActivity implements View.OnClickListener {
    @Override
    protected void initViews(View view) {
        findView(R.id.my_publish_frame).setOnClickListener(this);
        findView(R.id.my_participate_frame).setOnClickListener(this);
        findView(R.id.collect_frame).setOnClickListener(this);
        findView(R.id.web_capture_frame).setOnClickListener(this);
        findView(R.id.ll_my_qrcode).setOnClickListener(this);
        findView(R.id.ll_help).setOnClickListener(this);
        // The title is set as a one-item title list and aligned right. The back arrow is shown;
        // only action 99 is handled, and the other callbacks are left empty.
        TopBarForMultiFunc topBarForMultiFunc = (TopBarForMultiFunc) findViewById(R.id.topbar);
        topBarForMultiFunc.setTitleList("我的更多内容");
        topBarForMultiFunc.fitTitleToRight();
        topBarForMultiFunc.showBackArrow();
        topBarForMultiFunc.setListener(new TopBarForMultiFunc.TopBarListener() {

            @Override
            public void onLogoClick() {

            }

            @Override
            public void onTitleClick(int index) {

            }

            @Override
            public void onMoodClick() {

            }

            @Override
            public void onAction(int action) {
                // 99: back
                if (action == 99) {
                    finish();
                }
            }
        });
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_my_more_content;
    }

    /**
     * The checks are separate ifs rather than else-ifs, but the view ids differ, so one click
     * matches at most one branch.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.my_publish_frame) {
            Intent intent = new Intent(activity, RmsgMyCreateListAct.class);
            ActivityLauncher.startActivityWithAnim(activity, intent);
        }
        if (view.getId() == R.id.my_participate_frame) {
            // The joined list opens only when WidgetUtil.ensureLoggedIn returns false; otherwise
            // this click starts nothing here.
            if (!WidgetUtil.ensureLoggedIn(activity)) {
                ActivityLauncher.startActivityWithAnim(activity, new Intent(activity, RmsgMyJoinListAct.class));
            }
        }
        if (view.getId() == R.id.collect_frame) {
            Intent intent = new Intent(activity, RmsgMyCollectListAct.class);
            ActivityLauncher.startActivityWithAnim(activity, intent);
        }
        if (view.getId() == R.id.web_capture_frame) {
            Intent intent = new Intent(activity, MyWebCaptureListAct.class);
            ActivityLauncher.startActivityWithAnim(activity, intent);
        }
        if (view.getId() == R.id.ll_my_qrcode) {
            // The QR code screen is opened through SocialActivityLauncher with 1 as its second
            // argument, not with an Intent like the other entries.
            SocialActivityLauncher.openMyQRCode(activity, 1);
        }

        if (view.getId() == R.id.ll_help) {
            ActivityLauncher.startActivityWithAnim(activity, new Intent(activity, HowToShareHelpActivity.class));
        }
    }
}
