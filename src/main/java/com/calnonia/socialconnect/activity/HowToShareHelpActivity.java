/*
 * Shows a help page about publishing comments through sharing. The back button closes it, and each
 * of two entries opens ArticlePublishIntroduceAct with sharing allowed, its own share type and its
 * own top bar title.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.view.View;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.util.ActivityLauncher;

/**
 * HowToShareHelpActivity 帮助页面，怎样通过分享发布评论
 */
public class HowToShareHelpActivity extends AbsBaseActivity {
    /**
     * Only the back button acts; right and middle clicks are ignored.
     */
    private void setupTopbar() {
        Topbar mTopbar = findViewById(R.id.topbar);
        mTopbar.setTitle("帮助");
        mTopbar.setmListener(new Topbar.TopbarListener() {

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

    @Override
    protected int getLayoutId2() {
        return R.layout.act_how_to_share_help;
    }

    @Override
    protected void initViews(View rootView) {
        // The top bar is set up before the two entries are bound.
        setupTopbar();
        CusSettingBar help1 = findViewById(R.id.help_1);
        CusSettingBar help2 = findViewById(R.id.help_2);
        help1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ArticlePublishIntroduceAct.class);
                intent.putExtra("BUNDLE_CAN_SHARE", true);
                // Share type 0 goes with the first entry and 1 with the second; apart from the
                // title, the two intents differ in nothing else.
                intent.putExtra("BUNDLE_SHARE_TYPE", 0);
                intent.putExtra("BUNDLE_TOP_BAR_TITLE", "通过“复制链接” 发布评论");
                // Launched through the helper's animated start rather than a plain startActivity.
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }
        });
        help2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ArticlePublishIntroduceAct.class);
                intent.putExtra("BUNDLE_CAN_SHARE", true);
                intent.putExtra("BUNDLE_SHARE_TYPE", 1);
                intent.putExtra("BUNDLE_TOP_BAR_TITLE", "通过“系统分享” 发布评论");
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }
        });
    }
}
